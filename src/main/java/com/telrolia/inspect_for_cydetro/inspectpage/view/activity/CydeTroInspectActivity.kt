/*
 * Runs the river patrol screen while a patrol is in progress. An AMap view shows the live location
 * marker, the recorded trajectory segments, the reach trajectory, issue markers, and clock-in
 * points with their range circles, and the buttons open the clock-in, issue reporting and stop
 * flows. Location, trajectory, duration and distance come from LiveData sources that
 * weak-reference observer classes watch forever; observeInspectData and observeTrajectoryData
 * register them and onDestroy removes them. Most other state goes through the view model: the
 * activity triggers checks and loads, and observeViewModel turns the LiveData results into
 * markers, icons and dialogs. Stopping passes through a requirement check, an area or issue check,
 * an optional selfie, then a pause and a save-or-upload dialog.
 */
package com.telrolia.inspect_for_cydetro.inspectpage.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.widget.CaptureLayout
import com.telrolia.ecloudbase.preview.ImagePreviewActivity
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.bean.type.MapType
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.ecloudinspectbase.widget.CircleView
import com.telrolia.ecloudinspectbase.widget.LabelView
import com.telrolia.inspect_for_cydetro.R as CydeTroR
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.bean.CydeTroInspectRelation
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroInspectBinding
import com.telrolia.inspect_for_cydetro.inspectpage.viewmodel.CydeTroInspectPageViewModel
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroClockInRecordListActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssueListActivity
import com.telrolia.inspect_for_cydetro.issuepage.view.activity.CydeTroIssuePageActivity
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import dialog.ConfirmDialog
import app.AppContext
import util.InspectConfig
import util.PermissionBuilder
import app.inspect.dialog.ClockInStateDialog
import app.inspect.dialog.ClockInSelectDialog
import app.inspect.dialog.RequirementStatusDialog
import app.inspect.dialog.RequirementStatusDialog2
import app.inspect.dialog.ClockInFinishDialog
import entity.InspectIssue
import entity.InspectRecord
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import app.location.filter.parseWrapper
import listener.InvalidationListener
import log.Logger
import app.inspect2.DeprecateInspectManager
import map.LocationMarker
import media.MediaItem
import trajectory.TrajectoryRepository
import app.router.RouterFacade
import service.ClockInTipsManager
import app.inspect.cydetro.InspectServiceHolder
import utils.ApkInstaller
import entity.TrajectoryPoint
import navigation.ActivityNavigator
import util.DensityUtil

/**
 * 南平巡河页面：巡河中状态，停止巡河 -> 上传
 */
class CydeTroInspectActivity : BaseInspectActivity<ActivityCydeTroInspectBinding, CydeTroInspectPageViewModel>(),
    ClockInSelectDialog.ClockInSelectListener,
    ClockInFinishDialog.ClockInFinishListener {

    /**
     * Assigned in initMap, which observeInspectData calls at the start of initListeners. The
     * marker-click listener at the end of initListeners and every drawing method need it to be
     * assigned first.
     */
    private lateinit var aMap: AMap

    /**
     * Wraps the single live-position marker. getMarker() stays null until updateLocation adds the
     * marker on the first fix, and both location buttons do nothing while it is null.
     */
    private val locationMarker = LocationMarker()
    /**
     * Marker placed at the first trajectory point. addStartMarker sets it once, when
     * updateTrajectorySegments finds it null, so later rebuilds never move it.
     */
    private var startMarker: Marker? = null

    /**
     * GPS未开启提示对话框
     */
    private var gpsDialog: ConfirmDialog? = null

    /**
     * 河长制巡查官巡河页面，工作目标未全部完成时的弹框
     */
    private var requirementStatusDialog: RequirementStatusDialog? = null

    /**
     * 巡河页面当前选择打卡点的弹框。
     */
    private var clockInSelectDialog: ClockInSelectDialog? = null
    /**
     * Created only in verifySelfieNotNeeded, when the patrol relation asks for a selfie check.
     * selfieLauncher loads the photo into it, and onConfirmClick returns early while it is null.
     */
    private var clockInFinishDialog: ClockInFinishDialog? = null

    /**
     * Read with colorIndex % 3 in updateTrajectorySegments, so it needs at least three entries.
     * With all three set to red, every segment is drawn in the same colour.
     */
    private val trajectoryColors = mutableListOf<Int>(Color.RED, Color.RED, Color.RED)
    /**
     * Polylines for trajectory segments, keyed by segment number. Emptied and rebuilt on each
     * updateTrajectorySegments call, and cleared in onDestroy.
     */
    private var polylines: MutableMap<String, Polyline?> = linkedMapOf()// 存储已绘制的轨迹段
    /**
     * Latest trajectory points grouped by segment, kept in the order in which groupBy first met
     * each segment. TrajectoryObserver writes it inside synchronized(lock), and
     * updateTrajectorySegments reads it.
     */
    private var trajectorySegments: LinkedHashMap<String, List<LatLng>> = linkedMapOf()

    /**
     * observeInspectData runs first because it calls initMap, which assigns aMap. Without that,
     * the marker-click listener registered at the end would hit an uninitialised lateinit
     * property.
     */
    override fun initListeners() {
        observeInspectData()
        super.initListeners()
        // The h0 text view, labelled in observeInspectData, opens the clock-in record list for the
        // current patrol. When no patrol is loaded it only shows a tip.
        viewBinding.root.findViewById<TextView>(R.id.h0).setOnClickListener {
            // 照片记录
            currentInspect?.let {
                ActivityNavigator.startActivity(
                    CydeTroClockInRecordListActivity::class.java,
                    bundleOf("inspectParcelable" to currentInspect)
                )
            } ?: showTip("当前巡河状态异常！")
        }

        // Puts the live marker into arrow-open mode 1. onResume calls performClick on this view,
        // so once a marker exists the mode returns to 1 every time the screen resumes.
        viewBinding.ivDoLocation.setOnClickListener {
            if (locationMarker.getMarker() != null) {
                viewBinding.ivLocationType.setImageResource(R.mipmap.i)
                locationMarker.setMarkerType(LocationMarker.ARROW_OPEN)
                viewModel.aMapSensorHelper.setMode(1)
            }
        }

        // Toggles the sensor helper between modes 1 and 2 and sets the matching marker type and
        // icon. Any other mode value leaves everything unchanged.
        viewBinding.ivLocationType.setOnClickListener {
            if (locationMarker.getMarker() != null) {
                val type = viewModel.aMapSensorHelper.getMode()
                when (type) {
                    1 -> {
                        viewBinding.ivLocationType.setImageResource(
                            R.mipmap.j
                        )
                        locationMarker.setMarkerType(LocationMarker.ARROW_CLOSED)
                        viewModel.aMapSensorHelper.setMode(2)
                    }
                    2 -> {
                        viewBinding.ivLocationType.setImageResource(R.mipmap.i)
                        locationMarker.setMarkerType(LocationMarker.ARROW_OPEN)
                        viewModel.aMapSensorHelper.setMode(1)
                    }
                }
            }
        }

        // A satellite map switches to the common type; any other current map type switches to
        // satellite.
        viewBinding.ivChangeMap.setOnClickListener {
            if (aMap.mapType == AMap.MAP_TYPE_SATELLITE) {
                changeMapType(MapType.COMMON.type)
            } else {
                changeMapType(MapType.SATELLITE.type)
            }
        }

        // 工作目标
        viewBinding.ivRequirement.setOnClickListener {
            // Passes true, while finishInspect sends the same request with false.
            viewModel.fetchRequirementState(currentInspect, true)
        }

        // 上报问题列表
        viewBinding.ivIssueList.setOnClickListener {
            ActivityNavigator.startActivity(
                CydeTroIssueListActivity::class.java,
                bundleOf("inspectParcelable" to currentInspect)
            )
        }

        // 打卡记录
        viewBinding.ivClockInList.setOnClickListener {
            // The patrol reaches the dialog as a fragment argument, under the same key the list
            // activities use.
            val bundle = bundleOf("inspectParcelable" to currentInspect)
            ClockInStateDialog().apply {
                arguments = bundle
            }.showDialog(supportFragmentManager)
        }

        viewBinding.btnCloseSpeedAttention.setOnClickListener {
            viewBinding.rlSpeedAttention.visibility = View.GONE
        }

        // 打卡
        viewBinding.cvClockIn.run {
            // A short tap clocks in. A null or empty list of in-range points shows a tip, several
            // points open the selection dialog, and exactly one goes straight to the photo
            // clock-in page. setClockInEnabled also greys out and disables the button while the
            // list is empty.
            setOnShortClickListener(object : CircleView.ShortClickListener {
                override fun onCircleClick(view: View) {
                    // 点击时如果在打卡范围内才能打卡
                    val enableClockInPointList = viewModel.enableClockInPointList.value.takeIf { !it.isNullOrEmpty() }
                    if (enableClockInPointList == null) {
                        showTip("当前位置暂无匹配的打卡点！")
                    } else if (enableClockInPointList.size > 1) {
                        // 展示打卡选项对话框
                        showClockInSelectDialog(enableClockInPointList)
                    } else {
                        // 拍照打卡
                        startClockInIssue(enableClockInPointList.first())
                    }
                }
            })
        }

        // 快速上报
        viewBinding.lvSnapshot.setOnShortClickListener(object : LabelView.LabelClickListener {
            override fun onLabelClick(labelView: LabelView) {
                // Quick report needs both a latest filtered fix and a loaded patrol, and it flags
                // the issue page with cydeTroSnapshotIssue. It starts the page with startActivity,
                // so issueResultLauncher does not reload the report list when the page closes.
                val location = AliveLocationFilter.latestResult
                if (location != null) {
                    if (currentInspect != null) {
                        startActivity(
                            Intent(this@CydeTroInspectActivity, CydeTroIssuePageActivity::class.java)
                                .putExtras(
                                    bundleOf(
                                        "reportPageConfig" to viewModel.getSnapshotConfig(),
                                        "locationPoint" to location,
                                        "inspectParcelable" to currentInspect,
                                        "cydeTroSnapshotIssue" to true
                                    )
                                )
                        )
                    } else {
                        showTip("巡查状态异常！")
                    }
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }
        })

        // 停止巡查
        viewBinding.cvStopInspect.setOnLongListener(object : CircleView.LongPressListener {
            // Long press only. When every requirement is valid the stop flow starts directly;
            // otherwise the user must first confirm in showUnfinishedRequirementDialog.
            override fun onLongPress(view: View) {
                // 检查工作目标是否全部完成
                if (viewModel.isAllRequirementValid()) {
                    finishInspect()
                } else {
                    showUnfinishedRequirementDialog()
                }
            }

            override fun onPressEnd(view: View) {
            }

            override fun onPressStart(view: View) {
            }

        })

        // 问题记录
        viewBinding.cvIssueRecord.setOnShortClickListener(object : CircleView.ShortClickListener {
            // Opens a new issue report for the latest fix, the river id and the task name. Because
            // it launches through issueResultLauncher, a RESULT_OK return reloads the report list
            // and redraws the issue markers.
            override fun onCircleClick(view: View) {
                val location = AliveLocationFilter.latestResult
                if (location != null) {
                    val intent = Intent(this@CydeTroInspectActivity, CydeTroIssuePageActivity::class.java)
                    intent.putExtras(
                        bundleOf(
                            "reportPageConfig" to viewModel.getReportConfig(),
                            "locationPoint" to location,
                            "inspectParcelable" to currentInspect,
                            "issueBundle" to IssueBundleShowValue(
                                viewModel.getRiverId(currentInspect),
                                currentInspect?.extendData?.taskName ?: ""
                            )
                        )
                    )
                    issueResultLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }
        })

        // Only markers whose object is an InspectIssue react; postClockInMarkers and
        // addStartMarker make their markers non-clickable. An issue opens with editing off, and
        // the delete button shows only for handleType 2 issues that are not yet uploaded. For
        // example, handleType 2 with isUploaded false gives true, and any other handleType gives
        // false.
        aMap.setOnMarkerClickListener {
            val data = it.`object`
            if (data is InspectIssue) {
                val location = AliveLocationFilter.latestResult
                if (location != null) {
                    val intent = Intent(this@CydeTroInspectActivity, CydeTroIssuePageActivity::class.java)
                    intent.putExtras(
                        bundleOf(
                            "reportPageConfig" to viewModel.getReportConfig(),
                            "locationPoint" to location,
                            "inspectParcelable" to currentInspect,
                            "bindIssueParcelable" to data,
                            "btnDeleteVisible" to if (data.handleType == 2) !data.isUploaded else false,
                            "editEnable" to false,
                            "issueBundle" to IssueBundleShowValue(
                                viewModel.getRiverId(currentInspect),
                                currentInspect?.extendData?.taskName ?: ""
                            )
                        )
                    )
                    issueResultLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }
            // Returning true marks every marker click as handled, including clicks on markers
            // whose object is not an issue.
            true
        }
    }

    /**
     * Called from ClockInFinishDialog. Opens the capture page in selfie, capture-only mode, with a
     * watermark built from the task name and the latest fix. Without a fix, the coordinates and
     * address are null; with one, the address joins city, district and POI name with no separator.
     */
    override fun onClockInHeadClick() {
        if (isFinishing || isDestroyed) return
        val intent = Intent(this, RecordActivity::class.java)
        val location = AliveLocationFilter.latestResult?.location
        val taskName = currentInspect?.extendData?.taskName ?: ""
        val watermarkBean = WatermarkBean(
            "cover",
            taskName,
            location?.latitude,
            location?.longitude,
            location?.let { it.city + it.district + it.poiName }
        )
        intent.putExtras(
            bundleOf(
                "state" to CaptureLayout.BUTTON_STATE_ONLY_CAPTURE,
                "watermarkText" to WatermarkBean.convertToJson(watermarkBean),
                "selfieMode" to true
            )
        )
        // The photo path comes back through selfieLauncher into the same ClockInFinishDialog.
        selfieLauncher.launch(intent)
    }

    /**
     * These nested observers hold the activity only weakly. They are registered with
     * observeForever and would otherwise keep a destroyed activity alive until removed, and each
     * one returns silently once the activity has been collected.
     */
    class TrajectoryObserver(private val activityRef: WeakReference<CydeTroInspectActivity>) : Observer<List<TrajectoryPoint>?> {
        override fun onChanged(it: List<TrajectoryPoint>?) {
            val activity = activityRef.get() ?: return
            activity.lifecycleScope.launch {
                // 按分段整理轨迹点后刷新地图上的轨迹
                activity.mutex.withLock {
                    // The mutex serialises whole rebuilds across coroutines, and the monitor
                    // guards the rewrite of the map itself. Points whose stored wrapper fails to
                    // parse are dropped by mapNotNull, so a segment can end up with fewer points
                    // than were recorded.
                    synchronized(activity.lock) {
                        activity.trajectorySegments.clear()
                        it?.groupBy { point -> point.segmentNumber }?.forEach { (key, points) ->
                            activity.trajectorySegments[key] = points.mapNotNull { point -> point.point.parseWrapper()?.location?.toLatLng() }
                        }
                    }
                    // Runs after the synchronized block but still under the mutex, so two
                    // emissions cannot interleave their polyline rebuilds.
                    activity.updateTrajectorySegments()
                }
            }
        }
    }

    /**
     * Only fixes marked valid move the marker and run the clock-in range and speed checks; the
     * clock-in check also needs a non-empty DeprecateInspectManager.inspectId. The GPS indicator
     * updates for every non-null wrapper, whether valid or not.
     */
    class LocationObserver(private val activityRef: WeakReference<CydeTroInspectActivity>) : Observer<AMapLocationWrapper?> {
        override fun onChanged(it: AMapLocationWrapper?) {
            val activity = activityRef.get() ?: return
            it?.let { location ->
                // 只处理有效定位
                if (location.valid) {
                    // 更新定位点
                    activity.updateLocation(location.location.toLatLng())
                    // 检查当前位置可打卡的点
                    if (DeprecateInspectManager.inspectId.isNotEmpty()) {
                        activity.viewModel.checkClockInEnableList(activity.currentInspect, location)
                    }
                    // 是否超速
                    activity.currentInspect?.let { inspect ->
                        activity.viewModel.checkSpeedOverLimit(inspect, location)
                    }
                }

                // GPS信号灯
                activity.updateGpsAccuracy(location)

            }
        }
    }

    class DurationObserver(private val activityRef: WeakReference<CydeTroInspectActivity>) : Observer<String?> {
        override fun onChanged(it: String?) {
            val activity = activityRef.get() ?: return
            it?.let { duration ->
                // 更新巡查时长并检查巡查是否有效
                activity.currentInspect?.let { record ->
                    record.duration = duration
                    // The duration text is copied into the in-memory record before the check with
                    // 0; DistanceObserver passes 1 after copying the distance.
                    activity.viewModel.checkInspectValidState(record, 0)
                }

                // A zero duration is not displayed, so the previous text stays on screen.
                if (duration != "00:00:00")
                    activity.viewBinding.tvDuration.text = duration
            }
        }
    }

    class DistanceObserver(private val activityRef: WeakReference<CydeTroInspectActivity>) : Observer<Float?> {
        override fun onChanged(it: Float?) {
            it?.let { distance ->
                val activity = activityRef.get() ?: return
                // 更新巡查距离并检查巡查是否有效
                activity.currentInspect?.let { record ->
                    record.distance = distance
                    // The distance is written into the in-memory record before the validity check.
                    activity.viewModel.checkInspectValidState(record, 1)
                }

                // Zero or negative distances leave the text unchanged. Positive values are divided
                // by 1000 and shown with two decimals, so 2560 becomes 2.56 km.
                if (distance > 0) {
                    val formattedValue = DecimalFormat("0.00").format(distance / 1000.0)
                    activity.viewBinding.tvDistance.text = "$formattedValue km"
                }
            }
        }
    }

    /**
     * Kept so that onDestroy removes the forever observers from the same LiveData instances they
     * were added to.
     */
    private var durationData: LiveData<String>? = null
    private var distanceData: LiveData<Float>? = null
    private var trajectoryData: LiveData<List<TrajectoryPoint>>? = null
    /**
     * Does nothing without a loaded patrol, since all three sources are keyed by the patrol id.
     * onStartNewInspect calls it.
     */
    fun observeTrajectoryData() {
        val currentInspect = currentInspect ?: return

        trajectoryData = TrajectoryRepository.getTrajectoryLiveData(currentInspect.id)
        trajectoryData?.observeForever(trajectoryObserver)

        durationData = InspectDatabase.getInstance().inspectDao.observeDuration(currentInspect.id)
        durationData?.observeForever(durationObserver)

        distanceData = InspectDatabase.getInstance().inspectDao.observeDistance(currentInspect.id)
        distanceData?.observeForever(distanceObserver)
    }

    /**
     * These observers are bound to the activity's lifecycle, so unlike the location and trajectory
     * observers they stop on their own when it is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // 问题列表的数据监听
        viewModel.reportList.observe(this) {
            // Each emission removes all previously drawn issue markers and adds one per report, so
            // the map shows the newest list.
            viewBinding.tvIssueCount.text = "${it.size}"

            // 移除原来的点
            viewModel.issueMarkerList.forEach { marker ->
                marker.destroy()
                marker.remove()
            }
            it.forEach { bean ->
                addIssueMarker(bean)
            }
        }

        // Only false triggers the dialog, and showGpsRequiredDialog ignores repeat requests while
        // one is already showing.
        viewModel.gpsSetting.observe(this) {
            if (!it) {
                showGpsRequiredDialog()
            }
        }

        // 打卡点获取
        viewModel.clockInPointList.observe(this) { list ->
            // 展示所有的打卡点
            if (list != null) {
                // Null lists are ignored. The drawing work is posted to the map view.
                postClockInMarkers(list)
            }
        }
        // Sets whether the clock-in button is enabled; the button's click handler reads the same
        // value again.
        viewModel.enableClockInPointList.observe(this) { list ->
            // 在打卡范围内的点
            if (!list.isNullOrEmpty()) {
                setClockInEnabled(true)
            } else {
                setClockInEnabled(false)
            }
        }

        viewModel.showTipsClockInPointList.observe(this) {
            if (it.isNotEmpty()) {
                // 打卡点的通知弹框
                showEnterClockInRangeTips(it)
                // markTipsShown runs only the first time. Closing the tip dialog resets
                // ClockInTipsManager again.
                if (!ClockInTipsManager.isTipsShown()) {
                    ClockInTipsManager.markTipsShown()
                }
            }
        }

        // 监听速度超出限制的标记
        viewModel.speedOverLimit.observe(this) {
            // btnCloseSpeedAttention can also hide the banner by hand until the next emission.
            viewBinding.rlSpeedAttention.visibility = if (it) View.VISIBLE else View.GONE
        }

        // 轨迹
        viewModel.riverTrajectory.observe(this) {
            drawTrajectory(it)
        }

        // 结束巡河前检查是否有未处理完成的问题
        viewModel.existUnProcessIssue.observe(this) { existUnProcessIssue ->
            if (!existUnProcessIssue) {
                // 无未处理的问题，结束巡河
                verifySelfieNotNeeded()
            } else {
                // When unprocessed issues remain, the stop flow ends here, and confirming opens
                // the issue list instead.
                showConfirm(
                    "当前巡河存在未处理完成的问题，请前往处理完成后结束巡河！"
                ) {
                    ActivityNavigator.startActivity(
                        CydeTroIssueListActivity::class.java,
                        bundleOf("inspectParcelable" to currentInspect)
                    )
                }
            }
        }

        // Any invalid item picks icon f; all valid picks icon e, and an empty list counts as all
        // valid. For example, [valid, invalid, valid] stops at the second item and shows f.
        viewModel.inspectRequirementState.observe(this) {
            var flag = true
            for (item in it) {
                if (!item.valid) {
                    flag = false
                    break
                }
            }
            if (!flag) {
                viewBinding.ivRequirement.setImageResource(
                    CydeTroR.mipmap.f
                )
            } else {
                viewBinding.ivRequirement.setImageResource(
                    CydeTroR.mipmap.e
                )
            }
        }

        // Officers get the detailed dialog with the emitted data. Others get the status dialog,
        // which ignores the emitted value and is given the current patrol instead.
        viewModel.requirementDialogShow.observe(this) { it ->
            if (viewModel.isInspectOfficer()) {
                showRequirementDialog(it)
            } else {
                showRequirementStatusDialog()
            }
        }
    }

    /**
     * 范围内打卡
     */
    override fun onClockInPointSelected(clockInPoint: CydeTroClockInPoint?) {
        // A null selection from the dialog is ignored.
        if (clockInPoint != null) {
            // 拍照打卡
            startClockInIssue(clockInPoint)
        }
    }

    /**
     * 非巡查官查看工作目标状态的对话框
     */
    private var requirementStatusDialog2: RequirementStatusDialog2? = null

    /**
     * 工作目标状态提示
     */
    private fun showRequirementStatusDialog() {
        // While a dialog is showing, further requests are dropped. The dismiss listener clears the
        // field, so a new dialog can be built after the previous one closes.
        if (requirementStatusDialog2?.isShowing() == true) {
            return
        }
        requirementStatusDialog2 = RequirementStatusDialog2().apply {
            setOnDismissListener {
                requirementStatusDialog2 = null
            }
            setInspect(currentInspect)
        }
        requirementStatusDialog2?.showDialog(supportFragmentManager)
    }

    /**
     * 有未完成的工作目标
     */
    private fun showRequirementDialog(inspectOfficerDialogData: InspectOfficerDialogData) {
        if (requirementStatusDialog?.isShowing() == true) {
            return
        }
        // The first callback asks whether to stop despite unmet targets; the second goes straight
        // to the selfie check and saving.
        requirementStatusDialog = RequirementStatusDialog({
            showUnfinishedRequirementDialog()
        }, {
            verifySelfieNotNeeded()
        }).apply {
            setOnDismissListener {
                requirementStatusDialog = null
            }
            setDialogData(inspectOfficerDialogData)
        }
        requirementStatusDialog?.showDialog(supportFragmentManager)
    }

    /**
     * 工作目标未完成时提示，确认后结束巡查
     */
    private fun showUnfinishedRequirementDialog() {
        // The empty first callback keeps the patrol going; the trailing one stops it through
        // finishInspect.
        showChoiceDialog("当前巡河指标未完成，是否继续巡河?", {}) {
            finishInspect()
        }
    }

    /**
     * 结束巡查
     */
    private fun finishInspect() {
        // 增加管理员的数据验证
        if (viewModel.isInspectOfficer()) {
            // Officers can stop only inside a clock-in area. Inside one, the requirement state is
            // fetched with false, instead of running the unprocessed-issue check that other users
            // get.
            if (viewModel.checkIsInClockInArea()) {
                // 在范围内，结束巡查
                Logger.e("在打卡范围内，可以结束巡查！")
                viewModel.fetchRequirementState(currentInspect, false)
            } else {
                Logger.e("不在打卡范围内，不能结束巡查！")
                // 不可以结束巡查
                showTip("请前往打卡点进行人脸打卡后结束巡查！")
            }
        } else {
            // Non-officers need a loaded patrol before the unprocessed-issue check starts.
            currentInspect?.let {
                viewModel.checkExistUnProcessIssue(it)
            } ?: showTip("当前巡查状态异常，暂无法结束巡查！")
        }
    }

    /**
     * After the base load, requests the reach trajectory, the issue list and the clock-in points
     * for the loaded patrol. Nothing is requested when no patrol was loaded.
     */
    override suspend fun loadInspectData() {
        super.loadInspectData()
        currentInspect?.run {
            viewModel.getReachTrajectory(this)
            viewModel.loadReportList(this)
            viewModel.getClockInPoint(this)
        }
    }

    /**
     * Starting needs no extra check here; it goes straight to onStartNewInspect.
     */
    override fun startInspectCheck() {
        onStartNewInspect()
    }

    /**
     * Turns recording on, using the activity's hash code as the identifier, which setInspectState
     * and onDestroy also pass. It then starts the trajectory, duration and distance observers.
     */
    override fun onStartNewInspect() {
        inspectUtil.updateInspectState(true, true, hashCode().toString())
        observeTrajectoryData()
    }

    /**
     * Looked up by alias each time it is read. onDestroy uses it only when a patrol is loaded.
     */
    override val routeProvider: InvalidationListener? get() {
        return RouterFacade.getService(InvalidationListener::class.java).setAlias("cydeTroInspectStatusRefresh").getService()
    }

    /**
     * Only the issue list is loaded here.
     */
    override fun onInspectLoaded(inspect: InspectRecord) {
        // 巡查加载后初始化本次巡查产生的问题列表
        viewModel.loadReportList(inspect)
    }

    override fun onInspectDestroy() {
    }

    /**
     * 初始化巡查页面：标题、快速上报按钮和地图。
     */
    fun observeInspectData() {
        // Registers a weak wrapper in the service holder; onDestroy sets the holder back to null.
        InspectServiceHolder.service = WeakActivityListener(WeakReference(this))

        // 初始化标题
        viewBinding.root.findViewById<TextView>(CydeTroR.id.u3).text = "巡河中"
        viewBinding.root.findViewById<TextView>(R.id.h0).run {
            text = "照片记录"
            visibility = View.VISIBLE
        }

        // snapshot
        viewBinding.lvSnapshot.visibility = if (InspectConfig.isSnapshotDisabled()) View.GONE else View.VISIBLE

        // 初始化地图
        initMap()

        // 定位 (after the map: the filter hands the latest fix on at once)
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)
    }

    /**
     * The disabled state uses a fixed grey, and reinitialize redraws the circle with the new
     * background.
     */
    private fun setClockInEnabled(enable: Boolean) {
        if (enable) {
            viewBinding.cvClockIn.circleBackground = ContextCompat.getColor(this, R.color.a)
            viewBinding.cvClockIn.isEnabled = true
        } else {
            viewBinding.cvClockIn.circleBackground = Color.parseColor("#C4C7D5")
            viewBinding.cvClockIn.isEnabled = false
        }
        viewBinding.cvClockIn.reinitialize()
    }

    /**
     * 巡查状态：0 巡查中；1 暂停；
     */
    fun setInspectState(state: Int) {

        // pendingCount takes the raw state value; any value other than 0 or 1 changes nothing
        // else.
        pendingCount = state

        when (state) {
            0 -> {
                // 巡查中
                Logger.e("改变巡河状态为巡河中")
                viewBinding.root.findViewById<TextView>(CydeTroR.id.u3).text = "巡河中"
                // 开启轨迹记录
                inspectUtil.updateInspectState(true, true, hashCode().toString())
            }
            1 -> {
                // 暂停中
                Logger.e("改变巡河状态为暂停")
                // Pausing stores the pause time and the latest fix in inspectTime and location
                // before recording is switched off.
                inspectTime = PermissionBuilder.getCurrentTime()
                location = AliveLocationFilter.latestResult
                viewBinding.root.findViewById<TextView>(CydeTroR.id.u3).text = "巡河暂停"
                // 关闭轨迹记录
                inspectUtil.updateInspectState(false, false, hashCode().toString())
            }
        }
    }

    /**
     * Background location is requested only on Android 10 (API 29) and later, where that
     * permission exists.
     */
    override fun getRequestPermissions(): MutableList<String> {
        return mutableListOf(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
        ).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                add("android.permission.ACCESS_BACKGROUND_LOCATION")
            }
        }
    }

    /**
     * 不需要进行自拍；巡河开始时拍了自拍（selfieCheck）的，结束前先拍照打卡
     */
    private fun verifySelfieNotNeeded() {
        // The relation is parsed from the patrol's relation field. A missing relation, or a
        // selfieCheck that is not true, skips the selfie step.
        val relation = currentInspect?.relation?.let {
            CydeTroInspectRelation.parseToRiverInspectRelation(it)
        }
        if (relation?.selfieCheck == true) {
            clockInFinishDialog = ClockInFinishDialog().apply { listener = this@CydeTroInspectActivity }
            clockInFinishDialog?.showDialog(supportFragmentManager)
            return
        }
        Logger.e("不需要验证自拍")
        pauseInspectAndSave()
    }

    /**
     * 暂停巡查后保存巡查，判断上传还是保存的弹框。
     */
    private fun pauseInspectAndSave() {
        // Pauses first, so recording stops and the title changes before the save-or-upload dialog
        // for the current patrol opens.
        setInspectState(1)
        showSaveOrUploadDialog(UploadOrTemporaryType.CURRENT, null, false, false, false)
    }

    /**
     * 持有页面弱引用的巡查服务回调
     */
    class WeakActivityListener(private val activityRef: WeakReference<CydeTroInspectActivity>) : InspectServiceHolder.InspectService

    /**
     * Maps the SDK's GPS accuracy status to a label and an icon; any other status value leaves the
     * indicator as it was.
     */
    private fun updateGpsAccuracy(location: AMapLocationWrapper) {
        when (location.location.gpsAccuracyStatus) {
            AMapLocation.GPS_ACCURACY_GOOD -> {
                viewBinding.tvGpsAccuracy.text = "强"
                viewBinding.ivGpsAccuracy.setImageResource(R.mipmap.n)
            }
            AMapLocation.GPS_ACCURACY_UNKNOWN -> {
                viewBinding.tvGpsAccuracy.text = "正常"
                viewBinding.ivGpsAccuracy.setImageResource(R.mipmap.o)
            }
            AMapLocation.GPS_ACCURACY_BAD -> {
                viewBinding.tvGpsAccuracy.text = "差"
                viewBinding.ivGpsAccuracy.setImageResource(R.mipmap.m)
            }
        }
    }

    /**
     * The dialog cannot be cancelled; confirming dismisses it and opens the system GPS settings.
     * Nothing happens while one is already showing or the activity is finishing.
     */
    private fun showGpsRequiredDialog() {
        // 未开启GPS时提示前往设置
        if (gpsDialog?.isShowing() == true || isFinishing) return
        gpsDialog = ConfirmDialog().apply {
            isCancelable = false
            setCancelOnTouchOutside(false)
            setMessage("您必须先打开GPS才能进行巡河！")
            setConfirmText("确定")
            setOnConfirmClickListener {
                dismiss()
                ApkInstaller.openGpsSettings(this@CydeTroInspectActivity)
            }
            setOnDismissListener {
                gpsDialog = null
            }
        }
        gpsDialog?.showDialog(supportFragmentManager)
    }

    private fun showClockInSelectDialog(list: List<CydeTroClockInPoint>) {
        // Only one selection dialog exists at a time. The activity is its listener, so the choice
        // arrives in onClockInPointSelected.
        if (clockInSelectDialog?.isShowing() != true) {
            clockInSelectDialog = ClockInSelectDialog().apply {
                setOnDismissListener {
                    clockInSelectDialog = null
                }
                setClockInPoints(list)
                setListener(this@CydeTroInspectActivity)
            }
            clockInSelectDialog?.showDialog(supportFragmentManager)
        }
    }

    private fun postClockInMarkers(points: List<CydeTroClockInPoint>) {
        // Posted to the map view's queue, so it runs on the main thread after the work already
        // queued there. The first call, with no markers yet, creates a marker and a range circle
        // for each point. Later calls only refresh markers whose point id matches, so points added
        // afterwards get no marker.
        viewBinding.mapView.post {
            if (viewModel.clockInPointMarkerList.isEmpty()) {
                // 首次添加打卡点标记和范围圈
                viewModel.clockInPointCircleList.clear()
                viewModel.clockInPointMarkerList.clear()
                points.forEach { point ->
                    val view = LayoutInflater.from(this).inflate(CydeTroR.layout.H, null, false)
                    view.findViewById<TextView>(CydeTroR.id.Y1).text = point.name
                    if (point.bindIssue != null) {
                        view.findViewById<ImageView>(CydeTroR.id.c0).setImageResource(CydeTroR.mipmap.d)
                    } else {
                        view.findViewById<ImageView>(CydeTroR.id.c0).setImageResource(CydeTroR.mipmap.c)
                    }
                    val markerOptions = MarkerOptions().position(point.position)
                        .icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f)
                    val clockInMarker = aMap.addMarker(markerOptions)
                    clockInMarker.isClickable = false
                    clockInMarker.isDraggable = false
                    clockInMarker.`object` = point
                    // The range circle's radius is the point's validDistance. The circles are kept
                    // in the view model alongside the markers.
                    val circleOptions = CircleOptions().center(point.position)
                        .radius(point.validDistance.toDouble()).fillColor(Color.parseColor("#7Ffcebd0"))
                        .strokeColor(Color.parseColor("#fcc161")).strokeWidth(DensityUtil.dp2px(1f))
                    val circle = aMap.addCircle(circleOptions)
                    viewModel.clockInPointCircleList.add(circle)
                    viewModel.clockInPointMarkerList.add(clockInMarker)
                }
            } else {
                // 已有标记时只更新图标和绑定的打卡点
                viewModel.clockInPointMarkerList.forEach { marker ->
                    val point = marker.`object` as? CydeTroClockInPoint
                    // Each existing marker is compared with every new point. A match swaps in a
                    // new icon and the new point object, so a newly bound issue shows once
                    // clockInIssueLauncher reloads the points.
                    if (point != null) {
                        points.forEach { newPoint ->
                            if (point.id == newPoint.id) {
                                val view = LayoutInflater.from(this).inflate(CydeTroR.layout.H, null, false)
                                view.findViewById<TextView>(CydeTroR.id.Y1).text = newPoint.name
                                if (newPoint.bindIssue != null) {
                                    view.findViewById<ImageView>(CydeTroR.id.c0).setImageResource(CydeTroR.mipmap.d)
                                } else {
                                    view.findViewById<ImageView>(CydeTroR.id.c0).setImageResource(CydeTroR.mipmap.c)
                                }
                                marker.setIcon(BitmapDescriptorFactory.fromView(view))
                                marker.`object` = newPoint
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any OK result from the issue page reloads the report list, and the reportList observer then
     * redraws the issue markers.
     */
    private val issueResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            currentInspect?.let { inspect ->
                viewModel.loadReportList(inspect)
            }
        }
    }

    /**
     * Places a marker at the issue's stored location, centred on its icon. It is kept in
     * issueMarkerList so the next report list emission can remove it.
     */
    private fun addIssueMarker(issue: InspectIssue?) {
        val latLng = issue?.location?.location?.toLatLng()

        val markerOption = MarkerOptions().position(latLng)
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, CydeTroR.mipmap.s))).anchor(0.5f, 0.5f)
        val marker = aMap.addMarker(markerOption)
        marker.`object` = issue
        viewModel.issueMarkerList.add(marker)
    }

    private fun showEnterClockInRangeTips(points: List<CydeTroClockInPoint>) {
        // Joins the point names with commas. For points A and B the message reads
        // 您已进入A,B的打卡范围，请进行打卡！
        val messageStr = buildString {
            append("您已进入")
            points.forEachIndexed { index, item ->
                append(item.name)
                if (index != points.lastIndex) {
                    append(",") // 添加分隔符
                }
            }
            append("的打卡范围，请进行打卡！")
        }
        // The dialog's callback resets the tips manager and tells the view model not to show the
        // tip for these points again.
        showMessageDialog(messageStr, "温馨提醒") {
            ClockInTipsManager.reset()
            viewModel.setNotShowClockInTips(points)
        }
    }

    /**
     * 首次收到定位时添加定位点，之后更新定位点位置，并移动地图中心。
     */
    private fun updateLocation(latLng: LatLng) {
        // 更新位置的定位点
        if (locationMarker.getMarker() != null) {
            // The first fix adds the marker and hands it to the sensor helper; later fixes only
            // move it. The camera follows every fix.
            locationMarker.setPosition(latLng)
        } else {
            locationMarker.addToMap(aMap, latLng)
            locationMarker.getMarker()?.let { marker ->
                viewModel.aMapSensorHelper.setLocationMarker(marker)
            }
        }
        // 移动到中心点
        viewModel.aMapSensorHelper.moveCamera(latLng, true)
    }

    /**
     * All reach lines share one options object with a fixed width and green colour; only the
     * points change from line to line.
     */
    private val reachPolylines = mutableListOf<Polyline>()
    private val reachTrajectoryOptions = PolylineOptions().run {
        width(12f)
            .color(Color.parseColor("#04A709"))
    }

    /**
     * Removes every previous reach line before drawing one line per inner list. A null list only
     * clears the old lines.
     */
    private fun drawTrajectory(list: List<List<LatLng>>?) {
        reachPolylines.forEach { it.remove() }
        reachPolylines.clear()
        list?.forEach {
            reachTrajectoryOptions.setPoints(it)
            reachPolylines.add(aMap.addPolyline(reachTrajectoryOptions))
        }
    }

    /**
     * 处理结束巡查前的拍照页面结果
     */
    private val selfieLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only an OK result with a non-empty path is loaded into the finish dialog; a cancelled
        // capture changes nothing.
        if (it.resultCode == RESULT_OK) {
            val mediaItemWrapper = it.data?.let { intent ->
                compat.IntentExtras.get(intent, "mediaItemWrapper", MediaItem::class.java)
            }
            if (!mediaItemWrapper?.path.isNullOrEmpty()) {
                clockInFinishDialog?.loadSelfieImage(mediaItemWrapper!!.path)
            }
        }
    }

    /**
     * A completed clock-in reloads the clock-in points, so postClockInMarkers can refresh their
     * icons.
     */
    private val clockInIssueLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            currentInspect?.let { inspect ->
                viewModel.getClockInPoint(inspect)
            }
        }
    }

    /**
     * Confirming is accepted only once a selfie is loaded. The selfie is stored on the view model,
     * then the patrol pauses and the save-or-upload dialog opens.
     */
    override fun onConfirmClick() {
        // 保存选择，关闭对话框。
        if (clockInFinishDialog == null) {
            return
        }
        if (clockInFinishDialog?.getSelfieItem() != null) {
            clockInFinishDialog?.dismissAllowingStateLoss()
            viewModel.finishInspectSelfie = clockInFinishDialog?.getSelfieItem()
            pauseInspectAndSave()
        } else {
            // 判断是否拍了照。
            Toast.makeText(AppContext.getContext(), "请先拍照打卡！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the taken photo in the image preview page, as a one-item list.
     */
    override fun onSelfieRetake(path: String) {
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putExtras(bundleOf(ImagePreviewActivity.KEY_IMAGE_LIST to arrayListOf(path)))
        startActivity(intent)
    }

    /**
     * Releases the map view and service holder, dismisses dialogs, clears drawn data and updates
     * the patrol state. It then removes the forever observers, all before super.onDestroy.
     */
    override fun onDestroy() {
        viewBinding.mapView.onDestroy()
        InspectServiceHolder.service = null
        if (gpsDialog != null) {
            if (gpsDialog?.isShowing() == true) {
                gpsDialog?.dismissAllowingStateLoss()
            }
            gpsDialog = null
        }
        trajectorySegments.clear()
        polylines.clear()

        if (requirementStatusDialog2 != null) {
            if (requirementStatusDialog2?.isShowing() == true) {
                requirementStatusDialog2?.dismissAllowingStateLoss()
            }
            requirementStatusDialog2 = null
        }
        if (clockInSelectDialog != null) {
            if (clockInSelectDialog?.isShowing() == true) {
                clockInSelectDialog?.dismissAllowingStateLoss()
            }
            clockInSelectDialog = null
        }
        // Without a loaded patrol, recording is switched off. With one, the routed listener is
        // told to invalidate instead.
        if (currentInspect == null) {
            inspectUtil.updateInspectState(false, false, hashCode().toString())
        } else {
            routeProvider?.onInvalidated("")
        }
        // 取消监听位置变化
        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)

        durationData?.removeObserver(durationObserver)
        distanceData?.removeObserver(distanceObserver)
        trajectoryData?.removeObserver(trajectoryObserver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewBinding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.mapView.onResume()
        viewBinding.ivDoLocation.performClick()
    }

    override fun handleNetworkState(networkState: NetworkState) {
    }

    /**
     * Created once per activity, so onDestroy removes the same instances that were registered.
     */
    var locationObserver: LocationObserver = LocationObserver(WeakReference(this@CydeTroInspectActivity))
    var trajectoryObserver: TrajectoryObserver = TrajectoryObserver(WeakReference(this@CydeTroInspectActivity))
    var durationObserver: DurationObserver = DurationObserver(WeakReference(this@CydeTroInspectActivity))
    var distanceObserver: DistanceObserver = DistanceObserver(WeakReference(this@CydeTroInspectActivity))

    /**
     * Passing null to onCreate restores no saved map state. Rotate and tilt gestures are off and
     * the zoom buttons are hidden, while the scale bar is shown.
     */
    private fun initMap() {
        viewBinding.mapView.onCreate(null)
        aMap = viewBinding.mapView.map
        viewModel.initSensorHelper(aMap)
        aMap.uiSettings?.run {
            zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            isScaleControlsEnabled = true
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }

        // 更新起始定位点
        val location = AliveLocationFilter.latestResult
        // If a fix is already cached, the live marker appears right away instead of waiting for
        // the next emission.
        if (location != null) {
            updateLocation(location.location.toLatLng())
        }
    }

    /**
     * Only MapType.COMMON selects the normal map; any other value gives the satellite map.
     */
    private fun changeMapType(type: String) {
        val isCommon = type == MapType.COMMON.type
        if (isCommon) {
            viewBinding.ivChangeMap.setImageResource(R.mipmap.p)
            aMap.mapType = AMap.MAP_TYPE_NORMAL
        } else {
            viewBinding.ivChangeMap.setImageResource(
                R.mipmap.a
            )
            aMap.mapType = AMap.MAP_TYPE_SATELLITE
        }
    }

    /**
     * lock guards the writes to trajectorySegments; mutex serialises TrajectoryObserver's
     * coroutines.
     */
    private val lock = Any()
    private val mutex = Mutex()
    private fun addStartMarker(latLng: LatLng) {
        startMarker = aMap.addMarker(
            MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.r)))
        )?.apply {
            isClickable = false
        }

        // 更新起始定位点
        if (locationMarker.getMarker() == null) {
            // The camera centres on the start point only when there is no live marker yet, so an
            // existing live position keeps the view.
            viewModel.aMapSensorHelper.moveCamera(latLng, false)
        }
    }

    private fun updateTrajectorySegments() {
        // An empty segment map returns before anything is removed, so the old lines stay drawn.
        if (trajectorySegments.isEmpty()) return

        // All old lines are removed first, so each segment with at least two points gets a freshly
        // drawn line on every call.
        polylines.values.forEach { it?.remove() }
        polylines.clear()
        Logger.e("轨迹分段数量:" + trajectorySegments.size)
        // colorIndex advances only when a line is drawn and sets that line's zIndex and colour.
        // For example, segments 1 (5 points), 2 (1 point) and 3 (4 points) give segment 1 zIndex
        // 0, no line for segment 2, and segment 3 zIndex 1.
        var colorIndex = 0
        trajectorySegments.forEach { entry ->
            val key = entry.key
            val value = entry.value
            Logger.e("轨迹段:" + key + "点数量:" + value.size)
            if (value.size > 1) {
                // 如果段不存在，创建新段
                val line = polylines[key]
                if (line == null) {
                    val config = PolylineOptions().width(10f)
                        .zIndex(colorIndex.toFloat())
                        .color(trajectoryColors[colorIndex % 3])
                        .addAll(value)
                    val polyline = aMap.addPolyline(config)
                    polylines[key] = polyline
                    colorIndex++
                } else {
                    // 更新现有段
                    line.points = value
                }
            }
            // 添加起点标记
            if (startMarker == null) {
                // Even a one-point segment can supply the start marker; the first segment in map
                // order that has a point is used.
                value.firstOrNull()?.let { addStartMarker(it) }
            }

        }
    }

    /**
     * Needs a cached fix. Opens the clock-in issue page tied to the point's id, name and any bound
     * issue, and the result comes back through clockInIssueLauncher.
     */
    private fun startClockInIssue(clockInPoint: CydeTroClockInPoint) {
        val location = AliveLocationFilter.latestResult
        if (location != null) {
            val intent = Intent(this, CydeTroIssuePageActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "reportPageConfig" to viewModel.getClockInConfig(),
                    "cydeTroClockInIssue" to true,
                    "locationPoint" to location,
                    "bindIssueParcelable" to clockInPoint.bindIssue,
                    "inspectParcelable" to currentInspect,
                    "taskItemTaskId" to clockInPoint.id,
                    "issueBundle" to IssueBundleShowValue(clockInPoint.id, clockInPoint.name)
                )
            )
            clockInIssueLauncher.launch(intent)
        } else {
            showToast("请先等待获取到定位点！")
        }
    }
}
