/*
 * Retrofit service for a multipart log upload and a recovery-config fetch. Both are suspend
 * functions whose full target comes through @Url.
 */
package app.crash.api

import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import com.telrolia.ecloudbase.api.bean.BaseHttpBean
import com.telrolia.module_crash.backend.RecoveryConfigBean

interface CrashConfigApi {
    /**
     * 上传日志文件
     */
    @Multipart
    @POST
    suspend fun uploadLogFile(
        @Url url: String,
        @Part loggerFile: MultipartBody.Part
    ): BaseHttpBean

    /**
     * 获取恢复软件的配置文件信息
     */
    @GET
    suspend fun getRecoveryConfig(@Url url: String): RecoveryConfigBean
}
