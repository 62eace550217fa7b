/*
 * Gives the app one shared Room database for river inspection, from which callers get the
 * trajectory DAO. Callers reach it only through getDatabase, which builds it from the application
 * context on the first call.
 */
package com.telrolia.inspect_for_river.database

import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.AppProvider
import data.trajectory.TrajectoryDao

abstract class CydeTroRiverInspectDatabase : RoomDatabase() {

    abstract fun getTrajectoryDao(): TrajectoryDao

    companion object {

        /**
         * Volatile makes a write made inside the lock visible to threads that read the field
         * without taking the lock.
         */
        @Volatile
        private var instance: CydeTroRiverInspectDatabase? = null

        // Builds the shared database on first use and caches it.
        fun getDatabase(): CydeTroRiverInspectDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            instance ?: Room.databaseBuilder(
                AppProvider.getApplication(),
                CydeTroRiverInspectDatabase::class.java,
                "ecloud_cydetro_river_inspect_database.db"
            ).build().also {
                instance = it
            }
        }
    }
}
