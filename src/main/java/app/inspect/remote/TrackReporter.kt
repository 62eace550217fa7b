/*
 * Uploads an inspection's track points to the server as JSON and reports whether the server
 * accepted them. inspectFinder maps an id to a record through InspectRecordUploader for the base
 * class, and uploadInspectPath sends that record's id together with its path array.
 */
package app.inspect.remote

import entity.InspectRecord
import request.retrofit
import inspect.InspectApi
import org.json.JSONArray
import org.json.JSONObject
import log.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import util.ApiClient
import util.InspectConfig
import util.TrajectoryUploader

object TrackReporter : TrajectoryUploader() {

    override val inspectFinder: suspend (String) -> InspectRecord? = {
        InspectRecordUploader.instance.findInspect(it)
    }

    override suspend fun uploadInspectPath(inspect: InspectRecord, pathJsonArray: JSONArray): Boolean {
        var result = false
        val json = JSONObject()
        // A failed put is only printed, so the request is still sent with whatever fields were
        // added.
        try {
            json.put("path", pathJsonArray)
            json.put("inspect_id", inspect?.inspectId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody: RequestBody = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        retrofit({
            val reportUrl = InspectConfig.baseUrl + "api/river/inspects/map/report"
            val api = ApiClient.createService(InspectApi::class.java)
            api.saveInspect(reportUrl, requestBody)
        }) {
            setOnSuccess {
                // Any reply other than the exact string success leaves the result false.
                if ("success" == it) {
                    result = true
                }
            }
            setOnFailure { t, _, _ ->
                Logger.logLine("轨迹上报失败" + t?.message)
                t?.printStackTrace()
            }
        }
        return result
    }

}
