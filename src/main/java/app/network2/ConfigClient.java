/*
 * Lazily builds a second Retrofit client with a fixed config host and long timeouts. It installs
 * the same TLS pieces, JSON converter and RxJava2 adapter as ApiClient, but adds no cache, cookie
 * jar or interceptors. create builds the client once and stores the service proxy it creates in
 * one field for later calls.
 */
package app.network2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ConfigClient {

    public static ConfigClient instance;
    public Retrofit retrofit;
    public Object service = null;

    /**
     * The method is synchronized, so concurrent first calls create one holder.
     */
    public static synchronized ConfigClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ConfigClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        if (this.service == null) {
            if (retrofit == null) {
                // Connect timeout is 5 minutes; read and write are 10 minutes each.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.defaultTrustManager())
                        .hostnameVerifier(SslUtils.createHostnameVerifier())
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(10, TimeUnit.MINUTES)
                        .writeTimeout(10, TimeUnit.MINUTES)
                        .retryOnConnectionFailure(true);
                retrofit = new Retrofit.Builder()
                        .baseUrl("https://appconfig.example")
                        .client(builder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(new ConverterFactory(new GsonBuilder().create()))
                        .build();
            }
            // Stored after the first call, so later calls skip both the build and proxy creation.
            this.service = retrofit.create(service);
        }
        return (T) this.service;
    }
}
