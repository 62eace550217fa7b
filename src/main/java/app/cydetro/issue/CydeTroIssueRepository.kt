/*
 * Loads issue actors and issue types from the CydeTro service through the inherited remote data
 * source. Each successful response is cached in CacheHelper, and that cache is used as the
 * fallback when a request fails. Actors are returned serialized as a JSON string, while issue
 * types are returned as a list.
 */
package app.cydetro.issue

import app.core.AppConfig
import app.data.TokenRepository
import app.inspect.api.CydeTroApi
import request.retrofit
import app.repository.RemoteDataSource
import com.google.gson.reflect.TypeToken
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueTypeResponse
import java.lang.reflect.Type
import util.CacheHelper
import util.InspectConfig

class CydeTroIssueRepository :
    TokenRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java)) {
    /**
     * The anonymous TypeToken subclass captures the full List<CydeTroIssueActorResponse> type, so
     * Gson serializes the list with its element type.
     */
    private val actorDataToken: Type =
        object : TypeToken<List<CydeTroIssueActorResponse>>() {}.type

    /**
     * When remoteDataSource is null, no request is made and the empty list serializes to an empty
     * JSON array.
     */
    override suspend fun fetchActors(): String {
        val result = ArrayList<CydeTroIssueActorResponse>()
        remoteDataSource?.let { remote ->
            val url = "${InspectConfig.baseUrl}/api/v1/river/user/actor?&tag_id=n" //请求地址
            retrofit({
                remote.service.getIssueActors(url, InspectConfig.loginPhone)
            }) {
                onSuccess = {
                    CacheHelper.put("cydeTroIssueActor", it)
                    result.addAll(it)
                }
                onFailure = { error, _, _ ->
                    // Fall back to the cached actors when the request fails
                    val data = CacheHelper.get(
                        "cydeTroIssueActor",
                        emptyList<CydeTroIssueActorResponse>()
                    )
                    if (data.isNotEmpty()) {
                        result.addAll(data)
                    }
                    // 打印错误信息
                    error?.printStackTrace()
                }
            }
        }
        return AppConfig.gson.toJson(result, actorDataToken)
    }

    suspend fun fetchIssueTypes(): List<CydeTroIssueTypeResponse> {
        val result = ArrayList<CydeTroIssueTypeResponse>()
        // A missing remote source returns an empty list without any cache lookup, unlike a failed
        // request.
        val remote = remoteDataSource ?: return result
        val url = "${InspectConfig.baseUrl}/api/v1/basic/data" //请求地址
        retrofit({
            remote.service.getIssueType(url)
        }) {
            onSuccess = {
                CacheHelper.put("cydeTroIssueType", it)
                result.addAll(it)
            }
            // Unlike fetchActors, the cached list is added without an emptiness check, and an
            // absent cache entry adds the empty default.
            onFailure = { error, _, _ ->
                error?.printStackTrace()
                val data = CacheHelper.get(
                    "cydeTroIssueType",
                    emptyList<CydeTroIssueTypeResponse>()
                )
                result.addAll(data)
            }
        }
        return result
    }
}
