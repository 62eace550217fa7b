/*
 * Fetches villages near a coordinate for the logged-in phone. Each successful response is cached
 * under the xgyVillage key, and that cache is the fallback when the request fails. Data from
 * either path is gathered into one local list and returned.
 */
package inspect.village

import app.repository.InspectRepository
import app.repository.RemoteDataSource
import com.amap.api.maps.model.LatLng
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import inspect.InspectApi
import request.retrofit
import util.CacheHelper
import util.InspectConfig

/**
 * 巡检村镇数据仓库
 */
class VillageRepository :
    InspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {

    //获取村庄
    suspend fun fetchVillages(latLng: LatLng): List<XgyVillageResponse> {
        val result = arrayListOf<XgyVillageResponse>()
        // Without a remote source the list comes back empty, and neither the network nor the cache
        // is tried.
        val api = remoteDataSource ?: return result

          val url = InspectConfig.baseUrl + "api/river/person/group/rivers"
         retrofit(
            request = {
                val result = api.service.getVillages(
                    url,
                    latLng.longitude,
                    latLng.latitude,
                    InspectConfig.loginPhone
                )
                    result
            },
            response = {
                onSuccess = { data ->
                    CacheHelper.put("xgyVillage", data)
                    result += data
                }
                onFailure = { throwable, _, _ ->
                    throwable?.printStackTrace()
                    val data =
                        CacheHelper.get("xgyVillage", emptyList<XgyVillageResponse>())
                    if (data.isNotEmpty()) {
                        // An empty cache adds nothing, so a failed request with no earlier success
                        // returns an empty list.
                        result += data
                    }
                }
            }
        )

        return result
    }

}
