/*
 * Builds Retrofit service proxies for the crash module: one for config and log-upload calls, and
 * one for streaming downloads that report progress. Each call builds a new OkHttpClient, with the
 * socket factory, trust manager and hostname verifier from SslUtils and 120-second connect, read
 * and write timeouts. Nothing is cached, so every call returns an independent client and service.
 */
package app.crash.api

import app.download.DownloadProgressListener
import app.progress.ProgressInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.network2.SslUtils
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object CrashApiProvider {

    fun createConfigApi(): CrashConfigApi {
        val okHttpClient = OkHttpClient.Builder()
            .sslSocketFactory(
                SslUtils.createSslSocketFactory(),
                SslUtils.defaultTrustManager()
            )
            .hostnameVerifier(SslUtils.createHostnameVerifier())
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        // Every endpoint takes its address through @Url, so Retrofit resolves that string against
        // this base URL, and an absolute URL replaces it.
        return Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CrashConfigApi::class.java)
    }

    fun createUpdateApi(downloadListener: DownloadProgressListener): ZenbeFenApi {
        // The interceptor is bound to this one listener, so a download that needs a different
        // listener needs its own service from this method.
        val downloadInterceptor = ProgressInterceptor(downloadListener)
        val downloadClient = OkHttpClient.Builder()
            .addInterceptor(downloadInterceptor)
            .sslSocketFactory(
                SslUtils.createSslSocketFactory(),
                SslUtils.defaultTrustManager()
            )
            .hostnameVerifier(SslUtils.createHostnameVerifier())
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(downloadClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ZenbeFenApi::class.java)
    }
}
