/*
 * Signs in before each test, then writes a village patrol, one problem report and its photo
 * attachment straight into InspectDatabase and runs InspectRecordUploader.upload on the record.
 * The request bodies that StubServer records show how local ids, the patrol's relation JSON, the
 * photo and the track points reach the server. upload returns 0 on the full run and 2 when the
 * photo file is absent. InspectDeleter then removes the patrol that was left behind.
 */
package com.telrolia.ecloud

import android.app.Application
import app.inspect.remote.InspectDeleter
import app.inspect.remote.InspectRecordUploader
import app.location.filter.AMapLocationWrapper
import app.location.filter.toJson
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import entity.TrajectoryPoint
import inspect2.InspectConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trajectory.TrajectoryRepository
import java.io.File

/**
 * A village patrol goes to the stand-in server through the variant's uploader
 * (start, its problem report with the photo, its track, finish; the local record is then gone); a
 * report whose photo is missing on the phone stops the upload (the screen then asks); a draft
 * patrol is deleted on the server.
 */
@RunWith(RobolectricTestRunner::class)
class InspectUploadTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Blocks the test thread until the suspend call finishes on the IO dispatcher.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        SignIn.toMain("13800000002", "Passw0rd!")
    }

    /**
     * Every fix carries the same address and the segment "s-1", which is also the segment of the
     * track points below. The address shows up again in the posted report.
     */
    private fun fix(lat: Double, lng: Double, time: Long) = AMapLocationWrapper(
        AMapLocation("gps").apply { latitude = lat; longitude = lng; this.time = time; address = "东岭村口" }, true, "s-1")

    private fun patrol(id: String): InspectRecord {
        // The relation JSON goes into the record's project argument. Its villageCode is what the
        // start request carries as activity_id.
        val relation = JSONObject().put("villageCode", "350603101001").put("villageName", "东岭村").put("areaCode", "350603101")
        val record = InspectRecord(id, "7d1c6a52-0001-4c1e-9a10-000000000001", null, "xgy", fix(24.512, 117.648, 1000),
            null, "u-0002", relation.toString(), InspectExtendData("东岭村"), beginTime = System.currentTimeMillis())
        io { InspectDatabase.getInstance().inspectDao.updateInspect(record) }
        return record
    }

    private fun report(patrol: InspectRecord, photo: String): InspectIssue {
        // The report configuration must be non-null here, after the sign-in in setUp. Its type
        // becomes the report's type.
        val config = InspectConfigProvider.reportConfig!!
        val custom = JSONObject().put("happen_time", "2026-12-15 08:00:00").put("signin_note", "河边堆放垃圾")
        val issue = InspectIssue("r-1", patrol.id, fix(24.513, 117.649, 2000), 2000, custom.toString(),
            ReportExtendData(config, null, null, null), config.type)
        io {
            InspectDatabase.getInstance().reportDao.updateReport(issue)
            // The photo is attached under relate id r-1 with the key "files". Its path is whatever
            // the caller passes, whether or not a file exists there.
            InspectDatabase.getInstance().attachmentDao.insertAttachment(Attachment("a-1", "r-1", photo, null, "files"))
        }
        return issue
    }

    @Test
    fun patrolUploadedWithReportAndTrack() {
        val record = patrol("p-1")
        // Writing three bytes makes the photo exist on disk. That matters because
        // notCheckAttachment is false, and the second test shows a missing file stops the upload.
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        report(record, photo.path)
        // Adds two track points 60 s apart, tied to the patrol's org and id and in the same
        // segment "s-1". Both must appear in the posted path.
        listOf(fix(24.512, 117.648, 1000), fix(24.514, 117.650, 61000)).forEachIndexed { i, wrapper ->
            io { TrajectoryRepository.insertPoint(TrajectoryPoint().apply {
                id = "t-$i"; sysId = record.orgId; inspectId = record.id; point = wrapper.toJson()
                segmentNumber = "s-1"; createTime = wrapper.location.time
            }) }
        }

        assertEquals(0, io { InspectRecordUploader.upload(record, notCheckAttachment = false) })

        // Two bodies are posted to this path. The first carries the village code as activity_id.
        // The second carries the server's inspect_id, which the posted report must reference
        // instead of the local id p-1.
        val start = StubServer.posted("api/river/inspect/info")
        assertEquals("350603101001", start.get(0).asJsonObject.getAsJsonObject("body").get("activity_id").asString)
        val serverId = start.get(1).asJsonObject.getAsJsonObject("body").get("inspect_id").asString
        val issue = StubServer.posted("api/river/reports").get(0).asJsonObject.getAsJsonArray("body").get(0).asJsonObject
        assertEquals(serverId, issue.get("inspect_id").asString)
        // The report's files field holds "f-1" instead of the local photo path.
        assertEquals("f-1", issue.get("files").asString)
        assertEquals("东岭村口", issue.get("address").asString)
        assertEquals(2, StubServer.posted("api/river/inspects/map/report").get(0).asJsonObject
            .getAsJsonObject("body").getAsJsonArray("path").size())
        // After a full upload, the local patrol row is gone.
        assertNull(io { InspectDatabase.getInstance().inspectDao.getInspect("p-1") })
    }

    @Test
    fun missingPhotoStopsTheUploadAndDraftIsDeleted() {
        val record = patrol("p-2")
        report(record, File(app.cacheDir, "gone.jpg").path)

        // Result 2 marks the stopped upload: no report is posted, and the patrol row stays in the
        // database.
        assertEquals(2, io { InspectRecordUploader.upload(record, notCheckAttachment = false) })
        assertTrue(StubServer.posted("api/river/reports").isEmpty)
        // The patrol is read back from the database, so the deleter gets the row as it was stored
        // after the stopped upload.
        val started = io { InspectDatabase.getInstance().inspectDao.getInspect("p-2") }!!
        assertTrue(io { InspectDeleter.deleteInspect(started) })
        // Index 1 is the deletion's body with deleted set to true. Index 0 is the start request
        // that the upload sent to this path before it stopped.
        assertTrue(StubServer.posted("api/river/inspect/info").get(1).asJsonObject.getAsJsonObject("body").get("deleted").asBoolean)
        // Deleting the same patrol a second time returns false.
        assertTrue(!io { InspectDeleter.deleteInspect(started) })
    }
}
