/*
 * Drives an inspection page: it loads clock-in points, reach paths, issue reports, the speed limit
 * and requirement states from the repository on IO coroutines, and publishes each through a
 * read-only LiveData backed by a MutableLiveData that initLiveData creates. Clock-in points are
 * converted from GPS to the map SDK's coordinates and posted. checkClockInEnableList then matches
 * them against a location, and autoClockIn binds a new issue to each matched point, stores it and
 * uploads those not yet uploaded. Points are mutated in place (position, bindIssue, autoClockIn,
 * tipsShow), so every later check sees earlier bindings. When finishInspectSelfie is set, saving
 * or stopping an inspection first writes a finish clock-in record and its attachment, then runs
 * the base behaviour on Main.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.viewmodel

import app.core.AppProvider
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.cydetro.inspect.CydeTroInspectSource
import entity.Attachment
import entity.InspectIssue
import entity.InspectRecord
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import log.appLogE
import inspect.base.InspectTrajectoryManager
import app.inspect.cydetro.CydeTroInspectStrategy
import cydetro.OrgHolder
import app.inspect.cydetro.ReportUploader
import app.inspect.cydetro.RequirementStateChecker
import app.inspect.cydetro.RequirementStateLoader
import entity.TrajectoryPoint
import util.DateFormats
import util.InspectUploadUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.common.ReportExtendData
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.bean.IssueNotProcess
import com.telrolia.inspect_for_cydetro.bean.IssueNotUpload
import com.telrolia.inspect_for_cydetro.bean.IssueShowState
import com.telrolia.inspect_for_cydetro.bean.IssueUploaded
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.bean.RequirementStateWrapper
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CydeTroInspectPageViewModel :
    BaseInspectViewModel<CydeTroInspectSource>() {

    /**
     * A single repository instance kept as a field, so initRepository hands back the same object
     * on every call.
     */
    private val cydeTroInspectPageRepository = CydeTroInspectSource()

    override fun initRepository(): CydeTroInspectSource {
        return cydeTroInspectPageRepository
    }

    /**
     * Both getters return the same singleton objects on every access instead of building new
     * helpers.
     */
    override val baseInspectUtil: InspectTrajectoryManager get() {
        return DeprecateInspectManager
    }

    override val inspectUploadUtil: InspectUploadUtil get() {
        return CydeTroInspectStrategy
    }

    /**
     * Holds the list of coordinate lists exactly as getRiverReachPaths returns it.
     */
    private lateinit var _riverTrajectory: MutableLiveData<List<List<LatLng>>>
    lateinit var riverTrajectory: LiveData<List<List<LatLng>>>
        private set
    private lateinit var _reportList: MutableLiveData<List<InspectIssue>>
    lateinit var reportList: LiveData<List<InspectIssue>>
        private set
    /**
     * Internal rather than private, so other code in this module can post clock-in results
     * directly.
     */
    internal lateinit var _clockInPointList: MutableLiveData<List<CydeTroClockInPoint>>
    lateinit var clockInPointList: LiveData<List<CydeTroClockInPoint>>
        private set
    internal lateinit var _enableClockInPointList: MutableLiveData<List<CydeTroClockInPoint>>
    lateinit var enableClockInPointList: LiveData<List<CydeTroClockInPoint>>
        private set
    private lateinit var _showTipsClockInPointList: MutableLiveData<List<CydeTroClockInPoint>>
    lateinit var showTipsClockInPointList: LiveData<List<CydeTroClockInPoint>>
        private set
    private lateinit var _speedOverLimit: MutableLiveData<Boolean>
    lateinit var speedOverLimit: LiveData<Boolean>
        private set
    private lateinit var _existUnProcessIssue: MutableLiveData<Boolean>
    lateinit var existUnProcessIssue: LiveData<Boolean>
    private lateinit var _clockInPointListUpdate: MutableLiveData<List<CydeTroClockInPoint>>
    lateinit var clockInPointListUpdate: LiveData<List<CydeTroClockInPoint>>
        private set
    /**
     * Posted by checkInspectValidState and fetchRequirementState; isAllRequirementValid reads its
     * current value.
     */
    internal lateinit var _inspectRequirementState: MutableLiveData<List<RequirementStateWrapper>>
    lateinit var inspectRequirementState: LiveData<List<RequirementStateWrapper>>

    internal lateinit var _requirementDialogShow: MutableLiveData<InspectOfficerDialogData>
    lateinit var requirementDialogShow: LiveData<InspectOfficerDialogData>

    /**
     * Kept here so the page can reach the markers it has drawn; initLiveData clears the two
     * clock-in lists but not this one.
     */
    val issueMarkerList = mutableListOf<Marker>()

    val clockInPointMarkerList = mutableListOf<Marker>()

    val clockInPointCircleList = mutableListOf<Circle>()

    /**
     * When non-null, temporaryInspect and stopInspect first store a finish clock-in record for it;
     * only initLiveData resets it to null.
     */
    var finishInspectSelfie: MediaItemDataWrapper? = null

    private val coordinateConverter = CoordinateConverter(AppProvider.app)

    /**
     * Assigns every lateinit LiveData pair, so none of them may be read before construction
     * finishes.
     */
    init {
        initLiveData()
    }

    override fun uploadSpeedSlowly(action: Int, description: String) {
    }

    override fun temporaryInspect(
        inspect: InspectRecord,
        type: UploadOrTemporaryType,
        endTime: Long?,
        endLoc: AMapLocationWrapper?
    ) {
        // With no selfie, the base implementation runs unchanged.
        if (finishInspectSelfie == null) {
            super.temporaryInspect(inspect, type, endTime, endLoc)
        } else {
            // For CURRENT, the selfie record is written on IO before the base save runs on Main,
            // so the stored data includes it. Other types only write the record and end the
            // loading state.
            if (type == UploadOrTemporaryType.CURRENT) {
                viewModelScope.launch(Dispatchers.IO) {
                    insertFinishSelfie(inspect)
                    withContext(Dispatchers.Main) {
                        super.temporaryInspect(inspect, UploadOrTemporaryType.CURRENT, endTime, endLoc)
                    }
                }
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    insertFinishSelfie(inspect)
                    withContext(Dispatchers.Main) {
                        loadDataSuccess()
                    }
                }
            }
            loadDataSuccess()
        }
    }

    override fun stopInspect(
        inspect: InspectRecord,
        type: UploadOrTemporaryType,
        stopTime: Long?,
        endPosition: AMapLocationWrapper?,
        notCheckAttachment: Boolean
    ) {
        if (finishInspectSelfie == null) {
            super.stopInspect(inspect, type, stopTime, endPosition, notCheckAttachment)
        } else {
            // Waits for the selfie record to be inserted before the base stop runs on Main, so the
            // stop sees the finish record in the database.
            viewModelScope.launch(Dispatchers.IO) {
                insertFinishSelfie(inspect)
                withContext(Dispatchers.Main) {
                    super.stopInspect(inspect, type, stopTime, endPosition, notCheckAttachment)
                }
            }
        }
    }

    /**
     * Builds a clock-in issue with the fixed point value "finishInspect" and one attachment path,
     * then writes it to the report and attachment tables. Returns at once when no selfie is set.
     */
    suspend fun insertFinishSelfie(inspect: InspectRecord) {
        val finishSelfie = finishInspectSelfie ?: return

        startLoadingData()
        // The "attaId" key here matches the attachment's key below, which ties the stored file to
        // this custom field. Location and time come from the inspection start, and the current
        // time is used when startTime is null.
        val customFinishIssueJsonObject = JSONObject().apply {
            put("pointValue", "finishInspect")
            put("attaId", JSONArray().apply {
                put(finishSelfie.path)
            })
            put("remark", "结束巡河")
        }

        //插入结束巡河的打卡数据
        val inspectReport = InspectIssue(
            id = UUID.randomUUID().toString().lowercase(),
            inspectId = inspect.id,
            reportLoc = inspect.startLocation,
            reportTime = inspect.startTime ?: DateFormats.currentTimeMillis(),
            reportCustom = customFinishIssueJsonObject.toString(),
            extend = ReportExtendData(
                InspectConfigProvider.getClockInConfig() ?: IssueConfig(
                    emptyList(),
                    "结束巡河",
                    null,
                    IssueConfigType("打卡", "clockIn")
                ),
                "finishInspect",
                null,
                null
            ),
            reportType = InspectConfigProvider.getClockInConfig()?.type ?: IssueConfigType("打卡", "clockIn"),
            0,
            null
        )

        //存入数据库
        InspectDatabase.getInstance().reportDao.updateReport(inspectReport)
        //存入附件表
        val selfieAttachment = Attachment(
            UUID.randomUUID().toString().lowercase(),
            inspectReport.id,
            finishSelfie.path,
            finishSelfie.sandboxPath,
            createTime = inspect.beginTime,
            key = "attaId"
        )
        // The attachment row points at the report through inspectReport.id, so it must use the id
        // of the report written just above.
        InspectDatabase.getInstance().attachmentDao.insertAttachment(selfieAttachment)

    }

    /**
     * Calls super first, then replaces every MutableLiveData with a fresh instance. Observers
     * attached to the earlier instances stop receiving values, so they must subscribe again after
     * this runs.
     */
    override fun initLiveData() {
        super.initLiveData()
        _reportList = MutableLiveData()
        reportList = _reportList
        _clockInPointList = MutableLiveData()
        clockInPointList = _clockInPointList
        _riverTrajectory = MutableLiveData()
        riverTrajectory = _riverTrajectory
        _enableClockInPointList = MutableLiveData()
        enableClockInPointList = _enableClockInPointList
        _speedOverLimit = MutableLiveData()
        speedOverLimit = _speedOverLimit
        _showTipsClockInPointList = MutableLiveData()
        showTipsClockInPointList = _showTipsClockInPointList
        _existUnProcessIssue = MutableLiveData()
        existUnProcessIssue = _existUnProcessIssue
        _clockInPointListUpdate = MutableLiveData()
        clockInPointListUpdate = _clockInPointListUpdate
        _inspectRequirementState = MutableLiveData()
        inspectRequirementState = _inspectRequirementState
        _requirementDialogShow = MutableLiveData()
        requirementDialogShow = _requirementDialogShow

        finishInspectSelfie = null
        //清空打卡点
        clockInPointMarkerList.clear()
        clockInPointCircleList.clear()
    }

    /**
     * Runs on IO. Each point's position is overwritten in place with the converted coordinate
     * before the list is posted.
     */
    fun getClockInPoint(inspect: InspectRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            val clockInPointList = repository.getClockInPoints(inspect)
            appLogE("获取到的打卡点列表:${clockInPointList.size}")
            //全部转换成高德坐标系
            coordinateConverter.from(CoordinateConverter.CoordType.GPS)
            clockInPointList.forEach {
                coordinateConverter.coord(it.position)
                it.position = coordinateConverter.convert()
            }
            _clockInPointList.postValue(clockInPointList)
            appLogE("获取到了打卡点列表，准备检查是否有可打卡列表")
            // Passes the freshly loaded list explicitly, because postValue has not necessarily
            // updated _clockInPointList.value yet, and the fallback inside checkClockInEnableList
            // would read a stale or null list. Skipped when no location has been filtered yet.
            AliveLocationFilter.latestResult?.let {
                appLogE("获取到打卡点列表后检查当前是否有可用的打卡点")
                checkClockInEnableList(inspect, it, clockInPointList)
            }
        }
    }

    fun getReachTrajectory(inspect: InspectRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null result posts nothing, so any earlier trajectory stays.
            repository.getRiverReachPaths(inspect)?.let {
                _riverTrajectory.postValue(it)
            }
        }
    }

    fun loadReportList(inspect: InspectRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            // Keeps only issues whose isNormalState is exactly false. An issue with null
            // extendData is dropped, because null == false is false.
            repository.queryIssueItems(inspect).filter {
                it.extendData?.isNormalState == false
            }.apply {
                _reportList.postValue(this)
            }
        }
    }

    fun getRiverId(inspect: InspectRecord?): String {
        // A null inspect or relation is parsed as an empty string. A failed parse or a missing
        // reachId yields "".
        val relation = CydeTroInspectRelation.parseToRiverInspectRelation(inspect?.relation ?: "")
        return relation?.reachId ?: ""
    }

    fun getClockInConfig(): IssueConfig? {
        return InspectConfigProvider.getClockInConfig()
    }

    fun getReportConfig(): IssueConfig? {
        return InspectConfigProvider.getReportConfig()
    }

    fun getSnapshotConfig(): IssueConfig? {
        return InspectConfigProvider.getSnapshotConfig()
    }

    fun checkIsInClockInArea(): Boolean {
        appLogE("判断是否在打卡点内:${clockInPointList.value},,,${enableClockInPointList.value}")
        // True when no points are loaded (null or empty) or at least one enabled point is posted.
        // For example, points [A, B] loaded with an empty enabled list gives false.
        return clockInPointList.value.isNullOrEmpty() || !enableClockInPointList.value.isNullOrEmpty()
    }

    /**
     * 检查当前位置可自动打卡的打卡点，未指定打卡点列表时使用已获取的列表
     */
    fun checkClockInEnableList(
        inspect: InspectRecord?,
        point: AMapLocationWrapper,
        clockInPointList: List<CydeTroClockInPoint>? = null
    ) {
        // Without an explicit list it reads _clockInPointList.value, and the loop is skipped when
        // that is null.
        viewModelScope.launch(Dispatchers.IO) {
            val realClockInPointList = clockInPointList ?: _clockInPointList.value

            var isInClockInCircle = false
            //自动打卡点列表
            val enableClockInPointList = mutableListOf<CydeTroClockInPoint>()
            appLogE("正在检查自动打卡点:${realClockInPointList?.size}")
            realClockInPointList?.forEach {
                val isIn = it.isInClockInArea(point)

                appLogE("坐标是否在打卡点:${it.position},,${point.location.latitude},,${point.location.longitude},,$isIn")
                if (isIn && it.bindIssue == null) {//绑定了就不进行重复绑定和打卡数据处理
                    //加入自动打卡点列表
                    enableClockInPointList.add(it)

                    isInClockInCircle = true
                    appLogE("发起自动打卡上报:${it.position}")
                }
            }

            //先判断是否有自动打卡点
            if (enableClockInPointList.isNotEmpty()) {
                // autoClockIn binds an issue to each newly matched point and sets its tipsShow to
                // true before the reported list below is built. Those points therefore fall out of
                // it. Example: A (unbound, inside), B (bound, tips not shown). The enabled list
                // becomes [A, B] and tips go to [B]. B is included whether or not the location is
                // inside it.
                autoClockIn(inspect, enableClockInPointList)
            }

            //已打卡但尚未提示过的打卡点列表
            val reportedEnableClockInPointList = realClockInPointList.orEmpty()
                .filter { it.bindIssue != null && !it.tipsShow }

            // When a new point was entered, the whole list is reposted so markers refresh, and the
            // enabled list holds the points just clocked in with the bound ones not yet alerted.
            // Otherwise the enabled list is posted only when it has entries, so an older value stays.
            if (isInClockInCircle) {
                _clockInPointListUpdate.postValue(realClockInPointList)
                _enableClockInPointList.postValue(enableClockInPointList + reportedEnableClockInPointList)
                /* 打卡点提示 */
                postClockInTips(reportedEnableClockInPointList)
            } else {
                // Without a newly entered point, nothing is posted unless some bound point still
                // awaits its tip.
                if (reportedEnableClockInPointList.isNotEmpty()) {
                    _enableClockInPointList.postValue(reportedEnableClockInPointList)
                    postClockInTips(reportedEnableClockInPointList)
                }
            }
        }
    }

    override fun initSensorHelper(aMap: AMap) {
        // The helper holds the map only through a weak reference, so the map's lifetime is not
        // tied to it.
        aMapSensorHelper.setMap(WeakReference(aMap))
        aMapSensorHelper.setMode(1)
    }

    private fun postClockInTips(enableClockInPointList: List<CydeTroClockInPoint>) {
        // Posts even when the filtered list is empty, which observers receive as an empty list.
        _showTipsClockInPointList.postValue(
            enableClockInPointList.filter { !it.tipsShow }
        )
    }

    private suspend fun uploadAutoClockInPointList(
        inspect: InspectRecord,
        enableClockInPointList: List<CydeTroClockInPoint>
    ) {
        // A point with no bound issue maps to null, since null == false is false. Already-uploaded
        // issues are skipped too, so only pending bound issues are sent in one batch.
        enableClockInPointList.mapNotNull {
            /* 已上传的不再重复上传 */
            if (it.bindIssue?.uploaded == false) {
                it.bindIssue
            } else {
                null
            }
        }.takeIf { it.isNotEmpty() }?.let {
            appLogE("开始自动打卡上报:${it.size}")
            ReportUploader.uploadIssueBatch(it, inspect)
        } ?: run {
            appLogE("需要自动打卡上报的数量为空")
        }
    }

    private fun createAutoClockInIssue(
        inspect: InspectRecord,
        cydeTroClockInPoint: CydeTroClockInPoint
    ): InspectIssue {
        // Requires a clock-in config: the !! throws NullPointerException when getClockInConfig
        // returns null. reportLoc is the latest filtered location and may be null.
        return InspectIssue(
            id = UUID.randomUUID().toString().lowercase(),
            inspectId = inspect.id,
            reportLoc = AliveLocationFilter.latestResult,
            reportTime = DateFormats.currentTimeMillis(),
            reportCustom = getAutoClockInCustom(cydeTroClockInPoint),
            extend = ReportExtendData(
                getAutoClockInIssueConfig(cydeTroClockInPoint),
                cydeTroClockInPoint.id,
                null,
                null
            ),
            reportType = InspectConfigProvider.getClockInConfig()!!.type,
            0,
            null
        )
    }

    /**
     * Writes the point id under the key of the first TYPE_TEXT line item, or "pointValue" when
     * that key is null. For example, key "site" with id "p1" gives {"site":"p1"}. With no text
     * item the result is "{}".
     */
    private fun getAutoClockInCustom(cydeTroClockInPoint: CydeTroClockInPoint): String {
        val customJsonObject = JSONObject()
        InspectConfigProvider.getClockInConfig()!!.apply {
            for (item in this.line) {
                if (item.view == IssueItemViewType.TYPE_TEXT.type) {
                    customJsonObject.put(
                        item.key ?: "pointValue",
                        cydeTroClockInPoint.id
                    )
                    break
                }
            }
        }
        return customJsonObject.toString()
    }

    private fun getAutoClockInIssueConfig(cydeTroClockInPoint: CydeTroClockInPoint): IssueConfig {
        // Sets itemValue on the first TYPE_TEXT item of the config object it gets and returns that
        // object. The display JSON nests {"id", "showValue"} under the TYPE_TEXT type string. The
        // server JSON uses the same key rule as getAutoClockInCustom.
        return InspectConfigProvider.getClockInConfig()!!.apply {
            for (item in this.line) {
                if (item.view == IssueItemViewType.TYPE_TEXT.type) {
                    val showJsonObject = JSONObject()
                    val serverJsonObject = JSONObject()
                    showJsonObject.put(
                        IssueItemViewType.TYPE_TEXT.type,
                        JSONObject().apply {
                            put("id", cydeTroClockInPoint.id)
                            put("showValue", cydeTroClockInPoint.name)
                        }
                    )
                    serverJsonObject.put(
                        item.key ?: "pointValue",
                        cydeTroClockInPoint.id
                    )
                    item.itemValue = ItemValue(
                        showJsonObject.toString(),
                        serverJsonObject.toString()
                    )
                    break
                }
            }
        }
    }

    fun checkSpeedOverLimit(inspect: InspectRecord, point: AMapLocationWrapper) {
        viewModelScope.launch(Dispatchers.IO) {
            val speedLimit = repository.getSpeedLimit(inspect)
            // Only a strictly greater speed counts. A speed equal to the limit posts false. A
            // value is posted on every call.
            if (point.location.speed > speedLimit) {
                _speedOverLimit.postValue(true)
            } else {
                _speedOverLimit.postValue(false)
            }
        }
    }

    /**
     * False while no state has been posted. A posted empty list gives true, because all on an
     * empty list is true.
     */
    fun isAllRequirementValid(): Boolean = inspectRequirementState.value?.all { it.valid } ?: false

    fun checkInspectValidState(inspect: InspectRecord, type: Int) {
        // Runs on the scope's default dispatcher. Inspect officers get their states from
        // RequirementStateChecker, everyone else from RequirementStateLoader.
        viewModelScope.launch {
            val stateList = if (isInspectOfficer()) {
                RequirementStateChecker.load(inspect)
            } else {
                RequirementStateLoader.load(inspect)
            }
            _inspectRequirementState.postValue(stateList)
        }
    }

    /**
     * With a null inspect nothing is bound. It posts a location-change event on Main and returns.
     */
    internal suspend fun autoClockIn(inspect: InspectRecord?, enableClockInPointList: List<CydeTroClockInPoint>) {
        if (inspect == null) {
            withContext(Dispatchers.Main) {
                DeprecateInspectManager.postLocationChangedForCydeTro()
            }
            appLogE("当前巡查异常，无法自动打卡")
            return
        }
        /* 先绑定，再统一上报 */
        appLogE("准备自动打卡:${enableClockInPointList.size}")
        // Binding, the flags and the database write happen for every point before any upload. The
        // flags set here are what later checks use to skip these points.
        enableClockInPointList.forEach {
            createAutoClockInIssue(
                inspect,
                it
            ).apply {
                it.bindIssue = this
                it.autoClockIn = true
                it.tipsShow = true
                /* 本地数据库插入数据 */
                InspectDatabase.getInstance().reportDao.updateReport(this)
            }
        }

        uploadAutoClockInPointList(inspect, enableClockInPointList)
    }

    fun fetchRequirementState(currentInspect: InspectRecord?, buttonClick: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                startLoadingData()
            }
            // Posted from the IO thread. Loading ends on Main only after the dialog branch below.
            _inspectRequirementState.postValue(repository.queryRequirementState(currentInspect))
            withContext(Dispatchers.Main) {
                // A button click lists the goals to users who are not inspect officers; an officer's
                // finish (no click) gets the officer's dialog.
                if (buttonClick && !isInspectOfficer()) {
                    // Queries the repository a second time rather than reusing the posted list. An
                    // officer with a click, or a non-officer without one, gets no dialog here.
                    _requirementDialogShow.postValue(InspectOfficerDialogData(repository.queryRequirementState(currentInspect).toMutableList(), false, InspectOfficerDialogData.TRIGGER_ACTION_BUTTON_CLICK))
                } else if (!buttonClick && isInspectOfficer()) {
                    loadRequirementDialog(currentInspect)
                }
                loadDataSuccess()
            }
        }
    }

    fun checkExistUnProcessIssue(inspect: InspectRecord) {
        startLoadingData()
        viewModelScope.launch(Dispatchers.IO) {
            val allIssueList = repository.queryIssueItemsFallback(inspect)
            // Uses the fallback query and is true as soon as any issue classifies as not
            // processed.
            val existNoProcess = allIssueList.firstOrNull { getUploadState(it) is IssueNotProcess } != null
            loadDataSuccess()
            _existUnProcessIssue.postValue(existNoProcess)
        }
    }

    internal fun getUploadState(issue: InspectIssue): IssueShowState {
        // Uploaded takes precedence. Otherwise handleType 2 with null or empty selfCustom is not
        // processed, and any other case is not uploaded. For example, uploaded=false,
        // handleType=2, selfCustom="" gives IssueNotProcess.
        return if (issue.uploaded) {
            IssueUploaded
        } else if (issue.handleType == 2 && issue.selfCustom.isNullOrEmpty()) {
            // 处理状态为2且没有处理内容时视为未处理
            IssueNotProcess
        } else {
            IssueNotUpload
        }
    }

    fun setNotShowClockInTips(clockInPointList: List<CydeTroClockInPoint>) {
        // Marks the given points in place, so later clock-in checks leave them out of the reported
        // list and the tips.
        for (point in clockInPointList) {
            point.tipsShow = true
        }
    }

    fun splitTrajectory(trajectoryList: List<TrajectoryPoint>?): List<Map.Entry<String, List<TrajectoryPoint>>>? {
        // groupBy keeps keys in first-seen order, so segments "1","1","2" give two entries, "1"
        // then "2". A null input returns null.
        return trajectoryList?.groupBy { point ->
            return@groupBy point.segmentNumber
        }?.entries?.toList()
    }

    fun isInspectOfficer(): Boolean {
        return OrgHolder.isInspectOfficer()
    }
}
