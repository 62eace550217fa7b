/*
 * Deletes a patrol on the server by its patrol id, and deletes the local row only when the
 * response code is "200". The request goes through RequestExecutor, whose success and failure
 * callbacks write a captured result flag that is read after execute returns.
 */
package app.inspect.cydetro

import app.inspect.api.CydeTroApi
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import log.Logger
import entity.InspectRecord
import request.RequestExecutor
import util.ApiClient
import util.ApiSource
import util.InspectConfig

object DeleteInspectTask : ApiSource() {

    override suspend fun deleteInspect(inspect: InspectRecord): Boolean {
        var result = false
        val id = inspect.patrolId
        // A null or empty patrol id skips the request, so the result stays false and the local row
        // is kept.
        if (!id.isNullOrEmpty()) {
            val url = InspectConfig.baseUrl + "/api/v1/river/inspect/info"
            RequestExecutor.execute({ ApiClient.createService(CydeTroApi::class.java).deleteInspect(url, id) }) {
                onSuccess = { response ->
                    result = response.code == "200"
                    Logger.log("删除巡查接口请求成功！")
                }
                onFailure = { e, _, _ ->
                    e?.printStackTrace()
                    Logger.log("删除巡查接口请求失败")
                }
            }
        }
        // a patrol deleted on the server leaves the phone too, as the village one does
        if (result) InspectDatabase.getInstance().inspectDao.deleteInspect(inspect.id)
        return result
    }
}
