/*
 * Keeps one shared Retrofit client for the app and one cached proxy per service class name. The
 * client is built on the first create call from the base URL, timeouts, interceptor lists and
 * event listener factory set before it. setBaseUrl must run before create or createWithProgress,
 * or they throw. The TokenStore made in the constructor is handed to the client's cookie jar.
 * createWithProgress builds a separate client on each call, and reset drops the cached client and
 * services.
 */
package app.network2;

import app.download.DownloadProgressListener;
import app.progress.ProgressInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.text.TextUtils;

import app.common.AppGlobals;
import app.cookie.CookieJarAdapter;

import com.google.gson.GsonBuilder;

import app.store.TokenStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Process-wide holder of the shared Retrofit client. Base URL, timeouts, interceptors and
 * eventListenerFactory are read only when create first builds the client, so later changes need reset() to
 * take effect.
 */
public class ApiClient {

    /**
     * Set by getInstance; volatile, so a thread that reads it as non-null also sees the finished
     * constructor.
     */
    public static volatile ApiClient instance;
    /**
     * Static, so every ApiClient shares it, and reset() leaves it as it is.
     */
    public static String baseUrl;
    public Retrofit retrofit;
    /**
     * Keyed by the service's full class name; a proxy is reused until reset() clears the map.
     */
    public final HashMap<String, Object> serviceCache = new HashMap<>();
    /**
     * Copied into the builder in insertion order, once per client build; registering again
     * afterwards has no effect until reset().
     */
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public EventListener.Factory eventListenerFactory = null;
    /**
     * Timeouts are in seconds and apply to the client built by create only.
     */
    public int connectTimeout = 20;
    public int readTimeout = 20;
    public int writeTimeout = 20;
    /**
     * The cookie jar of the client that create builds wraps this store.
     */
    public final TokenStore tokenStore;

    public ApiClient() {
        tokenStore = new TokenStore(AppGlobals.getApplication());
    }

    /**
     * The second null check runs under the class lock, so concurrent first calls create only one
     * holder.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The first non-empty value wins and later calls are ignored, even after reset():
     * setBaseUrl(a) then setBaseUrl(b) leaves a.
     */
    public void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(ApiClient.baseUrl)) {
            ApiClient.baseUrl = baseUrl;
        }
    }

    public void setEventListenerFactory(EventListener.Factory eventListenerFactory) {
        this.eventListenerFactory = eventListenerFactory;
    }

    /**
     * An interceptor already in the list (by equals) is skipped, so registering it twice does not
     * make it run twice per call.
     */
    public void addInterceptor(Interceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void addNetworkInterceptor(Interceptor networkInterceptor) {
        if (!networkInterceptors.contains(networkInterceptor)) {
            networkInterceptors.add(networkInterceptor);
        }
    }

    public void removeNetworkInterceptor(Interceptor networkInterceptor) {
        networkInterceptors.remove(networkInterceptor);
    }

    public boolean isNetworkInterceptor(Interceptor interceptor) {
        return networkInterceptors.contains(interceptor);
    }

    /**
     * Checks baseUrl before looking in the cache, so it throws even for a cached service. On a
     * cache miss it builds the shared client if none exists, then creates the proxy and stores it
     * under the class name.
     */
    public <T> T create(Class<T> service) {

        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }
        Object value = serviceCache.get(service.getName());
        if (value == null) {
            if (retrofit == null) {

                // The disk cache is 20 * 1024 * 1024 bytes = 20 MiB. The timeouts are the fields
                // read as seconds, so by default 20 s each.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .cache(new Cache(new File(AppGlobals.getHttpCacheDir()), 20 * 1024 * 1024))
                        .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.defaultTrustManager())
                        .hostnameVerifier(SslUtils.createHostnameVerifier())
                        .cookieJar(new CookieJarAdapter(tokenStore))
                        .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                        .readTimeout(readTimeout, TimeUnit.SECONDS)
                        .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true);

                // Application interceptors run once per call, and network interceptors once per
                // network request, so they also see each redirect.
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }

                for (Interceptor networkInterceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(networkInterceptor);
                }

                if (eventListenerFactory != null) {
                    builder.eventListenerFactory(eventListenerFactory);
                }

                // With ConverterFactory, bodies are written as JSON and an encrypted response data
                // field is decrypted. The RxJava2 adapter lets ApiService return Flowable and
                // Single.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(builder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(new ConverterFactory(new GsonBuilder().create()))
                        .build();

            }
            value = retrofit.create(service);
            serviceCache.put(service.getName(), value);
        }
        // The cast holds because each key is only stored with the proxy created for the class of
        // that name.
        return (T) value;
    }

    /**
     * Builds a new client on every call and does not use the cookie jar, interceptor lists,
     * timeouts, eventListenerFactory or ConverterFactory. Responses from these services therefore skip
     * ResponseConverter's decryption.
     */
    public <T> T createWithProgress(DownloadProgressListener listener, Class<T> service) {

        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("please call setBaseUrl first");
        }

        // A new interceptor is made on each call, so each service reports to its own listener.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(listener);
        // 设置自定义的Interceptor
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(AppGlobals.getHttpCacheDir()), 20 * 1024 * 1024))
                .addNetworkInterceptor(progressInterceptor)
                .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.defaultTrustManager())
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .retryOnConnectionFailure(true);

        // No converter factory is added, so only Retrofit's built-in converters apply, which
        // handle types such as ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(service);
    }

    public TokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * The next create call rebuilds the client with the current settings and creates new service
     * instances.
     */
    public void reset() {
        // The cached proxies are bound to the old client, so both must be cleared for new settings
        // to reach every service.
        retrofit = null;
        serviceCache.clear();
    }
}
