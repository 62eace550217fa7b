package com.telrolia.ecloudinspectbase.initial

import android.app.Application
import android.content.Context
import app.core.AppConfig
import X0.b_2

class InspectInitializer : b_2<Unit> {

    override fun create(context: Context) {

        // Throws ClassCastException unless the given context is the Application.
        AppConfig.init(context as Application)

    }

    override fun a(): MutableList<Class<out b_2<*>>> {
        return mutableListOf()
    }
}
