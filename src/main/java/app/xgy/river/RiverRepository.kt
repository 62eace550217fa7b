/*
 * Loads river inspection data (issue types, important points and villages) from the remote service
 * through the inherited remoteDataSource, and keeps the last successful response of each in
 * CacheHelper. On failure, each loader returns what is cached under the same key, so the key
 * written on success must match the one read on failure. Issue types are also reshaped into
 * ordered groups of selectable children for the type picker, while points and villages are
 * returned as received.
 */
package app.xgy.river

import app.data.TokenRepository
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import request.retrofit
import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupChildData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.inspect_for_xgy.api.bean.XgyImportPointResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyIssueTypeResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import inspect.InspectApi
import util.CacheHelper
import util.InspectConfig

class RiverRepository : TokenRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {
    override suspend fun fetchActors(): String {
        return ""
    }

    private fun groupIssueTypes(
        configGroupName: String,
        responseData: List<XgyIssueTypeResponse>
    ): MutableList<ExpandMultiGroupTypeData> {
        val groupDatas = mutableListOf<ExpandMultiGroupTypeData>()
        // Sorting by groupId before groupBy sets the group order, since groupBy keeps the order in
        // which keys first appear. With compareValues a null id sorts first, so that group becomes
        // entry 0. Example: ids 2, null, 1 give groups null, 1, 2, and the null group gets the id
        // "0".
        responseData.sortedWith(GroupIdComparator()).groupBy { it.groupId }.entries.forEachIndexed { index, (_, u) ->
            val childDatas = arrayListOf<TypeSelectChildData>()
            // groups without an id are keyed by their position
            val groupId = u.firstOrNull()?.groupId?.toString() ?: index.toString()
            // The group takes the name of its first member, or the configured name when that
            // member has none.
            val groupName = u.firstOrNull()?.groupName ?: configGroupName
            // Children within a group are ordered by their sort value, with nulls first, and null
            // enum values or names become empty strings.
            u.sortedWith(SortComparator()).forEach {
                childDatas.add(
                    TypeSelectChildData(it.enumValue.orEmpty(), it.enumName.orEmpty(), "")
                )
            }
            // Each group wraps all of its children in a single ExpandMultiGroupChildData.
            groupDatas.add(
                ExpandMultiGroupTypeData(
                    groupId, groupName, listOf(
                        ExpandMultiGroupChildData(childDatas)
                    )
                )
            )
        }
        return groupDatas
    }

    suspend fun fetchIssueTypes(
        configGroupName: String,
        sign: String,
    ): List<ExpandMultiGroupTypeData> {
        val groupIssueTypes = mutableListOf<ExpandMultiGroupTypeData>()
        // Without a data source the method returns an empty list at once and does not consult the
        // cache.
        val service = remoteDataSource ?: return groupIssueTypes
        val url = InspectConfig.baseUrl + "api/river/type"
        retrofit({
            service.service.getIssueTypes(url, sign)
        }, {
            setOnSuccess {
                // The cache key includes sign, so each sign keeps its own issue types and a
                // failure only falls back to types cached for that same sign.
                CacheHelper.put("xgyIssueType_${sign}", it)
                groupIssueTypes.addAll(groupIssueTypes(configGroupName, it))
            }
            // fall back to the cached types when the request fails
            setOnFailure { error, errorMsg, code ->
                val cache = CacheHelper.get(
                    "xgyIssueType_${sign}",
                    emptyList<XgyIssueTypeResponse>()
                )
                if (cache.isNotEmpty()) {
                    groupIssueTypes.addAll(groupIssueTypes(configGroupName, cache))
                }
                error?.printStackTrace()
            }
        })
        // The list is filled only inside the callbacks; if neither one adds anything, an empty
        // list is returned.
        return groupIssueTypes
    }

    class GroupIdComparator : Comparator<XgyIssueTypeResponse> {
        override fun compare(first: XgyIssueTypeResponse, second: XgyIssueTypeResponse): Int {
            // compareValues places a null groupId before any non-null one.
            return compareValues(first.groupId, second.groupId)
        }
    }

    class SortComparator : Comparator<XgyIssueTypeResponse> {
        override fun compare(first: XgyIssueTypeResponse, second: XgyIssueTypeResponse): Int {
            return compareValues(first.sort, second.sort)
        }
    }

    suspend fun fetchImportPoints(locationPoint: AMapLocationWrapper?): List<XgyImportPointResponse> {
        val list = mutableListOf<XgyImportPointResponse>()
        val service = remoteDataSource ?: return list
        val url = InspectConfig.baseUrl + "api/river/river/important"
        retrofit({
            // When no location is known, longitude and latitude are passed as null rather than as
            // zero.
            service.service.getImportPoints(
                url, locationPoint?.location?.longitude?.toString(),
                locationPoint?.location?.latitude?.toString(),
                InspectConfig.loginPhone,
            )
        }, {
            setOnSuccess {
                // All point responses share the single key "xgyPoint", whatever location they were
                // requested for.
                CacheHelper.put("xgyPoint", it)
                list.addAll(it)
            }
            setOnFailure { error, errorMsg, code ->
                val cache = CacheHelper.get("xgyPoint", emptyList<XgyImportPointResponse>())
                if (cache.isNotEmpty()) {
                    list.addAll(cache)
                }
                error?.printStackTrace()
            }
        })
        return list
    }

    suspend fun fetchVillages(
        directlyUpload: Boolean,
    ): List<XgyVillageResponse> {
        val villages = mutableListOf<XgyVillageResponse>()
        // use the cached villages unless a fresh load is requested
        val cache = CacheHelper.get("xgyVillage", emptyList<XgyVillageResponse>())
        // The cache check runs before the data source check, so a filled cache is returned even
        // when no data source exists.
        if (cache.isNotEmpty() && !directlyUpload) {
            villages.addAll(cache)
            return villages
        }
        val service = remoteDataSource ?: return villages
        // The position comes from AliveLocationFilter's latest fix instead of a parameter, and
        // becomes 0.0, 0.0 when there is none.
        val latestResult = AliveLocationFilter.latestResult?.location?.toLatLng()
        val url = InspectConfig.baseUrl + "api/river/person/group/rivers"
        retrofit({
            service.service.getVillages(
                url, latestResult?.longitude ?: 0.0, latestResult?.latitude ?: 0.0,
                InspectConfig.loginPhone,
            )
        }, {
            setOnSuccess {
                // A successful load fills "xgyVillage", so later calls with directlyUpload false
                // return this list without a request.
                CacheHelper.put("xgyVillage", it)
                villages.addAll(it)
            }
            setOnFailure { error, errorMsg, code ->
                error?.printStackTrace()
                val cache = CacheHelper.get("xgyVillage", emptyList<XgyVillageResponse>())
                if (cache.isNotEmpty()) {
                    villages.addAll(cache)
                }
            }
        })
        return villages
    }
}
