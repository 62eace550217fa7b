package app.core

import android.app.Application
import android.content.Context

/**
 * 全局 Application 访问入口
 */
val application: Application
    get() = AppConfig.application

/** The Application, for code that asks for it as a call. */
fun requestApplication(): Application = AppConfig.application

/**
 * The Application under the names the inspection code asks for it (set by AppConfig.init).
 */
object AppProvider {
    val app: Application get() = AppConfig.application

    fun getApplication(): Application = AppConfig.application

    fun getContext(): Context = AppConfig.application
}
