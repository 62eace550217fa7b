/*
 * Deletes an inspection on the server, and removes the matching local record from the app database
 * only when the server reports success. The request goes through the shared retrofit helper, whose
 * success callback stores the returned Boolean in a local flag, while failures are logged and
 * leave the flag false.
 */
package app.inspect.remote

import com.telrolia.ecloudinspectbase.database.InspectDatabase
import entity.InspectRecord
import request.retrofit
import inspect.InspectApi
import log.Logger
import util.ApiClient
import util.ApiSource
import util.InspectConfig

object InspectDeleter : ApiSource() {

    override suspend fun deleteInspect(inspect: InspectRecord): Boolean {
        var result = false
        retrofit({
            val deleteUrl = InspectConfig.baseUrl + "api/river/inspect/info"
            val api = ApiClient.createService(InspectApi::class.java)
            api.confirmInspect(deleteUrl, inspect.inspectId ?: "", InspectConfig.loginPhone)
        }) {
            setOnSuccess {
                result = it
                Logger.log("删除巡查接口请求成功！")
            }
            setOnFailure { t, _, _ ->
                t?.printStackTrace()
                Logger.log("删除巡查接口请求失败")
            }
        }
        // gone on the server: the draft goes from the phone too, as an upload's record does
        if (result) InspectDatabase.getInstance().inspectDao.deleteInspect(inspect.id)
        return result
    }
}
