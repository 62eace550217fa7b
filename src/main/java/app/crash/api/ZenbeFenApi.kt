package app.crash.api

import W9.f_2
import W9.w_2
import W9.y_2
import s9.E_2

/**
 * The url is supplied per call, and the method must be called from a coroutine.
 */
interface ZenbeFenApi {
    /**
     * 检测恢复软件是否有更新了
     */
    @f_2
    @w_2
    suspend fun checkUpdate(@y_2 url: String): E_2
}
