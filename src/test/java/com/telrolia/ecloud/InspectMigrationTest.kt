/*
 * Builds the old village app's SQLite file by hand with the same eight tables, seeds one patrol,
 * three reports, a photo and two track points, then runs DatabaseMigrator and reads the results
 * back through the inspection database, the trajectory repository and the old database's own DAOs.
 * The test drives the migrator itself: it clears the `migrated` flag, calls `startMigration` and
 * polls until the flag is set again. A second call on the now empty old database is expected to
 * write the done flag to KeyValueStore. The old file and its cached singletons must be in place
 * before that first call.
 */
package com.telrolia.ecloud

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.inspect.migration.DatabaseMigrator
import app.location.filter.AMapLocationWrapper
import app.location.filter.toJson
import app.util.PreferenceUtil
import com.amap.api.location.AMapLocation
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.compat.database.XgyOldAppDatabase
import com.telrolia.module_location.location.database.TrajectoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.KeyValueStore
import trajectory.TrajectoryRepository

/**
 * The old village app's database (ytinspect.db) is moved once into the inspection database
 * when the main screen starts (the village bridge's call): the patrol with its duration, distance
 * and ends from the old track, each report under the form its kind takes (a fault, daily cleaning,
 * a safe report), the report's photo and the track; the old rows are then gone, and the next start
 * marks the move done.
 */
@RunWith(RobolectricTestRunner::class)
class InspectMigrationTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs a suspend DAO or repository call on Dispatchers.IO and blocks the test thread until it
     * returns its value.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Builds one old track point in the stored form: an AMapLocation with the given latitude,
     * longitude and time, wrapped and serialized with `toJson`.
     */
    private fun point(lat: Double, lng: Double, time: Long) =
        AMapLocationWrapper(AMapLocation("gps").apply { latitude = lat; longitude = lng; this.time = time }, true, "s").toJson()

    /**
     * Of the eight tables, only `inspect`, `Issue`, `file` and `trajectory` get rows; the rest are
     * created empty so the file has the old layout.
     */
    private fun oldDatabase() {
        val old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ytinspect.db"), null)
        old.execSQL("CREATE TABLE `Village` (`id` TEXT NOT NULL, `orgId` TEXT, `userId` TEXT, `userTel` TEXT, `area` TEXT, `areaCode` TEXT, `name` TEXT, `parentCode` TEXT, `villagerCode` TEXT, `lastSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `inspect` (`id` TEXT NOT NULL, `orgId` TEXT, `inspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `relationCode` TEXT, `relationAreaCode` TEXT, `relationName` TEXT, `relationType` TEXT, `relationProjectType` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `Issue` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `tags` TEXT, `desc` TEXT, `processType` TEXT, `assignedTo` TEXT, `isUploaded` INTEGER NOT NULL, `state` TEXT, `relateSiteId` TEXT, `relateSiteName` TEXT, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `trajectory` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `path` TEXT, `point` TEXT, `isUploaded` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `file` (`id` TEXT NOT NULL, `relateId` TEXT, `path` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `snapshot` (`id` TEXT NOT NULL, `orgId` TEXT, `localInspectId` TEXT, `userName` TEXT, `userId` TEXT, `userTel` TEXT, `time` INTEGER NOT NULL, `addr` TEXT, `lgtd` TEXT, `lttd` TEXT, `desc` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `process` (`id` TEXT NOT NULL, `issueId` TEXT, `desc` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        old.execSQL("CREATE TABLE `reachmap` (`id` TEXT NOT NULL, `orgId` TEXT, `reachId` TEXT, `name` TEXT, `type` TEXT, `mapData` TEXT, PRIMARY KEY(`id`))")
        // The patrol runs from 1000000 to 1600000 ms, which is 600000 ms apart; that gap is why
        // the moved patrol's duration is expected to be "00:10:00".
        old.execSQL("INSERT INTO inspect VALUES ('old-1', 'org', '77', '李四', 'u-0002', '13800000002', '350603101001', '350603101', '东岭村', NULL, NULL, 1000000, 1600000, 0)")
        // Only the tag with value "1" is marked selected, and "1" is what the moved fault is
        // expected to carry as its first status.
        val tags = "[{\"tagList\":[{\"value\":\"1\",\"name\":\"河道垃圾\",\"isSelected\":true},{\"value\":\"2\",\"name\":\"乱搭乱建\"}]}]"
        // The placeholders are id, tags, desc, processType and state, in that order; every report
        // belongs to patrol old-1.
        val issue = "INSERT INTO Issue VALUES (?, 'org', 'old-1', '李四', 'u-0002', '13800000002', 1200000, '东岭村口', '117.648', '24.512', ?, ?, ?, NULL, 0, ?, 'v-1@350603101001', '东岭村')"
        // The kind of form is expected to come from processType and state together: 水利站 with 故障
        // becomes 问题上报, as asserted below.
        old.execSQL(issue, arrayOf("oi-1", tags, "河边堆放垃圾", "水利站", "故障"))
        // Same processType as oi-1 but with state 正常, expected to become 日常保洁.
        old.execSQL(issue, arrayOf("oi-2", "[]", "已清扫", "水利站", "正常"))
        // processType 平安报 is expected to keep the 平安报 form.
        old.execSQL(issue, arrayOf("oi-3", "[]", "一切平安", "平安报", "正常"))
        // The photo relates to oi-1, so it should appear both as an attachment and in the fault's
        // `reportCustom` files list.
        old.execSQL("INSERT INTO file VALUES ('of-1', 'oi-1', '/sdcard/old.jpg', NULL, 0, 1200000)")
        // The first and last points sit at the patrol's start and end times; the later one, at
        // latitude 24.514, is expected as the patrol's end location.
        old.execSQL("INSERT INTO trajectory VALUES ('ot-1', 'org', 'old-1', NULL, ?, 0, 1000000)", arrayOf(point(24.512, 117.648, 1000000)))
        old.execSQL("INSERT INTO trajectory VALUES ('ot-2', 'org', 'old-1', NULL, ?, 0, 1600000)", arrayOf(point(24.514, 117.648, 1600000)))
        // Sets the file's SQLite user_version to 2, so the next opener sees an existing database
        // at that version.
        old.version = 2
        // Closes the file so the migrator opens it without this connection still holding it.
        old.close()
    }

    @Test
    fun oldAppDataMovedOnce() {
        // Same startup as the other tests: fresh process state, reset stub server and the privacy
        // policy already agreed.
        ProcessState.startupProvider()
        ProcessState.fresh(app)
        StubServer.reset()
        StubServer.useServerKeys()
        PreferenceUtil.put(app, "login_is_agree_policy", true)
        // Drops any database instances cached by an earlier test, so both are opened again against
        // the file written below.
        XgyOldAppDatabase.instance = null
        TrajectoryDatabase.instance = null
        oldDatabase()
        SignIn.toMain("13800000002", "Passw0rd!")

        // Clears the flag first, so the wait below can only end because of this run and not an
        // earlier one.
        DatabaseMigrator.migrated = false
        DatabaseMigrator.startMigration()
        Async.until("the old data moved") { DatabaseMigrator.migrated }

        val db = InspectDatabase.getInstance()
        // The patrol keeps its old local id "old-1", while the server's id "77" becomes its
        // `inspectId`.
        val patrol = io { db.inspectDao.getInspect("old-1") }!!
        assertEquals("77", patrol.inspectId)
        assertEquals("00:10:00", patrol.duration)
        // two points 0.002° of latitude apart
        assertEquals(221.0, patrol.distance.toDouble(), 2.0)
        assertEquals(24.514, patrol.endLoc!!.location.latitude, 1e-9)
        // The village name is expected inside the project JSON, taken from the old `relationName`
        // column.
        assertEquals("东岭村", JSONObject(patrol.project!!).getString("villageName"))
        val fault = io { db.reportDao.getReport("oi-1") }!!
        assertEquals("问题上报", fault.reportType!!.name)
        assertEquals("1", JSONObject(fault.reportCustom!!).getJSONArray("status").getString(0))
        assertEquals("/sdcard/old.jpg", JSONObject(fault.reportCustom!!).getJSONArray("files").getString(0))
        assertEquals("日常保洁", io { db.reportDao.getReport("oi-2") }!!.reportType!!.name)
        assertEquals("平安报", io { db.reportDao.getReport("oi-3") }!!.reportType!!.name)
        assertEquals("oi-1", io { db.attachmentDao.getAttachment("of-1") }!!.relateId)
        // The two track rows are expected under the same patrol id, in creation order.
        assertEquals(listOf("ot-1", "ot-2"), io { TrajectoryRepository.findByInspectId("old-1") }.map { it.id })
        // The old rows are expected to be deleted once they have been moved.
        assertTrue(io { XgyOldAppDatabase.getDatabase().inspectDao.allInspects }.isEmpty())
        assertTrue(io { XgyOldAppDatabase.getDatabase().issueDao.getIssuesByInspectId("old-1") }.isEmpty())

        // the next start finds nothing left and marks the move done
        DatabaseMigrator.startMigration()
        // Polls, because the done flag is written asynchronously by the second run.
        Async.until("the move marked done") { KeyValueStore.get("xgyDatabaseTransform", false) }
    }
}
