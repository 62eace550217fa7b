/*
 * Backs the inspection page by giving the shared base view model this module's repository,
 * trajectory manager and uploader. It loads the issues reported for one record into LiveData on an
 * IO coroutine. It also picks the issue-report config by matching the issue type's name, and
 * builds the river-related collection URL from InspectConfig. _reportList is created in
 * initLiveData, which init calls, so reportList works only once construction has finished.
 */
package com.telrolia.inspect_for_xgy.inspectpage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueConfigType
import inspect.base.InspectTrajectoryManager
import inspect.data2.InspectListRepository
import inspect2.InspectRunner
import app.inspect.remote.InspectRecordUploader
import util.InspectConfig
import util.InspectUploadUtil
import entity.InspectIssue
import entity.InspectRecord
import log.Logger
import inspect2.InspectConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 巡检ViewModel
 */
class XgyInspectViewModel : BaseInspectViewModel<InspectListRepository>() {

    /**
     * The getter reads the lateinit field directly, so it throws if it is read before initLiveData
     * has assigned _reportList.
     */
    val reportList: LiveData<List<InspectIssue>> get() = _reportList
    private lateinit var _reportList: MutableLiveData<List<InspectIssue>>

    val issueMarkerList = mutableListOf<Marker>()

    private val xgyInspectRepository = InspectListRepository()

    /**
     * Runs after the field initializers, so _reportList is assigned before any caller can observe
     * reportList.
     */
    init {
        initLiveData()
    }

    override fun initLiveData() {
        // The base setup runs first, so the base LiveData exist alongside this class's own.
        super.initLiveData()
        _reportList = MutableLiveData()
    }

    /**
     * Both getters return the shared InspectRunner and InspectRecordUploader objects, not new
     * instances, so their state is shared with every other user of those objects.
     */
    override val baseInspectUtil: InspectTrajectoryManager
        get() = InspectRunner

    override val inspectUploadUtil: InspectUploadUtil
        get() = InspectRecordUploader

    override fun uploadSpeedSlowly(action: Int, description: String) {
    }

    /**
     * Returns the single instance built when the view model was constructed, so the base class and
     * this class use the same repository.
     */
    override fun initRepository(): InspectListRepository {
        return xgyInspectRepository
    }

    override fun initSensorHelper(aMap: AMap) {
        // A weak reference lets the map be collected even though the helper still holds it.
        aMapSensorHelper.setMap(WeakReference(aMap))
        aMapSensorHelper.setMode(1)
    }

    /**
     * 获取上报问题列表
     */
    fun loadReportList(inspect: InspectRecord) {
        // The query runs off the main thread, so the result is delivered with postValue; if two
        // loads overlap, the one that posts last wins.
        viewModelScope.launch(Dispatchers.IO) {
            _reportList.postValue(repository.queryInspectItems(inspect))
        }
    }

    fun getDailyCleanConfig(): IssueConfig {
        // These getters use !!, so they throw if InspectConfigProvider has not loaded the matching
        // config yet.
        return InspectConfigProvider.dailyCleanConfig!!
    }

    fun getReportConfig(): IssueConfig {
        return InspectConfigProvider.reportConfig!!
    }

    fun getSafeReportConfig(oldSafeReport: Boolean): IssueConfig {
        return if (oldSafeReport) {
            InspectConfigProvider.oldSafeReportConfig!!
        } else {
            InspectConfigProvider.safeReportConfig!!
        }
    }

    /**
     * "平安" is checked before "日常", so a name that contains both picks the safe-report config. A
     * null type or name falls through to the general report config.
     */
    fun getReportConfigByIssueType(reportType: IssueConfigType?, oldSafeReport: Boolean): IssueConfig {
        return when {
            reportType?.name?.contains("平安") == true -> {
                getSafeReportConfig(oldSafeReport)
            }
            reportType?.name?.contains("日常") == true -> {
                getDailyCleanConfig()
            }
            else -> {
                getReportConfig()
            }
        }
    }

    fun getRiverRelateCollectionUrl(): String? {
        // 获取baseUrl，如果包含结尾的斜杠，则去掉
        val baseUrl = InspectConfig.baseUrl?.removeSuffix("/")
        // 截取sysId前四位
        val tenantId = InspectConfig.sysId.take(4)
        // 默认路径
        val defaultPath = "/apps/@sc/mobile/index.html#/apppshsj"

        // 获取后台配置的相对路径，如果为空则使用默认路径
        var navigationPath = InspectConfig.riverRelatedUrl.orEmpty().ifEmpty { defaultPath }

        // 确保路径以斜杠开头
        if (!navigationPath.startsWith("/")) {
            // The leading slash is added so the path joins the slash-stripped baseUrl with exactly
            // one separator.
            navigationPath = "/$navigationPath"
        }
        // If the configured path already has a query, tenantId is appended with "&" rather than
        // starting a second query with "?".
        val fullUrl = "$baseUrl$navigationPath${if (navigationPath.contains("?")) "&" else "?"}tenantId=$tenantId"
        Logger.e("最终url:$fullUrl")
        return fullUrl
    }

}
