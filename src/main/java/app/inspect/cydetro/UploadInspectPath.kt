/*
 * Posts a patrol's recorded trajectory to the server as a JSON body holding the path array and the
 * patrol id, and returns the boolean the server sends back. The request goes through
 * RequestExecutor, whose callbacks write a local result flag that is read after execute returns.
 */
package app.inspect.cydetro

import app.inspect.api.CydeTroApi
import log.Logger
import entity.InspectRecord
import org.json.JSONArray
import org.json.JSONObject
import request.RequestExecutor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import util.ApiClient
import util.InspectConfig
import util.TrajectoryUploader

object UploadInspectPath : TrajectoryUploader() {
    /**
     * Looks up a patrol id's stored record through CydeTroInspectStrategy.
     */
    override val inspectFinder: suspend (String) -> InspectRecord?
        get() = { patrolId -> CydeTroInspectStrategy.fetchInspect(patrolId) }

    override suspend fun uploadInspectPath(
        inspect: InspectRecord,
        pathJsonArray: JSONArray,
    ): Boolean {
        var result = false
        val jsonObject = JSONObject()
        try {
            jsonObject.put("trajectory", pathJsonArray)
            jsonObject.put("patrolId", inspect.patrolId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = jsonObject.toString().toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )
        val baseUrl = InspectConfig.baseUrl
        val url = "$baseUrl/api/v1/river/inspect/path"
        RequestExecutor.execute({ ApiClient.createService(CydeTroApi::class.java).postBooleanAction(url, requestBody) }) {
            onSuccess = { result = it }
            // A failed request is only logged, so the method returns false.
            onFailure = { e, _, _ ->
                Logger.logError("轨迹上报失败" + e?.message)
                e?.printStackTrace()
            }
        }
        return result
    }
}
