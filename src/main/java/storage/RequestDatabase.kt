/*
 * Stores captured network request records in a single-table SQLite database through one shared
 * helper instance. Each row keeps an id, a time, a parcel-encoded request record and an optional
 * parcel-encoded duration record that can be written later by id. Reading decodes both blobs back
 * into objects, newest first, and clears the whole table once the count reaches 500. Insert,
 * update and delete failures are caught and logged or dropped rather than thrown.
 */
package storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.core.content.contentValuesOf
import codec.ParcelCodec
import com.telrolia.debuginfo.initializer.RequestCaptureInitializer
import inspect.data.RequestStatisticsData
import network.info.RequestEventDurationWrapper

/**
 * Opens the database at version 1 using the application context held by RequestCaptureInitializer.
 */
internal class RequestDatabase : SQLiteOpenHelper(RequestCaptureInitializer.applicationContext, "RequsetCapture.db", null, 1) {
    /**
     * The record and duration blobs sit at column indexes 2 and 3, which loadRecords reads by
     * position.
     */
    private val createTableSql = "CREATE TABLE IF NOT EXISTS 'NetworkRequest' ('id' TEXT NOT NULL primary key, 'time' INTEGER NOT NULL, 'data' BLOB NOT NULL, 'durationData' BLOB)"
    private var upgradeSql: String? = null

    companion object {
        /**
         * Created eagerly when the companion is initialised, so every caller shares one helper and
         * its connection.
         */
        private val instance = RequestDatabase()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * insertOrThrow raises on conflicts such as a duplicate id; that error is caught and logged,
     * so the row is simply not added.
     */
    fun insertRecord(contentValues: ContentValues) {
        try {
            writableDatabase.insertOrThrow("NetworkRequest", null, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SQLiteHelper", "插入记录失败!")
        }
    }

    /**
     * Rows whose record blob is null, empty or decodes to null are skipped; a duration blob is
     * attached only when present and non-empty.
     */
    fun loadRecords(): List<RequestStatisticsData> {
        val records = mutableListOf<RequestStatisticsData>()
        writableDatabase.query("NetworkRequest", null, null, null, null, null, "time desc").use { cursor ->
            while (kotlin.runCatching { cursor.moveToNext() }.getOrNull() == true) {
                val requestData = cursor.getBlob(2)
                val bodyData = cursor.getBlob(3)
                // CREATOR is a static field, so the object passed to get is ignored.
                val creator = RequestStatisticsData::class.java.getDeclaredField("CREATOR").get(Any())
                val bodyCreator = RequestEventDurationWrapper::class.java.getDeclaredField("CREATOR").get(Any())
                if (requestData != null && requestData.isNotEmpty()) {
                    ParcelCodec.decode(requestData, creator as Parcelable.Creator<RequestStatisticsData>).apply {
                        if (bodyData != null && bodyData.isNotEmpty()) {
                            val duration = ParcelCodec.decode(bodyData, bodyCreator as Parcelable.Creator<RequestEventDurationWrapper>)
                            this?.apply {
                                requestDuration = duration
                            }
                        }
                        this?.let { records.add(it) }
                    }
                }
            }
        }
        // 老数据大于500条的清除库
        if (records.size >= 500) {
            clearAll()
        }
        return records
    }

    /**
     * Only the duration column of the row with this id is replaced; an unknown id updates nothing.
     */
    fun updateDurationData(id: String, durationData: RequestEventDurationWrapper) {
        try {
            val values = contentValuesOf("durationData" to ParcelCodec.encode(durationData))
            writableDatabase.update("NetworkRequest", values, "id=?", arrayOf(id))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearAll() {
        try {
            // An empty where clause deletes every row.
            writableDatabase.delete("NetworkRequest", "", arrayOf())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        kotlin.runCatching {
            db?.execSQL(createTableSql)
        }
    }

    /**
     * Runs the upgrade statement only if one has been set and the version went up.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (!TextUtils.isEmpty(upgradeSql) && newVersion > oldVersion && db != null) {
            db.execSQL(upgradeSql)
        }
    }

    /**
     * Synchronized on this single instance; any failure is swallowed.
     */
    @Synchronized
    fun deleteById(id: String) {
        runCatching {
            writableDatabase.delete("NetworkRequest", "id=?", arrayOf(id))
        }
    }

}
