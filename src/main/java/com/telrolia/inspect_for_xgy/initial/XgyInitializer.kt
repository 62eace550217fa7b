/*
 * Registers an androidx.startup initializer whose create does nothing and which has no
 * dependencies.
 */
package com.telrolia.inspect_for_xgy.initial

import androidx.startup.Initializer
import android.content.Context

class XgyInitializer : Initializer<Unit> {
    override fun create(context: Context) {}
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
