package app.crash.api

import app.download.DownloadProgressListener
import app.progress.ProgressInterceptor
import T9.E_2
import app.network2.SslUtils
import s9.z_2
import java.util.concurrent.TimeUnit

/**
 * Both clients share the same TLS setup, hostname verifier, three 120-second timeouts and base
 * URL. Only the update client adds a progress interceptor.
 */
object CrashApiProvider {

    fun createConfigApi(): CrashConfigApi {
        val okHttpClient = z_2.a_2()
            .f0(
                SslUtils.getSSLSocketFactory(),
                SslUtils.getX509TrustManager()
            )
            .N(SslUtils.getHostnameVerifier())
            .f(120, TimeUnit.SECONDS)
            .P(120, TimeUnit.SECONDS)
            .g0(120, TimeUnit.SECONDS)
            .c()
        return E_2.b_2()
            .c("https://api.example/")
            .g(okHttpClient)
            .b(V9.a_2.f())
            .e()
            .b(CrashConfigApi::class.java)
    }

    fun createUpdateApi(downloadListener: DownloadProgressListener): ZenbeFenApi {
        // A new client is built on every call, so each update API reports to its own
        // downloadListener.
        val downloadInterceptor = ProgressInterceptor(downloadListener)
        val downloadClient = z_2.a_2()
            .a(downloadInterceptor)
            .f0(
                SslUtils.getSSLSocketFactory(),
                SslUtils.getX509TrustManager()
            )
            .N(SslUtils.getHostnameVerifier())
            .f(120, TimeUnit.SECONDS)
            .P(120, TimeUnit.SECONDS)
            .g0(120, TimeUnit.SECONDS)
            .c()
        return E_2.b_2()
            .c("https://api.example/")
            .g(downloadClient)
            .b(V9.a_2.f())
            .e()
            .b(ZenbeFenApi::class.java)
    }
}
