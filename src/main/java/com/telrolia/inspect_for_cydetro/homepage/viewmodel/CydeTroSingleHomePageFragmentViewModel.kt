/*
 * Drives a home page that gets a location fix, weather, user info and grouped tasks, checks
 * whether the position lies inside any clock-in circle, and starts or resumes inspections. Each
 * screen-facing value is a private MutableLiveData paired with a read-only LiveData, all built in
 * initLiveData. Work runs in viewModelScope on the IO dispatcher, so results are posted rather
 * than set. Checks for unfinished inspections go to TemporaryInspectUploader, whose answers come
 * back through the nested InspectCheckCallback and are kept in todayUnfinishedInspect. Starting an
 * inspection builds an InspectRecord, registers it through CydeTroInspectStrategy and saves it to
 * InspectDatabase. With a selfie, it also adds a clock-in issue and its attachment.
 */
package com.telrolia.inspect_for_cydetro.homepage.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppGlobals
import app.common.LocationHelper
import app.core.AppConfig
import app.core.AppProvider
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import app.inspect.cydetro.CydeTroInspectStrategy
import app.inspect.cydetro.ReportUploader
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import trajectory.locationToJsonObject
import app.location.filter.toLatLng
import app.cydetro.river.CydeTroRiverRepository2
import storage.KeyValueStore
import log.Logger
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.InspectExtendData
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.ecloudinspectbase.util.AMapSensorHelper
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroWeatherResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.bean.CydeTroSingleHomeTaskWrapper
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import util.DateFormats
import util.InspectConfig
import util.TemporaryInspectUploader

class CydeTroSingleHomePageFragmentViewModel :
    BaseViewModel<CydeTroRiverRepository2>() {

    /**
     * The lateinit pairs below are assigned in initLiveData, which the init block runs. Observers
     * see the LiveData side, and only this class, including its nested callback, posts to the
     * mutable side.
     */
    private lateinit var _weatherData: MutableLiveData<CydeTroWeatherResponse?>
    lateinit var weatherData: LiveData<CydeTroWeatherResponse?>
        private set

    private lateinit var _userInfo: MutableLiveData<CydeTroUserInfoResponse?>
    lateinit var userInfo: LiveData<CydeTroUserInfoResponse?>
        private set

    private lateinit var _inspectTask: MutableLiveData<List<List<CydeTroSingleHomeTaskWrapper>>>
    lateinit var inspectTask: LiveData<List<List<CydeTroSingleHomeTaskWrapper>>>
        private set

    private lateinit var _refreshResult: MutableLiveData<Boolean>
    lateinit var refreshResult: LiveData<Boolean>
        private set

    private lateinit var _locationPoint: MutableLiveData<AMapLocation?>
    lateinit var locationPoint: LiveData<AMapLocation?>
        private set

    private lateinit var _newInspect: MutableLiveData<InspectRecord>
    lateinit var newInspect: LiveData<InspectRecord>
        private set

    private lateinit var _resumeTodayUnfinishedInspect: MutableLiveData<InspectRecord>
    lateinit var resumeTodayUnfinishedInspect: LiveData<InspectRecord>
        private set

    private lateinit var _readyToStartNewInspect: MutableLiveData<Boolean>
    lateinit var readyToStartNewInspect: LiveData<Boolean>
        private set

    private lateinit var _checkInspectError: MutableLiveData<String>
    lateinit var checkInspectError: LiveData<String>
        private set

    /**
     * Built here and again in initLiveData, so this first instance is replaced before anything can
     * observe it.
     */
    private var _showResumeTodayUnfinishedInspectDialog = MutableLiveData<InspectRecord?>()
    lateinit var showResumeTodayUnfinishedInspectDialog: LiveData<InspectRecord?>
        private set

    private lateinit var _temporaryTodayBeforeInspectSuccess: MutableLiveData<List<InspectRecord>>
    lateinit var temporaryTodayBeforeInspectSuccess: LiveData<List<InspectRecord>>
        private set

    /**
     * Set by onSameRelationInspect and onDifferentRelationInspect of the callback, cleared by
     * initLiveData, and read through getTodayUnfinishedInspect.
     */
    private var todayUnfinishedInspect: InspectRecord? = null

    private lateinit var _unuploadedInspectCount: MutableLiveData<Int>
    lateinit var unuploadedInspectCount: LiveData<Int>
        private set

    private lateinit var _inClockInArea: MutableLiveData<Boolean>
    lateinit var inClockInArea: LiveData<Boolean>
        private set

    /**
     * Public helper that initSensorHelper binds to a map.
     */
    val aMapSensorHelper = AMapSensorHelper()

    /**
     * Public lists of map markers and circles; this class only clears them, in initLiveData, and
     * never adds to them.
     */
    val clockInPointMarkerList = mutableListOf<Marker>()
    val clockInPointCircleList = mutableListOf<Circle>()

    /**
     * Supplies the instance held in cydeTroSingleHomePageFragmentRepository to the base class.
     */
    override fun initRepository(): CydeTroRiverRepository2 {
        return cydeTroSingleHomePageFragmentRepository
    }

    private val cydeTroSingleHomePageFragmentRepository = CydeTroRiverRepository2()

    /**
     * Checks stored inspections for unfinished ones in checkExistUnfinishedInspect; its answers
     * arrive through innerInspectCheckCallback.
     */
    private val inspectStateCheckHelper = TemporaryInspectUploader()
    /**
     * The callback reaches this ViewModel only through a weak reference, so a pending check does
     * not keep a cleared ViewModel reachable, and answers that arrive after collection are
     * dropped.
     */
    private var innerInspectCheckCallback =
        InspectCheckCallback(WeakReference(this))

    /**
     * Lazily created helper for getLocationPoint. onCleared reads it in order to destroy it, which
     * creates it at that point if getLocationPoint never ran.
     */
    private val aMapLocateUtil: LocationHelper by lazy {
        LocationHelper()
    }
    /**
     * Whether a selfie is taken before starting; initLiveData sets it back to true.
     */
    var showSelfie = true

    var notInClockInAreaTipShow = true

    /**
     * Shared converter. convertLat sets its source type and coordinate before each convert, so the
     * steps of one conversion must not interleave with those of another.
     */
    private val coordinateConverter = CoordinateConverter(AppProvider.getApplication())

    /**
     * Captures the generic list type so Gson serializes the clock-in point list in parseTaskItem
     * with its element type.
     */
    private val typeToken: Type = object : TypeToken<List<CydeTroClockInPointResponse>>() {}.type

    /**
     * Runs after the property initializers above, so the repository, helpers and converter already
     * exist when the LiveData are built.
     */
    init {
        initLiveData()
    }

    /**
     * Builds fresh LiveData instances and resets local state. If it is called again after
     * observers attach, they stay on the old instances, which receive nothing more.
     */
    override fun initLiveData() {
        _weatherData = MutableLiveData()
        weatherData = _weatherData
        _userInfo = MutableLiveData()
        userInfo = _userInfo
        _inspectTask = MutableLiveData()
        inspectTask = _inspectTask
        _refreshResult = MutableLiveData()
        refreshResult = _refreshResult
        _locationPoint = MutableLiveData()
        locationPoint = _locationPoint
        _newInspect = MutableLiveData()
        newInspect = _newInspect
        _resumeTodayUnfinishedInspect = MutableLiveData()
        resumeTodayUnfinishedInspect = _resumeTodayUnfinishedInspect

        _readyToStartNewInspect = MutableLiveData()
        readyToStartNewInspect = _readyToStartNewInspect

        _checkInspectError = MutableLiveData()
        checkInspectError = _checkInspectError

        _showResumeTodayUnfinishedInspectDialog = MutableLiveData()
        showResumeTodayUnfinishedInspectDialog = _showResumeTodayUnfinishedInspectDialog

        _temporaryTodayBeforeInspectSuccess = MutableLiveData()
        temporaryTodayBeforeInspectSuccess = _temporaryTodayBeforeInspectSuccess

        _unuploadedInspectCount = MutableLiveData()
        unuploadedInspectCount = _unuploadedInspectCount

        _inClockInArea = MutableLiveData()
        inClockInArea = _inClockInArea

        todayUnfinishedInspect = null
        // 默认需要拍摄照片
        showSelfie = true
        clockInPointCircleList.clear()
        clockInPointMarkerList.clear()
    }

    /**
     * Turns one fix from a throwaway LocationHelper into a suspending call. The first callback
     * stops the helper and resumes with the location, or with null when the error code is not
     * LOCATION_SUCCESS.
     */
    private suspend fun getNowLocation(): AMapLocation? {
        return suspendCoroutine { continuation ->
            val aMapLocateUtil = LocationHelper()
            // Continuous location can call back more than once. The flag drops later callbacks,
            // because resuming a continuation twice throws IllegalStateException.
            var resumed = false
            aMapLocateUtil.startContinuousLocation(
                AppGlobals.getApplication(),
                5
            ) { aMapLocation ->
                if (resumed) return@startContinuousLocation
                resumed = true
                aMapLocateUtil.destroy()
                val myLocation: AMapLocation? =
                    if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        aMapLocation
                    } else {
                        null
                    }
                continuation.resume(myLocation)
            }
        }.also {
            // Logs the fix, or null, before it is returned.
            Logger.e("获取任务列表前获取到的定位点:$it")
        }
    }

    /**
     * Posts true to inClockInArea when there are no clock-in points, or when at least one point's
     * circle contains the position. Each point's lat and lng are converted from GPS into the map
     * system, and the line distance in meters is compared with the radius. A missing coordinate
     * becomes 0.0, and a missing radius of 0.0 matches only a distance of exactly zero. Example:
     * with a radius of 100, a distance of 80 adds that point, so true is posted.
     */
    fun checkClockInEnableList(
        clockInPointList: List<CydeTroClockInPointResponse>,
        point: AMapLocationWrapper
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (clockInPointList.isEmpty()) {
                Logger.e("不存在打卡点，可以开始巡查")
                _inClockInArea.postValue(true)
            } else {
                val clockInPointInNowResult = mutableListOf<CydeTroClockInPointResponse>()
                clockInPointList.forEach {
                    val distance = AMapUtils.calculateLineDistance(
                        convertLat(LatLng(it.lat ?: 0.0, it.lng ?: 0.0)),
                        point.location.toLatLng()
                    )
                    if (distance <= (it.pointRadius ?: 0.0)) {
                        clockInPointInNowResult.add(it)
                    }
                }
                _inClockInArea.postValue(clockInPointInNowResult.isNotEmpty())
            }
        }
    }

    /**
     * Runs the check with resuming inspections from before today turned off and direct upload of
     * temporary inspections turned off. The result arrives on one of the InspectCheckCallback
     * methods, each of which calls loadDataSuccess and posts to its own LiveData.
     */
    fun checkExistUnfinishedInspect() {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            inspectStateCheckHelper.checkUnfinishedInspects(
                configCode = InspectConfigProvider.suffix,
                relation = null, allowResumeTodayBefore = false, allowDirectlyUploadTemporaryInspect = false,
                inspectUploadUtil = CydeTroInspectStrategy,
                inspectStateCheckResultCallback = innerInspectCheckCallback
            )
        }
    }

    /**
     * Treats the input as a GPS coordinate and returns it in the map's coordinate system, using
     * the shared converter.
     */
    fun convertLat(latLng: LatLng): LatLng {
        coordinateConverter.from(CoordinateConverter.CoordType.GPS)
        coordinateConverter.coord(latLng)
        return coordinateConverter.convert()
    }

    /**
     * Formats the current time as month-day hour:minute, with no year, under Locale.CHINA.
     */
    fun formatInspectStateTime(): String {
        val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        return dateFormat.format(DateFormats.getNowDate())
    }

    /**
     * 获取首页的所有数据，包括河道任务、天气预报、用户信息、定位点
     */
    fun getSingleHomePageData(silentRefresh: Boolean = false) {
        // A silent refresh (pull-to-refresh) shows no loading state, and the outcome is reported
        // through refreshResult instead of loadDataSuccess/loadDataFailure.
        if (!silentRefresh) {
            startLoadingData()
        }
        viewModelScope.launch(Dispatchers.IO) {
            // 获取当前定位点
            val myLocation = getNowLocation()
            // The task request needs a position, so without a fix nothing is requested. On a
            // silent refresh nothing is posted either, so refreshResult gets no value for that
            // attempt.
            if (myLocation == null) {
                if (!silentRefresh) {
                    loadDataFailure()
                }
                return@launch
            }
            // The three requests run at the same time as async children of this coroutine and are
            // then awaited one after another.
            val requestWeatherInfo = async {
                repository.fetchWeather()
            }
            val userInfo = async {
                repository.fetchUserInfo()
            }
            val riverTask = async { repository.fetchRiverGroups(myLocation) }
            val weatherInfoData = requestWeatherInfo.await()
            val userInfoData = userInfo.await()
            val getRiverTaskData = riverTask.await()
            // 更新天气
            if (weatherInfoData != null) {
                // A null weather or user result skips its post, so observers keep the value they
                // had before.
                _weatherData.postValue(weatherInfoData)
            }
            // 更新用户信息
            if (userInfoData != null) {
                // The user info is also stored in KeyValueStore as JSON under the key
                // completionStatus.
                KeyValueStore.put("completionStatus", AppConfig.gson.toJson(userInfoData))
                _userInfo.postValue(userInfoData)
            }

            // 更新河道任务
            _inspectTask.postValue(getRiverTaskData)
            // The task groups are posted even when empty. An empty list counts as failure: a
            // normal load ends with loadDataFailure, and a silent one posts false to
            // refreshResult.
            if (!silentRefresh) {
                if (getRiverTaskData.isNotEmpty()) {
                    loadDataSuccess()
                } else {
                    loadDataFailure()
                }
            } else {
                _refreshResult.postValue(getRiverTaskData.isNotEmpty())
            }
        }
    }

    /**
     * Maps the exact todayStatus text to a status icon. The finished, unfinished, rest and leave
     * texts each get their own image, and any other text or null gives null. Example: "今日请假" gives
     * ic_status_leave.
     */
    fun getStatusImg(userInfo: CydeTroUserInfoResponse): Int? {
        return if (userInfo.todayStatus == "已完成") {
            R.mipmap.ic_status_finished
        } else if (userInfo.todayStatus == "未完成") {
            R.mipmap.ic_status_unfinished
        } else if (userInfo.todayStatus == "今日休息") {
            R.mipmap.ic_status_rest
        } else if (userInfo.todayStatus == "今日请假") {
            R.mipmap.ic_status_leave
        } else null
    }

    /**
     * Passes the map to the sensor helper through a weak reference, so the helper does not keep
     * the map alive, then sets the helper's mode.
     */
    fun initSensorHelper(aMap: AMap) {
        aMapSensorHelper.setMap(WeakReference(aMap))
        aMapSensorHelper.setMode(1)
    }

    /**
     * Destroys the shared location helper used by getLocationPoint before the base class cleanup.
     */
    override fun onCleared() {
        aMapLocateUtil.destroy()
        super.onCleared()
    }

    /**
     * Asks the repository for the task's trajectory on the IO dispatcher; this method does not use
     * whatever the call returns.
     */
    fun getReachTrajectory(
        inspectTask: CydeTroSingleHomeTaskWrapper
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.fetchTrajectory(inspectTask)
        }
    }

    /**
     * 请求启动选定任务的河道，创建一次新巡查
     */
    fun startNewInspect(
        inspectType: String,
        currentSelectedRiver: CydeTroSingleHomeTaskWrapper,
        point: AMapLocation,
        selfieMediaItem: MediaItemDataWrapper?,
        inspectVehicle: InspectVehicle
    ) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            // The local id is a lowercase random UUID and inspectId stays null. The server id is
            // filled in only after CydeTroInspectStrategy.startInspect returns; the start location
            // is sent to it as JSON.
            val inspectId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
            val sysId = InspectConfig.sysId
            val nowTime = DateFormats.getNowTime()
            // project holds the JSON relation of the task and the selfie flag. extend holds the
            // task name, the task's clock-in points as JSON and the vehicle code.
            val newInspect = InspectRecord(
                id = inspectId, inspectId = null,
                orgId = sysId,
                inspectType = inspectType,
                beginLoc = AMapLocationWrapper(point, true, ""), endLoc = null,
                userInfo = InspectConfig.currentUserId,
                project = AppConfig.gson.toJson(
                    makeRiverInspectRelation(
                        currentSelectedRiver,
                        selfieMediaItem != null
                    )
                ),
                extend = InspectExtendData(
                    taskName = currentSelectedRiver.name,
                    taskItem = parseTaskItem(currentSelectedRiver.clockInPointList),
                    inspectVehicleCode = parseVehicle(inspectVehicle)
                ),
                beginTime = nowTime,
            )
            val locationJson = locationToJsonObject(point)
            val serverId = CydeTroInspectStrategy.startInspect(
                newInspect,
                locationJson
            )
            // timestamp is taken after the server call returns, so it can be later than beginTime.
            newInspect.timestamp = DateFormats.getNowTime()
            newInspect.serverId = serverId
            Logger.e("南平巡河模块单独首页开始巡河时，生成的巡查实例，是否有服务端巡查id:$serverId")
            // Saved only after serverId is set, so the stored record carries whatever the strategy
            // returned.
            InspectDatabase.getInstance().inspectDao.updateInspect(newInspect)
            // The selfie clock-in is written after the record, so the issue can refer to the
            // record's local id.
            if (selfieMediaItem != null) {
                insertSelfieRecord(newInspect, selfieMediaItem)
            }
            loadDataSuccess()
            // Observers get the record only after it, and any selfie clock-in, have been stored.
            _newInspect.postValue(newInspect)
        }
    }

    /**
     * Stores the start selfie as a clock-in issue plus an attachment, then uploads it at once if
     * reporting is enabled.
     */
    private suspend fun insertSelfieRecord(
        newInspect: InspectRecord,
        selfieMediaItem: MediaItemDataWrapper
    ) {
        // The custom payload marks the point as startInspect, lists the selfie path under attaId
        // and carries a fixed remark.
        val startInspectClockInJson = JSONObject().apply {
            put("pointValue", "startInspect")
            put("attaId", JSONArray().apply {
                put(selfieMediaItem.path)
            })
            put("remark", "开始巡河")
        }
        val issueId = UUID.randomUUID().toString().lowercase(Locale.ROOT)
        // The clock-in issue links to the record through its local id. A clock-in
        // config is required here, because its type is read with !!.
        val startInspectClockIn = InspectIssue(
            id = issueId,
            inspectId = newInspect.id,
            reportLoc = newInspect.beginLoc,
            reportTime = newInspect.startTime,
            reportCustom = startInspectClockInJson.toString(),
            extend = ReportExtendData(
                InspectConfigProvider.getClockInConfig() ?: IssueConfig(
                    emptyList(),
                    "开始巡河",
                    null,
                    IssueConfigType("打卡", "clockIn")
                ),
                "startInspect",
                null,
                null
            ),
            reportType = InspectConfigProvider.getClockInConfig()?.type ?: IssueConfigType("打卡", "clockIn")
        )
        // The issue is saved before the attachment that points to its id.
        InspectDatabase.getInstance().reportDao.updateReport(startInspectClockIn)
        // relateId ties the attachment to the issue, and the key attaId matches the payload key
        // that lists the same path.
        val attachment = Attachment(
            id = UUID.randomUUID().toString().lowercase(Locale.ROOT),
            relateId = startInspectClockIn.id,
            path = selfieMediaItem.path,
            sandboxPath = selfieMediaItem.sandboxPath,
            createTime = newInspect.startTime,
            key = "attaId"
        )
        val attachmentDao = InspectDatabase.getInstance().attachmentDao
        attachmentDao.insertAttachment(attachment)
        // With reporting off, the clock-in stays stored locally and is not uploaded here.
        if (ReportUploader.instance.isReportingEnabled()) {
            realTimeUploadStartInspectClockIn(startInspectClockIn, newInspect)
        }
    }

    /**
     * Runs in its own coroutine, so insertSelfieRecord and startNewInspect do not wait for the
     * upload to finish.
     */
    private fun realTimeUploadStartInspectClockIn(
        startInspectClockIn: InspectIssue,
        newInspect: InspectRecord
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val uploader = ReportUploader.instance
            val uploadResult = uploader.uploadIssueBatch(listOf(startInspectClockIn), newInspect)
            // The local copy is marked uploaded only after a successful upload of an issue that has
            // attachments; it stays stored locally among the patrol's clock-ins.
            if ((startInspectClockIn.getRelateKey().isNotEmpty()) && uploadResult) {
                startInspectClockIn.uploaded = true
                InspectDatabase.getInstance().reportDao.updateReport(startInspectClockIn)
            }
        }
    }

    /**
     * Returns the vehicle's numeric code, which is stored in the inspection's extend data.
     */
    fun parseVehicle(vehicleId: InspectVehicle): Int {
        return vehicleId.code
    }

    /**
     * Finds the vehicle by its code; a code that matches no entry falls back to INSPECT_BY_WALK.
     */
    fun parseVehicle(code: Int): InspectVehicle {
        return InspectVehicle.values().find {
            it.code == code
        } ?: InspectVehicle.INSPECT_BY_WALK
    }

    /**
     * 组装河道信息和巡查关联
     */
    private fun makeRiverInspectRelation(
        task: CydeTroSingleHomeTaskWrapper,
        selfieCheck: Boolean
    ): CydeTroInspectRelation {
        // Keeps the part of the task name before the first hyphen as reachName. For "A-B" it is
        // "A", a name with no hyphen is kept whole, and a null name gives "".
        val splitRiverName = task.name?.split("-")
        val pName = if (!splitRiverName.isNullOrEmpty()) splitRiverName[0] else ""
        return CydeTroInspectRelation(
            reachId = task.id,
            reachName = pName,
            areaCode = task.areaCode,
            selfieCheck = selfieCheck
        )
    }

    /**
     * Serializes the clock-in points with the explicit list type; an empty list gives "[]".
     */
    private fun parseTaskItem(clockInPointList: List<CydeTroClockInPointResponse>): String {
        return AppConfig.gson.toJson(
            clockInPointList,
            typeToken
        )
    }

    /**
     * Flattens the posted task groups and returns the first task marked isCheck. It returns null
     * when no task is checked or no groups have been posted yet.
     */
    val selectedInspectTask: CydeTroSingleHomeTaskWrapper?
        get() = _inspectTask.value?.flatten()?.find {
            it.isCheck
        }

    /**
     * Returns true at the first assigned task; an empty list gives false.
     */
    fun existAssignTask(taskWrappers: List<CydeTroSingleHomeTaskWrapper>): Boolean {
        taskWrappers.forEach {
            if (it.isAssign) {
                return true
            }
        }
        return false
    }

    /**
     *     尝试获取当前定位点
     */
    fun getLocationPoint() {
        startLoadingData()
        // Each fix is posted to locationPoint, and a failed fix posts null, so observers must
        // handle null. The fix, or its failure, ends the loading started here.
        viewModelScope.launch(Dispatchers.IO) {
            // This method never stops the shared helper; only onCleared destroys it.
            aMapLocateUtil.startContinuousLocation(
                AppProvider.getApplication(),
                5,
                AMapLocationListener { aMapLocation ->
                    if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        loadDataSuccess()
                        _locationPoint.postValue(aMapLocation)
                    } else {
                        loadDataFailure()
                        _locationPoint.postValue(null)
                    }
                }
            )
        }
    }

    /**
     * Returns the inspection kept by the last same-relation or different-relation answer, or null.
     */
    fun getTodayUnfinishedInspect(): InspectRecord? {
        return todayUnfinishedInspect
    }

    /**
     * Fetches the number of inspections not yet uploaded and posts it.
     */
    fun getUnuploadedInspectCount() {
        viewModelScope.launch(Dispatchers.IO) {
            val unuploadedInspectCount = repository.fetchUnuploadedInspectCount()
            _unuploadedInspectCount.postValue(unuploadedInspectCount)
        }
    }

    /**
     * Scales a bitmap drawable to the configured width and keeps its aspect ratio; any other
     * drawable comes back unchanged. Example: an intrinsic size of 200×100 with a target of 50 px
     * gives a scale of 0.5 and a height of 25.
     */
    fun scaleDrawable(drawable: Drawable): Drawable {
        if (drawable is BitmapDrawable) {
            val originalDrawable = drawable
            val originalBitmap = originalDrawable.bitmap
            val width = originalDrawable.intrinsicWidth
            val height = originalDrawable.intrinsicHeight

            val targetWidth = AppProvider.getApplication().resources
                .getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.scaled_drawable_width)
            val scale = height.toFloat() / width
            val desiredHeight = (targetWidth * scale).toInt()

            val scaledBitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                targetWidth,
                desiredHeight,
                true
            )
            return BitmapDrawable(AppProvider.getApplication().resources, scaledBitmap)
        }
        return drawable
    }

    /**
     * Declared as a nested class, not an inner one, so it holds no strong reference to the
     * ViewModel. Kotlin still lets it use the outer class's private fields through the instance it
     * gets from the weak reference. Each answer does nothing once the ViewModel has been
     * collected; otherwise it calls loadDataSuccess and posts a value.
     */
    class InspectCheckCallback(
        private val baseInspectViewModelWeakReference: WeakReference<CydeTroSingleHomePageFragmentViewModel>
    ) : TemporaryInspectUploader.UploadResultCallback {

        override fun onNoUnfinishedInspect() {
            baseInspectViewModelWeakReference.get()?.let {
                it.loadDataSuccess()
                it._readyToStartNewInspect.postValue(true)
            }
        }

        /**
         * A same-relation inspection is posted for direct resumption and kept for
         * getTodayUnfinishedInspect.
         */
        override fun onSameRelationInspect(inspect: InspectRecord) {
            baseInspectViewModelWeakReference.get()?.let {
                it.loadDataSuccess()
                it.todayUnfinishedInspect = inspect
                it._resumeTodayUnfinishedInspect.postValue(inspect)
            }
        }

        /**
         * A different-relation inspection is kept as well, but posted to the dialog LiveData
         * instead of being resumed directly.
         */
        override fun onDifferentRelationInspect(inspect: InspectRecord) {
            baseInspectViewModelWeakReference.get()?.let {
                it.loadDataSuccess()
                it.todayUnfinishedInspect = inspect
                it._showResumeTodayUnfinishedInspectDialog.postValue(inspect)
            }
        }

        /**
         * Posts the list of inspections the helper reports as cached.
         */
        override fun onInspectListCached(inspectList: List<InspectRecord>) {
            baseInspectViewModelWeakReference.get()?.let {
                it.loadDataSuccess()
                it._temporaryTodayBeforeInspectSuccess.postValue(inspectList)
            }
        }

    }

}
