/*
 * Holds an activity weakly and, on request, passes its current inspect to onInspectLoaded again.
 * It does nothing if the activity has been collected or has no current inspect.
 */
package com.telrolia.ecloudinspectbase.base.inspect

import java.lang.ref.WeakReference

//inspect相关的Activity
class InspectActivityRefresher(val activityRef: WeakReference<BaseInspectActivity<*, *>>) {
    fun refreshActivity() {
        activityRef.get()?.run {
            currentInspect?.run {
                onInspectLoaded(this)
            }
        }
    }
}
