/*
 * Retrofit service whose @Streaming download returns the raw body unbuffered, so a large APK can
 * be written incrementally.
 */
package app.crash.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ZenbeFenApi {
    /**
     * Downloads the recovery app's apk
     */
    @GET
    @Streaming
    suspend fun downloadApk(@Url url: String): ResponseBody
}
