package app.inspect.cydetro

import api.InspectApi
import log.Logger
import entity.InspectRecord
import org.json.JSONArray
import org.json.JSONObject
import request.RequestExecutor
import s9.C_2
import s9.x_2
import util.ApiClient
import util.InspectConfig
import util.TrajectoryUploader

object UploadInspectPath : TrajectoryUploader() {
    /**
     * Looks up an inspection by patrolId through InspectStrategy.infoSource.
     */
    override val inspectFinder: suspend (String) -> InspectRecord?
        get() = { patrolId -> InspectStrategy.infoSource.fetchInfo(patrolId) }

    override suspend fun uploadInspectPath(
        inspect: InspectRecord,
        pathJsonArray: JSONArray,
    ): Boolean {
        var result = false
        val jsonObject = JSONObject()
        // A failed put is only logged, and the body is still sent with whatever fields were added.
        try {
            jsonObject.put("trajectory", pathJsonArray)
            jsonObject.put("patrolId", inspect.patrolId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = C_2.a.c(
            jsonObject.toString(),
            x_2.e.b("application/json; charset=utf-8")
        )
        val baseUrl = InspectConfig.baseUrl
        val url = "$baseUrl/api/v1/river/inspect/path"
        RequestExecutor.execute({ ApiClient.createService(InspectApi::class.java).postBooleanAction(url, requestBody) }) {
            // The returned Boolean is passed straight through; a failure leaves result false.
            onSuccess = { result = it }
            onFailure = { e, _, _ ->
                Logger.logError("轨迹上报失败" + e?.message)
                e?.printStackTrace()
            }
        }
        return result
    }
}
