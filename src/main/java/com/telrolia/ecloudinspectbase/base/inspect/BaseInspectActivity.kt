/*
 * An abstract activity base for inspection pages that loads the inspection record, asks the view
 * model to check inspection state, and reacts to the view model's events by resuming, starting,
 * stashing or uploading an inspection. observeViewModel launches loadInspectData and then
 * startInspectCheck in sequence, so the check sees the record, relation and flags read from the
 * intent. Outcomes arrive through the observers registered in initView, which lead to the resume
 * dialog, the save-or-upload dialog or handleInspectResult. The CURRENT type acts on
 * currentInspect and closes the page after success, while PREVIOUS acts on previousInspect and
 * then calls onStartNewInspect.
 */
package com.telrolia.ecloudinspectbase.base.inspect

import entity.InspectRecord
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.common2.NamedStore
import app.core.AppProvider
import app.location.filter.AMapLocationWrapper
import app.router.RouterFacade
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import inspect.base.InspectTrajectoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.InvalidationListener
import log.Logger
import dialog.ConfirmDialog
import androidx.viewbinding.ViewBinding
import java.lang.ref.WeakReference

/**
 * 巡查界面基类
 */
abstract class BaseInspectActivity<V : ViewBinding, VM : BaseInspectViewModel<*>> : BaseActivity<V, VM>() {
    companion object {
        /**
         * Set only inside this class, in observeViewModel; the activity is held through a
         * WeakReference so this static field does not by itself keep a destroyed page alive.
         */
        var activityRef: InspectActivityRefresher? = null
            private set

        /**
         * Read-only view of activityRef for code outside this class.
         */
        val inspectRefresher: InspectActivityRefresher? get() = activityRef
    }

    // 当前的巡查Record
    var currentInspect: InspectRecord? = null

    // 上次未结束的巡查
    var previousInspect: InspectRecord? = null

    // 允许继续今天之前未结束的巡查
    private var allowTodayBeforeResume = false

    // 允许直接上报暂存的巡查
    private var allowDirectUploadTemporary = false

    /**
     * Holds the one save-or-upload dialog that may be open; its dismiss listener resets it to
     * null.
     */
    private var saveOrUploadDialog: ConfirmDialog? = null

    /**
     * Resolved from the view model on first access, so it must not be read before the view model
     * exists.
     */
    open val inspectUtil: InspectTrajectoryManager by lazy { viewModel.baseInspectUtil }

    /**
     * Sent together with location only on CURRENT stash and upload calls; PREVIOUS calls omit
     * both.
     */
    var inspectTime : Long = 0L

    var location: AMapLocationWrapper? = null

    var pendingCount: Int = 0

    /**
     * Starts from the intent, may be replaced by a resumed record's relation, and is passed to
     * checkInspectState.
     */
    var relation: String = ""

    var taskName: String = ""

    // 通过路由获取的巡查状态刷新服务
    open val routeProvider: InvalidationListener? by lazy {
        // Looked up through the router by alias and may be null, so every call goes through a safe
        // call.
        RouterFacade.getService(InvalidationListener::class.java).setAlias("/skmainpage/inspectstatusrefresh").getService()
    }

    /**
     * 加载当前的巡查信息，intent中没有巡查实例时按localInspectId从数据库查找
     */
    open suspend fun loadInspectData() {
        // A record in the intent wins; the database is queried only when the intent has none and a
        // non-empty local id was given.
        val intentInspect = intent.extras?.getParcelable<InspectRecord>("inspectParcelable")
        currentInspect = intentInspect
        val localInspectId = intent.extras?.getString("localInspectId")
        if (intentInspect == null && !localInspectId.isNullOrEmpty()) {
            // The DAO query runs on the IO dispatcher, and the suspending caller waits for it
            // before reading the flags below.
            withContext(Dispatchers.IO) {
                currentInspect = InspectDatabase.getInstance().inspectDao.getInspect(localInspectId)
                Logger.e("bundle传的巡查实例为空，传达巡查id不为空，查找结果为:$currentInspect")
            }
        }
        // Missing extras count as false for both flags.
        allowTodayBeforeResume =
            intent.extras?.getBoolean("allowTodayBeforeInspectResume", false) ?: false// 允许继续今天之前未结束的巡查
        allowDirectUploadTemporary = intent.extras?.getBoolean("allowDirectlyUploadTemporaryInspect", false)
            ?: false  // 允许直接上报暂存的巡查
        relation = intent.extras?.getString("inspectRelation", "") ?: ""
        taskName = intent.extras?.getString("inspectTaskName", "") ?: ""
        // 另一个渠道传任务名
        if (taskName.isEmpty() && !this.relation.isEmpty()) {
            taskName = viewModel.getInspectName(relation)
            Logger.e("从relation中解析任务名:" + this.taskName)
        }
    }

    /**
     * Marks the inspection state active, passing this activity's hashCode as a string;
     * handleInspectResult later passes the same string with false, false.
     */
    override fun initData() {
        super.initData()
        // 更新巡查状态
        inspectUtil.updateInspectState(
            true,
            true,
            this@BaseInspectActivity.hashCode().toString()
        )
    }


    /**
     * 显示结束上一次巡查的对话框
     */
    open fun showPreviousEndDialog() {
        // Not cancelable, checks attachments, and offers only the upload button, so a previous
        // inspection cannot be stashed from here.
        showStopOrTemporaryInspectDialog(UploadOrTemporaryType.PREVIOUS, "请选择上次巡查的结束操作", false, false, true)
    }

    /**
     * The code is 0 after a stash and 1 after an upload, as passed by the two success observers.
     * The affected record's relation is invalidated first, because the record is set to null
     * further down.
     */
    open fun handleInspectResult(code: Int, uploadOrTemporaryType: UploadOrTemporaryType) {
        // 通知刷新巡查状态
        if (uploadOrTemporaryType == UploadOrTemporaryType.CURRENT) {
            this.currentInspect?.relation?.let { it ->
                routeProvider?.onInvalidated(it)
            }
        } else {
            this.previousInspect?.relation?.let { it ->
                routeProvider?.onInvalidated(it)
            }
        }
        if (uploadOrTemporaryType == UploadOrTemporaryType.CURRENT) {
            // Clearing the record, ending loading, clearing the trajectory id and marking the
            // state inactive all happen before finish() closes the page.
            currentInspect = null
            viewModel.loadDataSuccess()
            val text = if (code == 0) "暂存成功！" else "上报成功！"
            Logger.e("$text,关闭定位，退出巡查页")
            Toast.makeText(AppProvider.getApplication(), text, Toast.LENGTH_SHORT).show()
            inspectUtil.clearInspectId()
            inspectUtil.updateInspectState(
                false,
                false,
                this@BaseInspectActivity.hashCode().toString()
            )
            // 上报成功后通知首页刷新
            if (code == 1) {
                // The home page is told to refresh only after an upload, not after a stash.
                NamedStore.post(NamedStore("skmainpage_home_refresh"))
            }
            finish()

        } else {
            // Once the previous inspection is closed, a fresh inspection starts on this page.
            previousInspect = null
            Logger.e("暂存上报之前的巡查结束")
            onStartNewInspect()
        }
    }

    /**
     * 今天之前未结束的巡查暂存成功
     */
    open fun onUnfinishedTemporarySaved(inspectList: List<InspectRecord>) {
        // The default only shows an alert; subclasses may override it to handle the stashed list.
        showAlert("今天之前未结束的巡查已为您自动暂存并上报！")
    }

    override fun initView() {
        super.initView()
        // Ties the sensor helper to this activity's lifecycle.
        this.lifecycle.addObserver(viewModel.aMapSensorHelper.lifecycleObserver())

        // 今天之前未结束的巡查已暂存
        viewModel.temporaryTodayBeforeInspectSuccess.observe(this, FunctionObserver { inspectList ->
            inspectUtil.clearInspectId()
            Logger.e("今天之前未结束的巡查已经暂存:$inspectList")
            // Only the first stashed record's relation is invalidated.
            inspectList.firstOrNull()?.relation?.let { it ->
                routeProvider?.onInvalidated(it)
            }
            onUnfinishedTemporarySaved(inspectList)
        })

        // 恢复当日未结束巡查
        viewModel.resumeTodayUnfinishedInspect.observe(this, FunctionObserver { todayBefore ->
            Logger.e("存在今天内未结束的巡查:$todayBefore")
            // A resumed record with no task name leaves the name empty, and one with no relation
            // keeps the current relation.
            taskName = todayBefore?.extendData?.taskName ?: ""
            relation = todayBefore?.relation ?: relation
            currentInspect = todayBefore
            onInspectReady()
        })

        // 开始全新的巡查
        viewModel.readyToStartNewInspect.observe(this, FunctionObserver {
            onStartNewInspect()
        })

        // 检查巡查状态出错
        viewModel.checkInspectError.observe(this, FunctionObserver {
            Logger.e("检查巡查状态出错:" + it)
            finish()
        })

        // 提示存在未结束的巡查
        viewModel.showResumeTodayUnfinishedInspectDialog.observe(this, FunctionObserver { it ->
            previousInspect = it
            // previousInspect is stored before the dialog so that declining, which leads to
            // showPreviousEndDialog, acts on this record.
            Logger.e("弹窗提示存在未结束的巡查" + it)
            showResumeUnfinishedDialog(it)
        })

        // 暂存成功
        viewModel.temporaryInspectSuccess.observe(this, FunctionObserver {
            Logger.e("暂存成功，${it.type}")
            handleInspectResult(0, it)
        })

        // 上报成功
        viewModel.uploadInspectSuccess.observe(this, FunctionObserver {
            Logger.e("上报成功，${it.type}")
            handleInspectResult(1, it)
        })

        // 上报失败
        viewModel.stopInspectFailed.observe(this, FunctionObserver {
            // A failed CURRENT upload shows the dialog again with stashing allowed and the
            // attachment check skipped; a failed PREVIOUS upload falls back to stashing the
            // previous record.
            if (it == UploadOrTemporaryType.CURRENT) {
                viewModel.loadDataFailure()
                Logger.e("巡查任务上报失败!")
                showStopOrTemporaryInspectDialog(
                    UploadOrTemporaryType.CURRENT,
                    "上报失败，请重试或者先将巡查暂存！",
                    false,
                    true,
                    false
                )
            } else {
                previousInspect?.let { previous ->
                    viewModel.temporaryInspect(
                        previous,
                        UploadOrTemporaryType.PREVIOUS
                    )
                }
            }
        })

        // 缺少附件
        viewModel.attachmentLost.observe(this, FunctionObserver {
            // For CURRENT the user may confirm and upload again with notCheckAttachment true, so
            // the missing photos no longer block the upload; for PREVIOUS the record is stashed
            // without asking.
            if (it == UploadOrTemporaryType.CURRENT) {
                viewModel.loadDataFailure()
                Logger.e("上报巡查时检测发现存在附件丢失情况")
                showConfirmDialog("检测到巡查记录部分照片缺失，是否继续上传？", "温馨提示", {
                    currentInspect?.let { inspect ->
                        viewModel.startLoadingData()
                        viewModel.stopInspect(inspect, UploadOrTemporaryType.CURRENT, inspectTime, location, true)
                    }
                }) {}
            } else {
                previousInspect?.let { previous ->
                    viewModel.temporaryInspect(
                        previous,
                        UploadOrTemporaryType.PREVIOUS
                    )
                }
            }
        })
        // Runs last, so subclass listeners are added after all base observers.
        initListeners()
    }

    /** The page's own views and click listeners, after the base's observers (subclasses). */
    open fun initListeners() {}

    /** Called when the page is destroyed (subclasses). */
    open fun onInspectDestroy() {}

    fun showTip(message: String) = showAlert(message)

    fun showMessageDialog(message: String, title: String, action: () -> Unit) = showAlertDialog(message, title, action)

    /** Asks with cancel and confirm buttons; each button runs its action. */
    fun showChoiceDialog(message: String, cancelAction: () -> Unit, confirmAction: () -> Unit) =
        showConfirmWithCancel(message, { confirmAction() }, { cancelAction() })

    /**
     * Public alias of showStopOrTemporaryInspectDialog with every argument passed explicitly.
     */
    fun showSaveOrUploadDialog(type: UploadOrTemporaryType, message: String?, cancelAble: Boolean, notCheckAttachment: Boolean, hideTemporary: Boolean) =
        showStopOrTemporaryInspectDialog(type, message, cancelAble, notCheckAttachment, hideTemporary)

    override fun observeViewModel() {
        super.observeViewModel()
        // The refresher is registered before the coroutine below starts.
        activityRef = InspectActivityRefresher(WeakReference(this@BaseInspectActivity))
        // loadInspectData must finish before startInspectCheck, which reads currentInspect,
        // relation and the two flags.
        lifecycleScope.launch {
            loadInspectData()
            startInspectCheck()
        }

        Logger.e("读取到的configCode->$configCode")

    }

    open fun showResumeUnfinishedDialog(inspect: InspectRecord) {
        val todayName = inspect.extendData.taskName
        val currentName = this.taskName
        val resumeTaskName = inspect.extendData.taskName
        // The message names the task only when both names are non-empty and differ: a record named
        // "A" while this page holds "B" gives the named text; equal or empty names give the
        // generic one.
        val msg = if (!todayName.isNullOrEmpty() && !currentName.isNullOrEmpty() && todayName != currentName)
            "检测到您有一个“$resumeTaskName”的暂未结束的巡查任务，是否继续上次“$resumeTaskName”的巡查？"
            else "检测到您有暂未结束的巡查任务，是否继续上次巡查?"
        Logger.e("继续巡查弹窗内容:$msg")
        // Confirm resumes the unfinished record on this page; cancel asks how to end it.
        showConfirmWithCancel(msg, {
            Logger.e("继续上次未结束的巡查")
            taskName = inspect.extendData.taskName ?: ""
            inspect.relation?.let { relation = it }
            currentInspect = inspect
            onInspectReady()
        }, {
            Logger.e("不继续上次未结束的巡查")
            showPreviousEndDialog()
        })
    }

    /**
     * CURRENT stashes with time and location, and PREVIOUS stashes without them; any other type
     * only starts loading.
     */
    open fun executeTemporary(type: UploadOrTemporaryType) {
        viewModel.startLoadingData()
        if (type == UploadOrTemporaryType.CURRENT) {
            currentInspect?.let { viewModel.temporaryInspect(it, type, inspectTime, location) }
        } else if (type == UploadOrTemporaryType.PREVIOUS) {
            previousInspect?.let {
                viewModel.temporaryInspect(
                    it,
                    type
                )
            }
        }
    }

    /**
     * Mirrors executeTemporary but stops and uploads, passing notCheckAttachment through for both
     * types.
     */
    open fun executeUpload(type: UploadOrTemporaryType, notCheckAttachment: Boolean) {
        viewModel.startLoadingData()
        if (type == UploadOrTemporaryType.CURRENT) {
            currentInspect?.let {
                viewModel.stopInspect(
                    it,
                    type,
                    inspectTime,
                    location,
                    notCheckAttachment
                )
            }
        } else if (type == UploadOrTemporaryType.PREVIOUS) {
            previousInspect?.let {
                viewModel.stopInspect(
                    it,
                    type,
                    notCheckAttachment = notCheckAttachment
                )
            }
        }
    }

    /**
     * Any open alert, confirm or save-or-upload dialog is closed first, so only the new dialog is
     * shown.
     */
    open fun showStopOrTemporaryInspectDialog(
        type: UploadOrTemporaryType,
        message: String?,
        cancelAble: Boolean,
        notCheckAttachment: Boolean,
        hideTemporary: Boolean = false
    ) {
        // 关闭之前可能打开的弹窗
        if (alertDialog != null && alertDialog?.isShowing() == true) {
            alertDialog?.dismissAllowingStateLoss()
        }
        if (confirmDialog != null && confirmDialog?.isShowing() == true) {
            confirmDialog?.dismissAllowingStateLoss()
        }
        if (saveOrUploadDialog != null && saveOrUploadDialog?.isShowing() == true) {
            saveOrUploadDialog?.dismissAllowingStateLoss()
        }

        // The button texts and listeners are matched by index: with hideTemporary there is one
        // upload button; otherwise index 0 stashes and index 1 uploads.
        saveOrUploadDialog = ConfirmDialog().apply {
            setButtonTexts(
                *(if (hideTemporary) arrayOf("上报")
                else arrayOf(
                    "暂存",
                    "上报"
                ))
            )
            setTitleText("温馨提示")
            setContentText(message ?: "选择数据上报，还是暂存到手机？")
            setCancelable(cancelAble)
            setCanceledOnTouchOutside(cancelAble)
            setButtonListeners(
                *(if (hideTemporary) arrayOf(View.OnClickListener {
                    Logger.e("选择上报巡查")
                    dismissAllowingStateLoss()
                    executeUpload(type, notCheckAttachment)
                }) else arrayOf(View.OnClickListener {
                    Logger.e("选择暂存巡查")
                    dismissAllowingStateLoss()
                    executeTemporary(type)
                }, View.OnClickListener {
                    Logger.e("选择上报巡查")
                    dismissAllowingStateLoss()
                    executeUpload(type, notCheckAttachment)
                }))
            )
            setOnDismissListener {
                saveOrUploadDialog = null
            }
        }
        // The dialog was assigned just above, so the field is not null here.
        saveOrUploadDialog!!.showDialog(this.supportFragmentManager)
    }

    /**
     * The subclass hook runs after super.onDestroy, and then an open save-or-upload dialog is
     * dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        onInspectDestroy()
        // 关闭提交暂存对话框
        if (saveOrUploadDialog?.isShowing() == true) {
            saveOrUploadDialog?.dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The GPS setting is checked again on every resume, not only when the page is created.
        viewModel.checkGpsSetting()
    }

    /**
     * Starts loading and hands the loaded state to the view model, whose outcome arrives through
     * the observers registered in initView.
     */
    open fun startInspectCheck() {
        viewModel.startLoadingData()
        viewModel.checkInspectState(
            currentInspect,
            this.configCode,
            this.relation,
            allowTodayBeforeResume,
            allowDirectUploadTemporary
        )
    }

    open fun onInspectReady() {}

    /**
     * Called after the view model signals a new inspection and after a previous inspection has
     * been stashed or uploaded.
     */
    abstract fun onStartNewInspect()

    abstract fun onInspectLoaded(inspect: InspectRecord)

}
