package com.telrolia.inspect_for_river.database

import Q0.v_2
import Q0.w_2
import app.core.AppProvider
import data.trajectory.TrajectoryDao

/**
 * Callers share one cached database; getDatabase builds it at most once per cached instance and
 * hands it back on later calls.
 */
abstract class CydeTroRiverInspectDatabase : w_2() {

    abstract fun getInspectDao(): TrajectoryDao

    companion object {

        private var instance: CydeTroRiverInspectDatabase? = null

        // Builds the shared database on first use and caches it.
        fun getDatabase(): CydeTroRiverInspectDatabase = instance ?: synchronized(this) {
            v_2.a(
                AppProvider.getApplication(),
                CydeTroRiverInspectDatabase::class.java,
                "ecloud_cydetro_river_inspect_database.db"
            ).d().also {
                // Storing the result lets later calls return it through the `instance ?:` check
                // without entering the lock.
                instance = it
            }
        }
    }
}
