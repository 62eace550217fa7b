/*
 * Registers with androidx Startup to pass the context, cast to Application, to AppConfig.init, and
 * declares no dependencies on other initializers.
 */
package com.telrolia.ecloudinspectbase.initial

import android.app.Application
import android.content.Context
import app.core.AppConfig
import androidx.startup.Initializer

class InspectInitializer : Initializer<Unit> {

    override fun create(context: Context) {

        AppConfig.init(context as Application)

    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
