package app.core

import android.app.Application

/**
 * 全局 Application 访问入口
 */
val application: Application
    get() = AppConfig.application
