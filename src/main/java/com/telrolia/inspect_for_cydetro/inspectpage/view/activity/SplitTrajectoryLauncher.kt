/*
 * Splits a list of trajectory points through the view model off the main thread. It then replaces
 * the activity's trajectoryMap with the converted segments and redraws the trajectory. All of this
 * happens while holding tabMutex, so the work does not interleave with other holders of that lock.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import locationfilter.toLatLngList
import entity.TrajectoryPoint

internal fun CydeTroInspectActivity.launchSplitTrajectory(list: List<TrajectoryPoint>) {
    lifecycleScope.launch {
        withContext(Dispatchers.Default) {
            runCatching {
                // Mutex.withLock with an owner throws IllegalStateException if that owner already
                // holds the lock. runCatching catches that failure and any other, and the refresh
                // is then skipped.
                tabMutex.withLock(tabMutexOwner) {
                    val map = viewModel.splitTrajectory(list)
                    // A null or empty result leaves the previous trajectoryMap untouched, but the
                    // view is still refreshed below.
                    if (map != null && map.isNotEmpty()) {
                        trajectoryMap.clear()
                        map.forEach { (t, u) ->
                            trajectoryMap[t] =
                                u.toLatLngList()
                        }
                    }
                    refreshTrajectoryView()
                }
            }
        }
    }
}
