/*
 * Builds a SQLite file by hand with the inspect, report and attachment tables and one linked row
 * in each, at schema version 1, then opens it through InspectDatabase so the migrations run before
 * any DAO call. The checks first read the kept rows back, then run the inspect, report and
 * attachment DAOs on new rows, each call blocked on through io. Everything sits in one test method
 * in a fixed order, because later steps use rows the earlier ones wrote: the new report is filed
 * under the old patrol "old".
 */
package com.telrolia.ecloud

import android.database.sqlite.SQLiteDatabase
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import app.location.filter.AMapLocationWrapper
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start-up initializer prepares the inspection module; a database of the first
 * version is brought to version 5 by the migrations, keeps its rows, and stores patrols, reports and
 * attachments through the DAOs.
 */
@RunWith(RobolectricTestRunner::class)
class InspectStoreTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs a suspend DAO call on the IO dispatcher and blocks the test thread until it returns, so
     * each assertion sees the finished read or write.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun oldDatabaseMigratedAndRecordsStored() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        // The old rows are read back through InspectDatabase below, so the file is created under
        // the database name it opens. The values in each INSERT follow the column order of its
        // CREATE TABLE.
        val old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ecloud_inspect_database.db"), null)
        old.execSQL("CREATE TABLE inspect (id TEXT NOT NULL PRIMARY KEY, orgId TEXT, inspectId TEXT, inspectType TEXT, beginLoc TEXT, endLoc TEXT, userInfo TEXT, project TEXT, extend TEXT NOT NULL, beginTime INTEGER NOT NULL, endTime INTEGER, isUpload INTEGER NOT NULL)")
        old.execSQL("CREATE TABLE report (id TEXT NOT NULL PRIMARY KEY, inspectId TEXT NOT NULL, reportLoc TEXT, reportTime INTEGER NOT NULL, reportCustom TEXT, extend TEXT, reportType TEXT, isUploaded INTEGER NOT NULL)")
        old.execSQL("CREATE TABLE attachment (id TEXT NOT NULL PRIMARY KEY, relateId TEXT, path TEXT, attachmentId TEXT, mediaType INTEGER NOT NULL, uploaded INTEGER NOT NULL, createTime INTEGER NOT NULL)")
        old.execSQL("INSERT INTO inspect VALUES ('old', 'org', 's-1', 'xgy', NULL, NULL, 'u1', NULL, '{\"taskName\":\"村\"}', 1000, 0, 0)")
        old.execSQL("INSERT INTO report VALUES ('r-old', 'old', NULL, 1500, '{}', NULL, '{\"name\":\"问题上报\",\"id\":\"3518\"}', 0)")
        old.execSQL("INSERT INTO attachment VALUES ('a-old', 'r-old', '/p.jpg', NULL, 0, 0, 1500)")
        // Sets SQLite's user_version to 1, which is where the migration path up to version 5
        // starts.
        old.version = 1
        old.close()

        val db = InspectDatabase.getInstance()
        val kept = io { db.inspectDao.getInspect("old") }!!
        assertEquals("00:00:00", kept.duration)
        assertEquals("村", kept.extend.taskName)
        val keptReport = io { db.reportDao.getReports("old") }.single()
        // uploadType, selfCustom and sandboxPath are missing from the version-1 tables, so the 0
        // and the nulls checked here come from the migrations.
        assertEquals(0, keptReport.uploadType)
        assertNull(keptReport.selfCustom)
        assertNull(io { db.attachmentDao.getAttachment("a-old") }!!.sandboxPath)
        // Mind the argument order: fetchInspectsByType takes type, org, user, while fetchInspects
        // below takes org, user, type.
        assertEquals(listOf(kept), io { db.inspectDao.fetchInspectsByType("xgy", "org", "u1") })

        val fix = AMapLocation("gps").apply { latitude = 30.25; longitude = 120.16 }
        // updateInspect inserts the new row here. completeInspect then stores the 12.5 m distance,
        // and endInspect stores the end location and the end time 3000.
        val record = InspectRecord("new", "org", null, "xgy", AMapLocationWrapper(fix, true, "s"), null, "u1", "{}", InspectExtendData("村"), beginTime = 2000)
        io { db.inspectDao.updateInspect(record) }
        io { db.inspectDao.completeInspect("new", 12.5F, InspectExtendData("村", distance = 12.5F)) }
        io { db.inspectDao.endInspect("new", AMapLocationWrapper(fix, true, "s"), 3000L) }
        // single() fails unless exactly one row comes back. The begin location, written as a
        // wrapper, must come back with its longitude 120.16 intact.
        val ended = io { db.inspectDao.fetchInspects("org", "u1", "xgy") }.single()
        assertEquals(12.5F, ended.distance)
        assertEquals(120.16, ended.beginLoc!!.location.longitude, 1e-9)
        io { db.inspectDao.deleteInspect("new") }
        assertTrue(io { db.inspectDao.fetchInspects("org", "u1", "xgy") }.isEmpty())

        val type = IssueConfigType("问题上报", "3518")
        val issue = InspectIssue("r-new", "old", null, 4000, "{\"desc\":\"堆放\"}", null, type)
        io { db.reportDao.updateReport(issue) }
        // Writing the same id "r-new" a second time replaces the row rather than adding one. The
        // single r-new in the list and the reportCustom read back show this.
        io { db.reportDao.updateReport(issue.copy(reportCustom = "{\"desc\":\"已清理\"}")) }
        // The old report matches the type because its migrated reportType JSON holds the same name
        // and id. The report at 4000 is expected before the one at 1500.
        assertEquals(listOf("r-new", "r-old"), io { db.reportDao.getReportsByType("old", type) }.map { it.id })
        assertEquals("{\"desc\":\"已清理\"}", io { db.reportDao.getReport("r-new") }!!.reportCustom)

        io { db.attachmentDao.insertAttachment(Attachment("a-new", "r-new", "/v.mp4", "/s.mp4", "attaId", mediaType = 1)) }
        // saveAttachment on the id "a-new" overwrites the inserted row. The lookup by relate id
        // and the key "attaId" finds a single row, carrying the attachment id f-9.
        io { db.attachmentDao.saveAttachment(Attachment("a-new", "r-new", "/v.mp4", "/s.mp4", "attaId", "f-9", 1, true)) }
        assertEquals("f-9", io { db.attachmentDao.findByRelateAndKey("r-new", "attaId") }.single().attachmentId)
        // deleteByRelate removes the attachments under r-new, which leaves the lookup by relate id
        // empty.
        io { db.attachmentDao.deleteByRelate("r-new") }
        assertTrue(io { db.attachmentDao.findByRelate("r-new") }.isEmpty())
    }
}
