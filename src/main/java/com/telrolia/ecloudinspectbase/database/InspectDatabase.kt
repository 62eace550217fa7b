package com.telrolia.ecloudinspectbase.database

import Q0.v_2
import Q0.w_2
import R0.b_2
import U0.g_2
import app.core.AppProvider
import app.inspect.dao.AttachmentRepository
import app.inspect.dao.InspectRepository
import app.inspect.dao.ReportRepository

/**
 * 巡查隐患上报数据库
 */
abstract class InspectDatabase : w_2() {

    abstract val inspectDao: InspectRepository

    abstract val reportDao: ReportRepository

    abstract val attachmentDao: AttachmentRepository

    companion object {
        private var instance: InspectDatabase? = null

        private fun setInstance(inspectDatabase: InspectDatabase?) {
            instance = inspectDatabase
        }

        private fun getInstance(): InspectDatabase? {
            return instance
        }

        /**
         * Returns the stored instance once it is set. The first build happens under the
         * companion's lock.
         */
        fun getDatabase(): InspectDatabase {
            val inspectRoomDatabase = getInstance()
            return if (inspectRoomDatabase != null) {
                inspectRoomDatabase
            } else {
                synchronized(this) {
                    val newInstance = v_2.a(
                        AppProvider.getApplication(),
                        InspectDatabase::class.java,
                        "ecloud_inspect_database.db"
                    )
                        .b(Migration1To2())
                        .b(Migration2To3())
                        .b(Migration3To4())
                        .b(Migration4To5())
                        .e().d()
                    setInstance(newInstance)
                    newInstance
                }
            }
        }

        class Migration1To2 : b_2(1, 2) {
            override fun a(database: g_2) {
                // Nullable column, so existing attachment rows get null.
                database.j("alter table attachment add column 'key' TEXT")
            }
        }

        /**
         * 2 to 3 重建report表，新增uploadType、assignCustom、selfCustom字段
         */
        class Migration2To3 : b_2(2, 3) {
            override fun a(database: g_2) {
                // Column order here must match the select below, which fills uploadType,
                // assignCustom and selfCustom with 0, null, null for existing rows.
                database.j(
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
                database.j("insert into tmp select id,inspectId, reportLoc,reportTime,reportCustom,extend,reportType,0,null,null,isUploaded from report")
                // 删除旧表
                database.j("drop table report")
                // The rename comes after the drop because the name report is still taken until the
                // old table is gone.
                database.j("alter table tmp rename to report")
            }
        }

        /**
         * 3 to 4 附件新增sandboxPath字段
         */
        class Migration3To4 : b_2(3, 4) {
            override fun a(database: g_2) {
                // Nullable column, so existing attachments get null.
                database.j("alter table attachment add column 'sandboxPath' TEXT")
            }
        }

        /**
         * 新增巡查时长、巡查距离字段
         */
        class Migration4To5 : b_2(4, 5) {
            override fun a(database: g_2) {
                // These not-null columns need defaults so existing inspect rows get '00:00:00' and
                // 0.0.
                database.j("alter table inspect add column 'duration' TEXT not null default '00:00:00'")
                database.j("alter table inspect add column 'distance' REAL not null default 0.0 ")
            }
        }
    }

}
