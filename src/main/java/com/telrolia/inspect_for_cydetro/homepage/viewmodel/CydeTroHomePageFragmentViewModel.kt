/*
 * Backs the river-patrol home page: it loads the rivers near a location, sorts them into two
 * tabbed lists, filters those lists for search, loads reach trajectories and starts a new patrol.
 * Each screen result is written to a private MutableLiveData from an IO coroutine with postValue
 * and read through its public LiveData view; the pairs are created in initLiveData from the init
 * block. getReachData must run before searchRiver, because search filters the wrapper it leaves in
 * serverAllRiverList rather than asking the server again. Starting a patrol creates an
 * InspectRecord, registers it through CydeTroInspectStrategy, saves it, optionally stores a selfie
 * clock-in issue with its attachment, and only then posts the record to the screen.
 */
package com.telrolia.inspect_for_cydetro.homepage.viewmodel

import inspect.adapter2.RiverItemAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverListResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverListWrapper
import app.inspect2.InspectConfigProvider
import app.core.AppConfig
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import trajectory.locationToJsonObject
import app.location.filter.toLatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import log.Logger
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import app.inspect.cydetro.InspectRuleReader
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.ReportUploader
import org.json.JSONArray
import org.json.JSONObject
import app.cydetro.river.CydeTroRiverRepository
import storage.KeyValueStore
import util.DateFormats
import util.InspectConfig
import java.util.UUID

class CydeTroHomePageFragmentViewModel :
    BaseViewModel<CydeTroRiverRepository>() {

    /**
     * The single repository instance, handed out by initRepository.
     */
    private val cydeTroHomePageFragmentRepository = CydeTroRiverRepository()

    override fun initRepository(): CydeTroRiverRepository {
        return cydeTroHomePageFragmentRepository
    }

    //用户信息(用于最外层界面展示上报按钮，以及判断是否是河长)
    var completionStatus: CydeTroUserInfoResponse? = null

    //所有河道信息
    var serverAllRiverList: CydeTroRiverListWrapper? = null
        /**
         * Written only by getReachData and read by searchRiver; while it is still null, a search
         * posts a wrapper with no tabs and no adapters.
         */
        private set

    //河道轨迹
    lateinit var riverTrajectory: LiveData<List<List<LatLng>>>
    /**
     * Each private MutableLiveData here is paired with the public LiveData just above or below it;
     * both are assigned in initLiveData.
     */
    private lateinit var _riverTrajectory: MutableLiveData<List<List<LatLng>>>
    lateinit var riverListWrapper: LiveData<CydeTroRiverListWrapper>
    private lateinit var _riverListWrapper: MutableLiveData<CydeTroRiverListWrapper>
    private lateinit var _completionStatusLiveData: MutableLiveData<CydeTroUserInfoResponse?>
    lateinit var completionStatusLiveData: LiveData<CydeTroUserInfoResponse?>
    lateinit var searchRiverListWrapper: LiveData<CydeTroRiverListWrapper>
    private lateinit var _searchRiverListWrapper: MutableLiveData<CydeTroRiverListWrapper>
    lateinit var exitSearch: LiveData<Boolean>
    private lateinit var _exitSearch: MutableLiveData<Boolean>
    lateinit var newInspect: LiveData<InspectRecord?>
    lateinit var _newInspect: MutableLiveData<InspectRecord?>

    init {
        // Runs before any method can post, so the lateinit LiveData fields are set; reading one
        // earlier throws UninitializedPropertyAccessException.
        initLiveData()
    }

    override fun initLiveData() {
        _riverListWrapper = MutableLiveData()
        riverListWrapper = _riverListWrapper
        _searchRiverListWrapper = MutableLiveData()
        searchRiverListWrapper = _searchRiverListWrapper
        _exitSearch = MutableLiveData()
        exitSearch = _exitSearch
        _riverTrajectory = MutableLiveData()
        riverTrajectory = _riverTrajectory
        _newInspect = MutableLiveData()
        newInspect = _newInspect
        _completionStatusLiveData = MutableLiveData()
        completionStatusLiveData = _completionStatusLiveData
    }

    /**
     * 请求河段数据(河段列表)
     */
    fun getReachData(latLng: LatLng) {
        // loadDataSuccess is called inside the coroutine once the lists are built, closing the
        // loading state opened here.
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val data = repository.fetchRiversNear(latLng)
            val tabNameList = mutableListOf<String>()
            val adapterList = mutableListOf<RecyclerView.Adapter<*>>()
            tabNameList.add("我所负责")
            tabNameList.add("附近")
            //根据“type”字段判断将哪个河道放置在哪个tab里
            val myResponsibility = mutableListOf<CydeTroRiverItemData>()
            val nearby = mutableListOf<CydeTroRiverItemData>()
            val assignedRivers = mutableListOf<CydeTroRiverItemData>()
            // Each river goes to a list by its tab type. A river classed as "其他" matches no branch
            // and is dropped from both tabs.
            data.forEach {
                val tabType = getTabType(it)
                val riverItemData = CydeTroRiverItemData(
                    id = it.id ?: "",
                    name = getReachName(it),
                    riverId = it.areacode ?: "",
                    tabType = tabType
                )
                when (tabType) {
                    "我所负责" -> {
                        myResponsibility.add(riverItemData)
                    }
                    "附近" -> {
                        nearby.add(riverItemData)
                    }
                    "指派河流" -> {
                        // Assigned rivers are flagged so that searchRiver can report whether its
                        // matches include an assigned task.
                        riverItemData.assignToMe = true
                        assignedRivers.add(riverItemData)
                    }
                }

            }
            //将指派河流添加到我所负责列表之前
            myResponsibility.addAll(0,assignedRivers)
            // Adapters are added in the same order as tabNameList, so the first tab shows assigned
            // rivers followed by the user's own, and the second tab shows nearby ones.
            adapterList.add(RiverItemAdapter(myResponsibility))
            adapterList.add(RiverItemAdapter(nearby))
            val riverListWrapper =
                CydeTroRiverListWrapper(tabNameList, adapterList, assignedRivers.isNotEmpty())
            // Kept as the source list that searchRiver filters.
            this@CydeTroHomePageFragmentViewModel.serverAllRiverList = riverListWrapper
            loadDataSuccess()
            _riverListWrapper.postValue(riverListWrapper)
        }
    }

    /**
     * 获取河段轨迹数据
     */
    fun getReachTrajectory(reachData: CydeTroRiverItemData) {
        viewModelScope.launch(Dispatchers.IO) {
            // When a cache exists it is posted at once and a child coroutine fetches fresh data
            // and posts it too, so observers can see the cached trajectories replaced by the
            // fetched ones; without a cache only the fetch is posted.
            val cache = repository.loadCachedTrajectories(reachData)
            if (cache != null) {
                launch(Dispatchers.IO) {
                    _riverTrajectory.postValue(repository.fetchReachTrajectories(reachData))
                }
                _riverTrajectory.postValue(cache)
                return@launch
            }
            val data = repository.fetchReachTrajectories(reachData)
            _riverTrajectory.postValue(data)
        }
    }

    /**
     * 分类河道
     */
    private fun getTabType(reach: CydeTroRiverListResponse): String {
        // The checks run in order and the first match wins: a type containing both "我所负责" and "指派"
        // is classed as "我所负责". A null type, or one matching none of the checks, stays "其他".
        var type = "其他"
        when {
            reach.type?.contains("我所负责") == true -> {
                type = "我所负责"
            }
            reach.type?.contains("附近") == true -> {
                type = "附近"
            }
            reach.type?.contains("指派") == true -> {
                type="指派河流"
            }
        }
        return type
    }


    /**
     * 组合项目和河段名称
     */
    private fun getReachName(reachData: CydeTroRiverListResponse): String {
        // A missing or empty name gives "-". Otherwise the area name is prefixed: areaname "A区"
        // with name "清溪" gives "A区-清溪", and with no area name the result is just "清溪".
        val reachName = reachData.name ?: ""
        if (reachName.isNullOrEmpty()) return "-"
        return if (!reachData.areaname.isNullOrEmpty()) {
            reachData.areaname + "-" + reachName
        } else {
            reachName
        }
    }

    /**
     * 获取交通工具
     */
    fun parseVehicle(code:Int): InspectVehicle {
        // Any code that matches no InspectVehicle falls back to walking.
        return InspectVehicle.values().firstOrNull { it.code == code } ?: InspectVehicle.INSPECT_BY_WALK
    }

    /**
     * 获取交通工具
     */
    fun parseVehicle(vehicleId: InspectVehicle): Int {
        return vehicleId.code
    }

    /**
     * 根据返回的交通数据判断类型，将限速信息储存
     */
    fun getVehicleSpeedLimit() {
        // Each recognised type stores its limit under its own key, using 3, 12 or 20 when the
        // server sends no value; any other type is ignored. The log prints the raw server value,
        // so it can show null while the default is the value stored.
        viewModelScope.launch (Dispatchers.IO){
            val data = repository.fetchSpeedLimits()
            data.forEach {
                if (it.type == "walking") {
                    KeyValueStore.put("walkingSpeedLimit", it.speedLimit ?: 3)
                    Logger.e("步行速度限制" + it.speedLimit + "m/s")
                } else if (it.type == "cycling") {
                    KeyValueStore.put("cyclingSpeedLimit", it.speedLimit ?: 12)
                    Logger.e("骑行速度限制" + it.speedLimit + "m/s")
                } else if (it.type == "driving") {
                    KeyValueStore.put("drivingSpeedLimit", it.speedLimit ?: 20)
                    Logger.e("开车速度限制" + it.speedLimit + "m/s")
                }
            }
        }

    }


    /**
     * Holds the scope of the latest search coroutine so the next searchRiver call can cancel it.
     */
    private var searchCoroutineScope: CoroutineScope? = null

    /**
     * 搜索河段
     * @param searchContent 河段名称，为空时退出到原来的界面
     */
    fun searchRiver(searchContent: String) {
        //每次搜索都将上次的协程撤销然后重新启动新的，避免多次搜索同时进行
        searchCoroutineScope?.cancel()
        // The earlier search is cancelled before this check, so clearing the query also stops a
        // pending search before the screen is told to leave search mode.
        if (searchContent.isEmpty()) {
            //退出搜索
            _exitSearch.postValue(true)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Records this coroutine's own scope so that a later call can cancel it.
            searchCoroutineScope = this
            val searchTabNameList = mutableListOf<String>()
            val searchAdapterList = mutableListOf<RecyclerView.Adapter<*>>()
            var existAssignTask = false
            // Filtering keeps the tab layout: each adapter gets a matching adapter holding only
            // rivers whose name contains the query, and a tab with no hits gets an empty adapter.
            // Names take the form "area-reach", so a query can match on the area part too.
            serverAllRiverList?.let {
                //直接取出所有list，然后通过contains查找名称
                searchTabNameList.addAll(it.tabNameList)
                it.adapterList.forEach { adapter ->
                    if (adapter is RiverItemAdapter) {
                        val data = mutableListOf<CydeTroRiverItemData>()
                        adapter.dataList.forEach { river ->
                            if (river.name.contains(searchContent)) {
                                if (river.assignToMe) existAssignTask = true
                                data.add(river)
                            }
                        }
                        searchAdapterList.add(
                            RiverItemAdapter(
                                data
                            )
                        )
                    }
                }
            }
            _searchRiverListWrapper.postValue(
                CydeTroRiverListWrapper(
                    searchTabNameList, searchAdapterList, existAssignTask
                )
            )
        }
    }

    /**
     * 开始巡查
     * @param inspectVehicle 巡查交通工具
     * @param cydeTroRiverItemData 巡查河道
     */
    fun startNewInspect(
        inspectType: String,
        cydeTroRiverItemData: CydeTroRiverItemData?,
        point: AMapLocationWrapper,
        selfieMediaItem: MediaItemDataWrapper?,
        inspectVehicle: InspectVehicle?
    ) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // The record gets a lowercase random UUID. Its project field holds the river relation
            // as JSON, and its extend data holds the river name and vehicle code, with 0 when no
            // vehicle is given.
            val inspect = InspectRecord(
                UUID.randomUUID().toString().lowercase(),
                InspectConfig.sysId,
                null,
                inspectType,
                point,
                endLoc = null, userInfo = InspectConfig.currentUserId,
                project = AppConfig.gson.toJson(
                    makeRiverInspectRelation(
                        cydeTroRiverItemData, selfieMediaItem != null
                    )
                ),
                extend = InspectExtendData(
                    cydeTroRiverItemData?.name,
                    inspectVehicleCode = inspectVehicle?.code ?: 0
                ),
                beginTime = DateFormats.getTimestamp()
            )
            val locationJson = locationToJsonObject(point.location)
            // The server id returned here is stored on the record, and the record's timestamp is
            // refreshed, before the record is saved locally.
            val serverId = CydeTroInspectStrategy.startInspect(
                inspect, locationJson
            )
            inspect.timestamp = DateFormats.getTimestamp()
            inspect.serverId = serverId
            Logger.e("南平巡河模块开始巡河时，生成的巡查实例，是否有服务端巡查id:$serverId")
            InspectDatabase.getInstance().inspectDao.updateInspect(inspect)

            //将打卡记录保存到数据库
            if (selfieMediaItem != null) {
                // The clock-in is written before newInspect is posted, so the patrol screen opens
                // with the start clock-in already stored.
                insertSelfieRecord(inspect, selfieMediaItem)
            }
            //通知界面开始巡查
            _newInspect.postValue(inspect)
            loadDataSuccess()
        }
    }

    fun makeRiverInspectRelation(
        bottomSheetViewActionAdapterData: CydeTroRiverItemData?,
        selfieCheck: Boolean
    ): CydeTroInspectRelation {

        // Only the part before the first "-" is kept as the reach name. For "A区-清溪" that gives
        // "A区", and for the placeholder "-" it gives "". With no river at all, every id field is
        // an empty string.
        val reachName = bottomSheetViewActionAdapterData?.name?.split("-")
        return CydeTroInspectRelation(
            reachId = bottomSheetViewActionAdapterData?.id ?: "",
            reachName = if (!reachName.isNullOrEmpty()) {
                reachName[0]
            } else {
                ""
            },
            areaCode = bottomSheetViewActionAdapterData?.riverId ?: "",
            selfieCheck = selfieCheck
        )
    }

    /**
     * 开始巡查，如果有自拍图片就插入
     */
    private suspend fun insertSelfieRecord(
        inspect: InspectRecord,
        mediaItem: MediaItemDataWrapper
    ) {
        //未兼容图片只有路径的情况
        val extra = JSONObject().apply {
            // The media path goes into an "attaId" array, which is the same key given to the
            // Attachment saved below.
            put("pointValue", "startInspect")
            put("attaId", JSONArray().apply { put(mediaItem.path) })
            put("remark", "开始巡河")
        }
        // When no clock-in config is set, a fallback config titled "开始巡河" with type ("打卡",
        // "clockIn") is used; the issue type falls back the same way.
        val reportEvent = InspectIssue(
            UUID.randomUUID().toString().lowercase(),
            inspect.id,
            inspect.beginLoc,
            inspect.beginTime,
            extra.toString(),
            ReportExtendData(
                InspectConfigProvider.getClockInConfig()
                    ?: IssueConfig(emptyList(), "开始巡河", null, IssueConfigType("打卡", "clockIn")),
                "startInspect",
                null,
                null
            ),
            InspectConfigProvider.getClockInConfig()?.type ?: IssueConfigType("打卡", "clockIn"),
            0,
            null
        )
        // The issue is saved before its attachment, which refers to it through reportEvent.id.
        InspectDatabase.getInstance().reportDao.updateReport(reportEvent)
        val attach = Attachment(
            UUID.randomUUID().toString().lowercase(),
            reportEvent.id,
            mediaItem.path,
            mediaItem.sandboxPath,
            key = "attaId",
            createTime = inspect.beginTime
        )
        InspectDatabase.getInstance().attachmentDao.insertAttachment(attach)
        // The upload runs in its own coroutine, so startNewInspect does not wait on the network
        // before posting the new record.
        if (ReportUploader.instance.isReportingEnabled()) {
            realTimeUploadStartInspectClockIn(reportEvent, inspect)
        }
    }

    private fun realTimeUploadStartInspectClockIn(
        startInspectClockIn: InspectIssue,
        inspect: InspectRecord
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = ReportUploader.instance.uploadIssueBatch(listOf(startInspectClockIn), inspect)
            // The local clock-in is marked uploaded only when it has an attachment key and the
            // batch upload succeeded; it stays stored locally among the patrol's clock-ins.
            if (startInspectClockIn.getRelateKey().isNotEmpty() && result) {
                startInspectClockIn.apply { uploaded = true }
                InspectDatabase.getInstance().reportDao
                    .updateReport(startInspectClockIn)
            }
        }
    }

    /**
     * Decides whether the clock-in option is shown, using InspectRuleReader.checkJobId.
     */
    fun checkRoleConfigToShowClockInOrNot(): Boolean {
        return InspectRuleReader.checkJobId()
    }

    /**
     * 根据返回的用户信息更新状态
     */
    fun getCompletionStatus(showLoading: Boolean = false) {
        // A non-null response is saved to KeyValueStore as JSON and to completionStatus; it is
        // posted to completionStatusLiveData only when showLoading is true. A null response leaves
        // every earlier value in place.
        if (showLoading) startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val data = repository.fetchUserInfo()
            if (data != null) {
                KeyValueStore.put("completionStatus", AppConfig.gson.toJson(data))
            }
            if (showLoading) {
                loadDataSuccess()
                if (data != null) {
                    _completionStatusLiveData.postValue(data)
                }
            }
            if (data != null) {
                completionStatus = data
            }
        }
    }

    /**
     * 检查是否需要
     * @param cydeTroRiverItemData 河段
     */
    fun checkReachConfirmStartInspect(cydeTroRiverItemData: CydeTroRiverItemData?): Boolean {
        // True only for rivers in the "我所负责" tab. Assigned rivers carry "指派河流" and a null river
        // also gives false.
        return cydeTroRiverItemData?.tabType == "我所负责"
    }

    /**
     * 获取经纬度范围
     * @param trajectoryList 轨迹集合(多条线)
     */
    fun getLatLngBounds(trajectoryList: List<List<LatLng>>): LatLngBounds {
        // The bounds cover every point of every track and, when a latest location is known, the
        // user's current position as well, so the map view can frame both.
        val boundsBuilder = LatLngBounds.Builder()
        trajectoryList.forEach { track ->
            track.forEach {
                boundsBuilder.include(it)
            }
        }
        //将当前位置也放入其中
        val lastLocation = AliveLocationFilter.latestResult?.location?.toLatLng()
        if (lastLocation != null) {
            boundsBuilder.include(lastLocation)
        }
        return boundsBuilder.build()
    }

}
