/*
 * Drives an abstract issue-report screen: it reads launch extras, loads or reuses a form config,
 * saves the filled items, and returns the saved report to the caller. observeViewModel runs the
 * setup. It reads the extras, registers two result launchers and assigns baseIssueViewBiding, then
 * either loads a fresh config or reuses the one stored on the existing issue. A save goes through
 * the view model in this order: checkFilled, then unFilledItemList, then optionally an assignee
 * pick (0x504), then postItemValues, then itemValueList, then saveOrRefreshIssue, and finally
 * backToInspectPageWithReport. The view model's uploadType (0 plain, 1 assign, 2 self-deal) picks
 * the branches along that path. A forever-observer on AliveLocationFilter resumes any coroutine
 * waiting in awaitLocation.
 */
package com.telrolia.ecloudinspectbase.base.issue.view.activity

import app.inspect.adapter.IssueListAdapter
import entity.InspectIssue
import entity.InspectRecord
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import com.amap.api.location.AMapLocation
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueItemFilledBean
import com.telrolia.ecloudinspectbase.base.issue.bean.LocationPoiItemData
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueViewModel
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.databinding.ActivityEcloudInspectIssueBinding
import com.telrolia.widget.view.AlphaButton
import log.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Description: 问题上报页面
 */
abstract class BaseIssueActivity<VB : ViewBinding, VM : BaseIssueViewModel<*>> :
    BaseActivity<VB, VM>() {

    //问题上报记录
    var bindIssueReport: InspectIssue? = null
        /**
         * Filled only from the bindIssueParcelable extra. When it is null, a fresh config is
         * loaded and a delete request reports failure.
         */
        private set

    //巡检上报记录
    var inspectParcelable: InspectRecord? = null
        /**
         * Real-time upload in backToInspectPageWithReport runs only when this is non-null. It is
         * also passed to the save call and to the watermark name.
         */
        private set

    //部位任务id
    var taskItemTaskId: String? = null
        /**
         * Read from the taskItemTaskId extra and only forwarded to saveOrRefreshIssue.
         */
        private set

    /**
     * Only matters while editing is disabled. onSelfDealReturned clears it once a report comes
     * back uploaded.
     */
    private var btnDeleteVisible = false

    //adapter
    private var issueAdapter: IssueListAdapter? = null

    /**
     * Each launcher keeps one callback, and a later registerFirstLauncher or
     * registerSecondLauncher call replaces the earlier one. The callback is read when a result
     * arrives, not when the launch starts.
     */
    private var firstResultCallback: ((ActivityResult) -> Unit)? = null
    private var secondResultCallback: ((ActivityResult) -> Unit)? = null

    //binding
    lateinit var baseIssueViewBiding: ActivityEcloudInspectIssueBinding

    //第一个launcher
    private var firstResultLauncher: ActivityResultLauncher<Intent>? = null

    //第二个launcher
    private var secondResultLauncher: ActivityResultLauncher<Intent>? = null

    //是否允许编辑
    var editEnabled = true
        /**
         * Defaults to true, or to the editEnable extra. It becomes false only when a self-deal
         * report returns already uploaded. It drives button visibility, adapter editability and
         * back-press handling.
         */
        private set

    /**
     * Becomes true once both launchers are registered and false again in onDestroy. The
     * register*Launcher methods return null whenever it is false.
     */
    private val launchersRegistered = AtomicBoolean(false)

    /**
     * Network state changes are ignored here.
     */
    override fun handleNetworkState(state: NetworkState) {
    }

    /**
     * This screen asks for no runtime permissions.
     */
    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    /**
     * baseIssueViewBiding is lateinit and assigned in observeViewModel. If this runs first, the
     * property access throws UninitializedPropertyAccessException.
     */
    override fun initToolbar() {
        super.initToolbar()
        baseIssueViewBiding.btnCancel.setOnClickListener(::onCheckModifiedClick)
        baseIssueViewBiding.btnSave.setOnClickListener(::onSaveClick)
        baseIssueViewBiding.btnDelete.setOnClickListener(::onDeleteClick)
    }

    override fun initView() {
        super.initView()
        // observeForever is not bound to the lifecycle, so onDestroy removes this observer.
        // locationObserver is declared at the end of the class but is set during construction,
        // before initView can run.
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)
        //渲染页面
        viewModel.issueConfig.observe(this) { issueConfig ->
            issueConfig?.let {
                // Each config emission builds a new adapter, so re-posting the config re-renders
                // the whole list.
                renderIssueConfig(it)
            }
        }
        //存在未填写项时提示
        viewModel.unFilledItemList.observe(this) { unFilledItemList ->
            onUnFilledItems(unFilledItemList)
        }
        //存在修改项时提示
        viewModel.modifiedItemList.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                // The list comes from checkModified, which the cancel button and back press
                // trigger. A non-empty list asks for confirmation before leaving, and an empty one
                // leaves at once.
                showConfirmWithCancel("是否放弃编辑?", {
                    finish()
                }, {})
            } else {
                finish()
            }
        }
        //保存信息
        viewModel.itemValueList.observe(this) {
            // Emitted after postItemValues. A non-empty list triggers the save with the current
            // location and the optional reportIcon extra.
            if (!it.isNullOrEmpty()) {
                viewModel.saveOrRefreshIssue(
                    bindIssueReport,
                    inspectParcelable,
                    taskItemTaskId,
                    getLocationPoint(),
                    intent.extras?.getString("reportIcon")
                )
            } else {
                showMessageDialog("出现错误，请退出重试！")
            }
        }
        //保存或刷新问题记录成功
        viewModel.saveIssueResult.observe(this) {
            // Both a new save and a refresh of an existing issue end in
            // backToInspectPageWithReport.
            backToInspectPageWithReport(it)
        }
        viewModel.refreshIssueResult.observe(this) {
            backToInspectPageWithReport(it, true)
        }
        //删除成功
        viewModel.deleteReport.observe(this) {
            finishAfterDelete()
        }
        //上报后上报类型
        viewModel.bindReportUploadType.observe(this) {
            // A null upload type adds no extra button.
            it?.let(::handleUploadTypeChange)
        }
        //实时上传成功
        viewModel.realTimeUploadResult.observe(this) { uploadResult ->
            if (uploadResult.report.reportId.isNotEmpty()) {
                val resultIntent = Intent()
                resultIntent.putExtras(bundleOf("bindIssueParcelable" to uploadResult.report))
                setResult(RESULT_OK, resultIntent)
                if (!uploadResult.result) {
                    showToast("实时上报失败，已为您保存至本地！")
                } else {
                    showToast("保存成功!")
                }
                finish()
            } else {
                if (uploadResult.result) {
                    showToast("上报成功！")
                    finish()
                } else {
                    showMessageDialog("上报失败，请重试！")
                }
            }
        }
        //指派人员信息
        viewModel.issueActorData.observe(this) {
            // Null and empty actor data both go to onActorEmpty.
            if (it.isNullOrEmpty()) {
                onActorEmpty()
            } else {
                onActorSelected(it)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        //预初始化调用
        onPreInit()
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why registration happens during setup. Each launcher forwards to whatever callback is
        // stored when the result arrives.
        firstResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            firstResultCallback?.invoke(result)
        }
        secondResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLocationAdjusted(result)
            // The location result is applied first, so the subclass callback already sees the
            // updated locationPoint extra.
            secondResultCallback?.invoke(result)
        }
        launchersRegistered.set(true)
        //删除按钮是否显示
        btnDeleteVisible = intent.extras?.getBoolean("btnDeleteVisible", false) ?: false
        //页面试图绑定
        baseIssueViewBiding = ActivityEcloudInspectIssueBinding.bind(viewBinding.root)
        //是否可以编辑
        editEnabled = intent.extras?.getBoolean("editEnable", true) ?: true
        //部位任务id
        taskItemTaskId = intent.extras?.getString("taskItemTaskId")
        //巡检任务
        inspectParcelable = intent.extras?.getParcelable("inspectParcelable")
        //问题上报记录
        bindIssueReport = intent.extras?.getParcelable("bindIssueParcelable")
        // This runs after the binding exists and editEnabled has been read, because both are
        // needed to set the buttons.
        updateButtonVisibility()
        if (needFetchActor()) {
            //先获取指派人员再加载
            viewModel.loadActors()
        }
        // The result arrives through bindReportUploadType and is handled in
        // handleUploadTypeChange.
        if (needCheckUploadType()) {
            //检查上报类型
            viewModel.checkIssueUploadType(bindIssueReport)
        }
        //是否重新获取问题配置
        if (bindIssueReport == null) {
            //不存在，加载问题界面配置数据
            viewModel.loadIssueConfig(intent.extras)
        } else {
            //存在，使用上次配置
            bindIssueReport?.extendData?.let {
                // If extendData or itemConfig is null, no config is loaded or set, and the list is
                // never rendered.
                it.itemConfig?.let { config ->
                    viewModel.updateIssueConfig(config)
                }
            }
        }
    }

    /**
     * 处理上报类型
     */
    private fun handleUploadTypeChange(uploadType: Int) {
        // Type 1 adds a view-assignment button. Type 2 adds a view-self-deal button when a
        // self-deal result already exists, and a self-deal button otherwise. Any other value adds
        // nothing.
        when (uploadType) {
            1 -> {
                //查看指派
                addViewAssignButton()
            }

            2 -> {
                if (viewModel.checkSelfDealHaveResult(bindIssueReport)) {
                    addViewSelfDealButton()
                } else {
                    addSelfDealButton()
                }
            }
        }
    }

    /**
     * 存在未填写项时提示
     */
    open fun onUnFilledItems(unFilledItemList: List<IssueItemFilledBean>?) {
        // Only the first unfilled item's tips are shown. For example, with two unfilled items,
        // only the first one's message appears.
        if (!unFilledItemList.isNullOrEmpty()) {
            showAlert(unFilledItemList.first().tips)
        } else {
            // For assignment, an assignee is picked first through request 0x504. Its result calls
            // postItemValues, which leads to the save in the itemValueList observer.
            if (viewModel.uploadType == 1) {
                // When buildAssignIntent returns null, nothing is launched and the save stops
                // here.
                buildAssignIntent(viewModel.assignJsonString)?.let {
                    startActivityForResult(it, 0x504)
                }
            } else {
                viewModel.postItemValues()
            }
        }
    }

    open fun addSelfDealButton() {
        // The three add*Button methods inflate the same layout and differ only in text and click
        // handler. Each call appends another button to llBtnRoot.
        val btn = LayoutInflater.from(this).inflate(
            R.layout.p,
            baseIssueViewBiding.llBtnRoot,
            false
        ) as? AlphaButton
        btn?.let {
            it.text = "自行处理"
            it.setOnClickListener(::onSelfDealClick)
        }
        baseIssueViewBiding.llBtnRoot.addView(btn)
    }

    /**
     * 更新按钮可见状态
     */
    open fun updateButtonVisibility() {
        // When read-only, cancel and save are hidden and delete follows btnDeleteVisible. When
        // editable, cancel and save are shown and delete is always hidden.
        if (!editEnabled) {
            baseIssueViewBiding.btnCancel.visibility = View.GONE
            baseIssueViewBiding.btnSave.visibility = View.GONE
            //不可编辑时按配置显示删除按钮
            baseIssueViewBiding.btnDelete.visibility = if (btnDeleteVisible) View.VISIBLE else View.GONE
        } else {
            baseIssueViewBiding.btnCancel.visibility = View.VISIBLE
            baseIssueViewBiding.btnSave.visibility = View.VISIBLE
            //允许编辑时把删除按钮隐藏
            baseIssueViewBiding.btnDelete.visibility = View.GONE
        }
    }

    open fun addViewSelfDealButton() {
        val btn = LayoutInflater.from(this).inflate(
            R.layout.p,
            baseIssueViewBiding.llBtnRoot,
            false
        ) as? AlphaButton
        btn?.let {
            it.text = "查看自行处理"
            it.setOnClickListener(::onViewSelfDealClick)
        }
        baseIssueViewBiding.llBtnRoot.addView(btn)
    }

    open fun resetUploadAndCheck() {
        // Resetting to 0 makes the save button do a plain save even after an assign or self-deal
        // flow. The result of checkFilled comes back through unFilledItemList.
        viewModel.uploadType = 0
        viewModel.checkFilled()
    }

    open fun addViewAssignButton() {
        val btn = LayoutInflater.from(this).inflate(
            R.layout.p,
            baseIssueViewBiding.llBtnRoot,
            false
        ) as? AlphaButton
        btn?.let {
            it.text = "查看指派"
            it.setOnClickListener(::onViewAssignClick)
        }
        baseIssueViewBiding.llBtnRoot.addView(btn)
    }

    /**
     * The callback is stored even when null is returned. It would then still receive results from
     * a launcher registered later.
     */
    fun registerSecondLauncher(callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent>? {
        this.secondResultCallback = callback
        if (launchersRegistered.get()) {
            return secondResultLauncher
        }
        return null
    }

    fun registerFirstLauncher(callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent>? {
        this.firstResultCallback = callback
        if (launchersRegistered.get()) {
            return firstResultLauncher
        }
        return null
    }

    /**
     * 处理问题上报配置
     */
    open fun renderIssueConfig(config: IssueConfig) {
        // The adapter takes the current editEnabled, so rendering again after editing is disabled
        // makes the list read-only.
        baseIssueViewBiding.issueActionBar.tvTitle.text = config.name
        //adapter
        issueAdapter = IssueListAdapter(config.line, editEnabled)
        //列表
        baseIssueViewBiding.rvIssueItem.layoutManager = LinearLayoutManager(this)
        baseIssueViewBiding.rvIssueItem.adapter = this.issueAdapter
    }

    /**
     * Hook for subclasses, called in the self-deal flow when the saved report has no self-deal
     * content yet.
     */
    open fun onReportReady(report: InspectIssue) {
        //do nothing
    }

    /**
     * 保存问题信息，需要上报或者刷新，并返回RESULT_OK
     * @param isRefresh true 刷新 false 非刷新
     */
    open fun backToInspectPageWithReport(report: InspectIssue?, isRefresh: Boolean = false) {
        // For self-deal (type 2), the report is handed to onReportReady only when selfCustom is
        // empty. Otherwise the loading state is not cleared here. For other types, the report is
        // either uploaded in real time or returned directly. A null report shows a failure toast.
        if (report != null) {
            // For self-dealing, a report is handed on only when its self-deal info is empty.
            // Otherwise nothing happens here.
            if (viewModel.uploadType == 2) {
                if (report.selfCustom.isNullOrEmpty()) {
                    //自行处理选择了上报，需要填写内容
                    viewModel.loadDataSuccess()
                    //需要通知外部，自行处理类型时上报内容为空，可传递数据
                    onReportReady(report)
                }
            } else {
                // The outcome of the real-time upload arrives in the realTimeUploadResult
                // observer, which finishes the screen.
                if (viewModel.supportRealTimeUpload() && inspectParcelable != null) {
                    viewModel.realTimeUpload(report, inspectParcelable!!)
                } else {
                    viewModel.loadDataSuccess()
                    finishWithReport(report)
                }
            }
        } else {
            viewModel.loadDataSuccess()
            showToast("保存失败！")
        }
    }

    /**
     * The caller receives the saved report under the bindIssueParcelable key along with RESULT_OK.
     */
    fun finishWithReport(report: InspectIssue) {

        val resultIntent = Intent()
        resultIntent.putExtras(bundleOf("bindIssueParcelable" to report))
        setResult(RESULT_OK, resultIntent)
        showToast("保存成功!")
        finish()
    }

    /**
     * 指派人员窗口加载
     */
    abstract fun needFetchActor(): Boolean

    abstract fun onActorEmpty()
    abstract fun onActorSelected(actorJsonString: String)

    /**
     * 检查上报类型
     */
    abstract fun needCheckUploadType(): Boolean

    /**
     * 开始查看自行处理窗口
     */
    abstract fun viewSelfDeal(report: InspectIssue)

    /**
     * 开始自行处理窗口
     */
    abstract fun buildSelfDealIntent(report: InspectIssue): Intent?

    /**
     * 指派对象
     */
    abstract fun buildAssignIntent(assignData: String?): Intent?

    /**
     * 自行处理窗口返回
     */
    open fun onSelfDealReturned(report: InspectIssue?) {
        // The inspect screen is refreshed only if BaseInspectActivity's static refresher is set.
        BaseInspectActivity.inspectRefresher?.refreshActivity()
        // An uploaded self-deal report locks the form: buttons are hidden, delete is hidden and
        // the list is re-rendered read-only.
        if (report != null && report.isUploaded) {
            //上报后，需要将内容全部隐藏
            editEnabled = false
            btnDeleteVisible = false
            updateButtonVisibility()
            viewModel.issueConfig.value?.let(::renderIssueConfig)
        }
        //查看自行处理
        val btn = baseIssueViewBiding.llBtnRoot.findViewById<AlphaButton>(R.id.d)
        btn?.let {
            it.text = "查看自行处理"
            it.setOnClickListener {
                report?.let { issue ->
                    viewSelfDeal(issue)
                }
            }
        }
    }

    // ===============扩展方法==============

    open fun shouldShowSaveButton(): Boolean = true

    /**
     * 获取位置信息
     */
    val locationPoint: AMapLocationWrapper? @JvmName("locationPointValue") get() = getLocationPoint()

    /**
     * The location comes from the launch extras, and onLocationAdjusted writes the adjusted point
     * back to the same key.
     */
    open fun getLocationPoint(): AMapLocationWrapper? {
        return intent.extras?.getParcelable("locationPoint")
    }

    /**
     * 获取问题分组资源
     */
    fun getIssueBundleGroup(): IssueBundleShowValue? {
        return intent.extras?.getParcelable("issueBundleGroup")
    }

    /**
     * 获取问题提示资源
     */
    fun getIssueBundleNote(): IssueBundleShowValue? {
        return intent.extras?.getParcelable("issueBundleNote")
    }

    /**
     * 获取问题资源
     */
    fun getIssueBundle(): IssueBundleShowValue? {
        return intent.extras?.getParcelable("issueBundle")
    }

    /**
     * 生成水印信息
     */
    open fun createWatermark(position: String?): WatermarkBean? {
        // The position "bottom" gives the default watermark. Any other value, including null,
        // gives a "cover" watermark built from the name, coordinates and address. Without a
        // location these fields are null. The address joins city, district and POI name with no
        // separator, for example "CityDistrictPark".
        if (position == "bottom") {
            return createDefaultWatermark()
        } else {
            val locationPoint = getLocationPoint()?.location
            //水印所需参数
            val name: String? = viewModel.getWaterMarkName(
                intent.extras, inspectParcelable, bindIssueReport
            )
            val lat: Double? = locationPoint?.latitude
            val lng: Double? = locationPoint?.longitude
            val cityAddress = locationPoint?.let {
                "${locationPoint.city}${locationPoint.district}${locationPoint.poiName}"
            }
            return WatermarkBean(
                "cover",
                name,
                lat,
                lng,
                cityAddress
            )
        }
    }

    open fun createDefaultWatermark() = WatermarkBean()

    /**
     * 0x504 is the assignee picker and 0x554 is the self-deal screen. Other request codes are left
     * to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0x504 -> {
                if (resultCode == RESULT_OK) {
                    // The chosen actor is stored and the items are posted again, which continues
                    // the save through the itemValueList observer.
                    val actorDataJsonString = data?.extras?.getString("baseIssueActorResult")
                    Logger.e("指派人员信息:$actorDataJsonString")
                    viewModel.setActorResult(actorDataJsonString)
                    //再次提交
                    viewModel.postItemValues()
                } else {
                    // Cancelling the picker stops the save and asks the user to choose an
                    // assignee.
                    showMessageDialog("请选择指派人员！")
                }
            }

            0x554 -> {
                // A cancelled self-deal screen changes nothing.
                if (resultCode == RESULT_OK) {
                    //自行处理返回数据
                    val report = data?.extras?.getParcelable<InspectIssue>("bindIssueParcelable")
                    onSelfDealReturned(report)
                }
            }
        }
    }

    fun onLocationAdjusted(activityResult: ActivityResult) {
        if (activityResult.resultCode == RESULT_OK) {
            val locationAdjustResult = activityResult.data?.getParcelableExtra<LocationPoiItemData>("locationAdjustResult")
            if (locationAdjustResult != null) {
                // Builds an AMapLocation with provider "lbs" from the picked POI. Its title
                // becomes the poiName that createWatermark uses.
                val location = AMapLocation("lbs")
                location.latitude = locationAdjustResult.latLng.latitude
                location.longitude = locationAdjustResult.latLng.longitude
                location.address = locationAdjustResult.address
                location.city = locationAdjustResult.city
                location.district = locationAdjustResult.district
                location.poiName = locationAdjustResult.title
                val locationPoint = AMapLocationWrapper(location, true, "")
                //写回当前页面的启动参数
                intent.extras?.let {
                    it.putParcelable("locationPoint", locationPoint)
                    intent.putExtras(it)
                }
            }
        }
    }

    /**
     * Holds at most one coroutine waiting in awaitLocation.
     */
    private var locationContinuation: Continuation<AMapLocationWrapper>? = null

    /**
     * The weak reference stops the forever-observer from keeping a destroyed activity alive.
     */
    private class LocationObserver(
        private val activityRef: WeakReference<BaseIssueActivity<*, *>>
    ) : Observer<AMapLocationWrapper?> {
        /**
         * Null locations are ignored. The continuation is cleared after resuming because a second
         * resume would throw IllegalStateException.
         */
        override fun onChanged(location: AMapLocationWrapper?) {
            location?.let {
                val activity = activityRef.get()
                if (activity != null) {
                    activity.locationContinuation?.resume(it)
                    Logger.e("问题界面监听到定位变化:$location")
                    activity.locationContinuation = null
                }
            }
        }
    }

    /**
     * Resumes at once when a cached latest result exists, otherwise waits for the observer. A
     * second call while one is pending replaces the first continuation, and the first is then
     * never resumed.
     */
    open suspend fun awaitLocation(): AMapLocationWrapper = suspendCoroutine { continuation ->
        locationContinuation = continuation
        AliveLocationFilter.latestResult?.let {
            continuation.resume(it)
            locationContinuation = null
        }
    }

    abstract suspend fun loadDialogItems(): List<DialogItemSelectDataWrapper>

    abstract suspend fun loadFrontCheckItems(): List<FrontCheckSelectorItemData>

    abstract suspend fun loadBehindCheckItems(): List<BehindCheckSelectorItemData>

    abstract suspend fun loadExpandGroupItems(configGroupName: String): List<ExpandMultiGroupTypeData>

    //默认无数据，由子类提供
    open suspend fun queryItem(type: String, value: String?): Any? {
        return null
    }

    //默认无数据，由子类提供
    open suspend fun queryItemSuspend(type: String, value: String?): Any? {
        return null
    }

    private fun onViewAssignClick(view: View) {
        // Shows the view model's assignment text for the current issue in a dialog.
        showMessageDialog(viewModel.getAssignShowText(bindIssueReport))
    }

    private fun onViewSelfDealClick(view: View) {
        bindIssueReport?.let {
            viewSelfDeal(it)
        }
    }

    private fun onSelfDealClick(view: View) {
        // Without a bound issue, or when buildSelfDealIntent returns null, the click does nothing.
        bindIssueReport?.let {
            val intent = buildSelfDealIntent(it)
            intent?.let { data ->
                startActivityForResult(data, 0x554)
            }
        }
    }

    private fun onSaveClick(view: View) {
        // The save button starts the save flow by resetting the upload type and checking required
        // items.
        resetUploadAndCheck()
    }

    private fun onCheckModifiedClick(view: View) {
        viewModel.checkModified()
    }

    private fun onDeleteClick(view: View) {
        showConfirmWithCancel("确定删除该问题？", {
            // Deleting with no bound issue shows a failure dialog. Success arrives through
            // deleteReport.
            if (bindIssueReport != null) {
                viewModel.deleteIssue(bindIssueReport!!)
            } else {
                showMessageDialog("删除失败！")
            }
        }, {})
    }

    /**
     * 删除完毕后的返回信息
     */
    private fun finishAfterDelete() {
        // A successful delete returns RESULT_OK with no report in the intent.
        setResult(RESULT_OK, Intent())
        showToast("删除成功!")
        finish()
    }

    override fun onBackPressed() {
        // While editing, back press goes through checkModified, and the modifiedItemList observer
        // then decides whether to ask before finishing.
        if (editEnabled) {
            viewModel.checkModified()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 预初始化
     */
    open fun onPreInit() {

    }

    override fun onDestroy() {
        // After this, the register*Launcher methods return null. A coroutine still waiting in
        // awaitLocation is never resumed once its continuation is dropped.
        launchersRegistered.set(false)
        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)
        locationContinuation = null
        super.onDestroy()
    }

    /**
     * Set during construction so that initView and onDestroy use the same observer instance.
     */
    private val locationObserver = LocationObserver(WeakReference(this))

    companion object
}
