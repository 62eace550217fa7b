/*
 * Supplies the system PowerManager from the app context as a no-argument function, and yields null
 * when the lookup does not return a PowerManager.
 */
package com.telrolia.module_location.alive.util

import android.content.Context
import android.os.PowerManager
import app.AppContext

object PowerManagerProvider : () -> PowerManager? {
    override fun invoke(): PowerManager? =
        AppContext.context.getSystemService(Context.POWER_SERVICE) as? PowerManager
}
