package app.crash.api

import W9.f_2
import W9.l_2
import W9.o_2
import W9.q_2
import W9.y_2
import com.telrolia.ecloudbase.api.bean.BaseHttpBean
import com.telrolia.module_crash.backend.RecoveryConfigBean

/**
 * Each call takes its url as an argument, and both methods are suspend functions that must run in
 * a coroutine.
 */
interface CrashConfigApi {
    /**
     * 上传日志文件
     */
    @l_2
    @o_2
    suspend fun uploadLogFile(
        @y_2 url: String,
        @q_2 loggerFile: s9.y_2.c_2
    ): BaseHttpBean

    /**
     * 获取恢复软件的配置文件信息
     */
    @f_2
    suspend fun getRecoveryConfig(@y_2 url: String): RecoveryConfigBean
}
