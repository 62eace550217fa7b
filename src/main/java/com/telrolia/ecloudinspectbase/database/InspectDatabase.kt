/*
 * Defines the Room database for inspect records, reports and attachments, exposed as one lazily
 * built instance shared by the process. Every accessor goes through getDatabase, which builds the
 * database on first use with migrations from schema 1 through 5 and with main-thread queries
 * allowed.
 */
package com.telrolia.ecloudinspectbase.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.application
import app.inspect.dao.AttachmentRepository
import app.inspect.dao.InspectRepository
import app.inspect.dao.ReportRepository

/**
 * 巡查隐患上报数据库
 */
abstract class InspectDatabase : RoomDatabase() {

    abstract val reportDao: ReportRepository

    abstract val inspectDao: InspectRepository

    abstract val attachmentDao: AttachmentRepository

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var stored: InspectDatabase? = null

        /**
         * The JvmName keeps this getter from clashing on the JVM with the getInstance function
         * below, which has the same signature.
         */
        val instance: InspectDatabase @JvmName("instanceOrBuild") get() = getDatabase()

        private fun setInstance(inspectDatabase: InspectDatabase?) {
            stored = inspectDatabase
        }

        fun getInstance(): InspectDatabase {
            return getDatabase()
        }

        fun getDatabase(): InspectDatabase {
            val inspectRoomDatabase = stored
            return if (inspectRoomDatabase != null) {
                inspectRoomDatabase
            } else {
                synchronized(this) {
                    // Second check under the lock: the return exits getDatabase directly, so only
                    // the first caller builds the database.
                    stored?.let { return it }
                    // Room chains the registered migrations by version, so a version 2 file
                    // upgraded to 5 runs 2 to 3, 3 to 4 and 4 to 5 in that order.
                    val newInstance = Room.databaseBuilder(
                        application,
                        InspectDatabase::class.java,
                        "ecloud_inspect_database.db"
                    )
                        .addMigrations(Migration1To2())
                        .addMigrations(Migration2To3())
                        .addMigrations(Migration3To4())
                        .addMigrations(Migration4To5())
                        .allowMainThreadQueries().build()
                    setInstance(newInstance)
                    newInstance
                }
            }
        }

        /**
         * Adds a nullable key column to attachment, and existing rows get null.
         */
        class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("alter table attachment add column 'key' TEXT")
            }
        }

        /**
         * 2 to 3 重建report表，新增uploadType、assignCustom、selfCustom字段
         */
        class Migration2To3 : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The insert below copies by position, so tmp's column order must match the select
                // list, which fills uploadType with 0 and assignCustom and selfCustom with null
                // for old rows.
                database.execSQL(
                    "create table tmp(" +
                            "id TEXT not null primary key," +
                            "inspectId  TEXT not null," +
                            "reportLoc TEXT ," +
                            "reportTime INTEGER not null," +
                            "reportCustom TEXT," +
                            "extend TEXT," +
                            "reportType TEXT," +
                            "uploadType INTEGER not null default 0," +
                            "assignCustom TEXT default null," + "selfCustom TEXT default null," +
                            "isUploaded INTEGER not null default 0" +
                            ")"
                )
                // 转移旧表数据到新表中
                database.execSQL("insert into tmp select id,inspectId, reportLoc,reportTime,reportCustom,extend,reportType,0,null,null,isUploaded from report")
                // 删除旧表
                database.execSQL("drop table report")
                // Renaming last gives the rebuilt table the name report again.
                database.execSQL("alter table tmp rename to report")
            }
        }

        /**
         * 3 to 4 附件新增sandboxPath字段
         */
        class Migration3To4 : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing attachment rows get a null sandboxPath.
                database.execSQL("alter table attachment add column 'sandboxPath' TEXT")
            }
        }

        /**
         * 新增巡查时长、巡查距离字段
         */
        class Migration4To5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite only allows adding a NOT NULL column with a non-null default, so existing
                // inspect rows start at duration 00:00:00 and distance 0.0.
                database.execSQL("alter table inspect add column 'duration' TEXT not null default '00:00:00'")
                database.execSQL("alter table inspect add column 'distance' REAL not null default 0.0 ")
            }
        }
    }

}
