/*
 * Registered as an androidx.startup Initializer with no dependencies, it stores the Application
 * and its display metrics in companion-object statics when create runs, next to a shared
 * pretty-printing, lenient Gson. The lateinit fields throw if they are read before initialize has
 * run.
 */
package com.telrolia.debuginfo.initializer

import androidx.startup.Initializer
import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class RequestCaptureInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object AppContextHolder {
        lateinit var applicationContext: Application
        @JvmStatic
        val gson: Gson = GsonBuilder().setPrettyPrinting().setLenient().create()
        lateinit var displayMetrics: DisplayMetrics
    }

    fun initialize(context: Context) {
        // The cast throws ClassCastException if the context passed in is not an Application.
        AppContextHolder.applicationContext = context as Application
        AppContextHolder.displayMetrics =
            AppContextHolder.applicationContext.resources.displayMetrics
    }
}
