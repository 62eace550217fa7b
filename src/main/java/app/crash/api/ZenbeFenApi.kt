package app.crash.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The url is supplied per call, and the method must be called from a coroutine.
 */
interface ZenbeFenApi {
    /**
     * 检测恢复软件是否有更新了
     */
    @GET
    @Streaming
    suspend fun checkUpdate(@Url url: String): ResponseBody
}
