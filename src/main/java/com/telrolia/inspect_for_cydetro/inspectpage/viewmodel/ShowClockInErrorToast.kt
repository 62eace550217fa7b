/*
 * Shows a short toast saying automatic clock-in cannot run for the current inspection.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import android.widget.Toast
import app.core.AppProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CydeTroInspectPageViewModel.showClockInErrorToast() {
    // Toasts must be shown on the main thread; immediate skips re-dispatch when already there.
    withContext(Dispatchers.Main.immediate) {
        Toast.makeText(AppProvider.getApplication(), "当前巡查异常，无法自动打卡！", Toast.LENGTH_SHORT)
            .show()
    }
}
