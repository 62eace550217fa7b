/*
 * Shows a running inspection on an AMap map: the user's live position marker, the recorded
 * trajectory with a start marker, issue markers, elapsed time, distance and GPS quality, plus
 * buttons that open the issue report screen. Data arrives through LiveData: the app-wide filtered
 * location stream; the trajectory, duration and distance of the current inspection; and the view
 * model's report list and GPS setting flag. The first four are observed with observeForever by
 * observers that hold only a WeakReference to the activity, and onDestroy removes them. The map
 * must exist before any observer runs, and the MapView gets onResume, onPause and onDestroy
 * forwarded from the activity. Pausing and resuming go through setInspectState, which tags each
 * state change with this instance's hash code.
 */
package com.telrolia.inspect_for_xgy.inspectpage.view.activity

import entity.TrajectoryPoint
import trajectory.TrajectoryRepository
import dialog.ConfirmDialog
import entity.InspectIssue
import entity.InspectRecord
import utils.ApkInstaller
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import app.location.filter.toLatLngList
import app.router.RouterFacade
import map.LocationMarker
import log.Logger
import util.PermissionBuilder

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.telrolia.ecloudinspectbase.R as BaseR
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.bean.type.MapType
import com.telrolia.ecloudinspectbase.bean.type.UploadOrTemporaryType
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.ecloudinspectbase.widget.CircleView
import com.telrolia.ecloudinspectbase.widget.LabelView
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.databinding.ActivityXgyInspectBinding
import com.telrolia.inspect_for_xgy.inspectpage.viewmodel.XgyInspectViewModel
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Members such as currentInspect, inspectUtil, pendingCount, inspectTime and location are used
 * here without being declared, so they come from the base inspection activity along with the
 * lifecycle hooks overridden below.
 */
class XgyInspectActivity :
    BaseInspectActivity<ActivityXgyInspectBinding, XgyInspectViewModel>() {

    /**
     * Lateinit, assigned only in initMap; any read before that throws
     * UninitializedPropertyAccessException, including reads from locationObserver and the click
     * handlers.
     */
    private lateinit var aMap: AMap

    /**
     * Public and var because the nested TrajectoryObserver replaces it with a fresh list on every
     * update; drawTrajectory reads it.
     */
    var trajectoryPoints: MutableList<LatLng> = mutableListOf()
    /**
     * Stays null until drawTrajectory first has at least two points; after that the same polyline
     * is reused and only its points are replaced.
     */
    private var trajectoryLine: Polyline? = null
    /**
     * Set once, from the first trajectory point; non-null means the start has already been drawn
     * and is never redrawn.
     */
    private var startMarker: Marker? = null

    /**
     * Owns the user's position marker; getMarker() stays null until updateLocationMarker first
     * adds it, and the location-mode buttons do nothing while it is null.
     */
    private val locationHelper = LocationMarker()

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. All four ways into the issue screen launch through it;
     * only a RESULT_OK return reloads the report list, and the reportList observer then redraws
     * the issue markers.
     */
    private val issueLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            currentInspect?.let { inspect ->
                viewModel.loadReportList(inspect)
            }
        }
    }

    /**
     * Kept as fields so the same instances can be passed to removeObserver in onDestroy;
     * observeForever subscriptions are not tied to the lifecycle, so each observer holds the
     * activity only weakly.
     */
    private val locationObserver: LocationObserver = LocationObserver(WeakReference(this))
    private val trajectoryObserver: TrajectoryObserver = TrajectoryObserver(WeakReference(this))
    private val durationObserver: DurationObserver = DurationObserver(WeakReference(this))
    private val distanceObserver: DistanceObserver = DistanceObserver(WeakReference(this))

    /**
     * Kept so onDestroy can unsubscribe from the exact LiveData instances; they stay null when no
     * inspection was current, and the safe calls then skip removal.
     */
    private var duration: LiveData<String>? = null
    private var distance: LiveData<Float>? = null
    private var trajectory: LiveData<List<TrajectoryPoint>>? = null

    /**
     * Adds one warning marker, centred on the issue's location, and stores the issue as the
     * marker's object so the marker click listener can later open that issue. The marker also goes
     * into issueMarkerList so the next reportList update can remove it.
     */
    private fun addReportMarker(report: InspectIssue?) {
        val point = report?.locationPoint?.location?.toLatLng()

        val options = MarkerOptions().position(point).icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.xgy_warn_mark
                )
            )
        ).anchor(0.5f, 0.5f)
        val marker = aMap.addMarker(options)
        marker.`object` = report
        viewModel.issueMarkerList.add(marker)
    }

    /**
     * The first call creates the marker and hands it to aMapSensorHelper; later calls only move
     * it. Either way the sensor helper is then updated with followPoint = true.
     */
    private fun updateLocationMarker(point: LatLng) {
        if (locationHelper.getMarker() != null) {
            locationHelper.setPosition(point)
        } else {
            locationHelper.addToMap(aMap, point)
            locationHelper.getMarker()?.let {
                viewModel.aMapSensorHelper.setLocationMarker(it)
            }
        }

        viewModel.aMapSensorHelper.updateLocation(point, followPoint = true)
    }

    /**
     * A polyline needs two points, so with a single point only the start marker appears. For
     * example, a first update with 1 point draws no line but adds the start marker; a later update
     * with 3 points creates the line from all 3 and leaves the start marker alone.
     */
    private fun drawTrajectory() {
        if (trajectoryPoints.size > 1) {
            if (trajectoryLine == null) {
                val polylineOptions = PolylineOptions()
                polylineOptions.width(15f)
                polylineOptions.color(Color.parseColor("#2196F3"))
                polylineOptions.addAll(trajectoryPoints)
                trajectoryLine = aMap.addPolyline(polylineOptions)
            } else {
                trajectoryLine?.points = trajectoryPoints
            }
        }

        // 绘制起点
        if (startMarker == null) {
            trajectoryPoints.firstOrNull()?.let { startPoint ->
                addStartMarker(startPoint)
            }
        }
    }

    /**
     * The start marker is marked non-clickable. If no live position marker exists yet, the sensor
     * helper receives the start point with followPoint = false.
     */
    private fun addStartMarker(startPoint: LatLng) {
        val startMarkerOption = MarkerOptions()
            .position(startPoint)
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, BaseR.mipmap.inspect_start_point)
                )
            )
        startMarker = aMap.addMarker(startMarkerOption)
        startMarker?.isClickable = false
        if (locationHelper.getMarker() == null) {
            viewModel.aMapSensorHelper.updateLocation(startPoint, followPoint = false)
        }
    }

    /**
     * Any value other than MapType.COMMON.type selects satellite; the ivChangeMap icon is set to
     * match the chosen type.
     */
    private fun changeMapType(mapType: String) {
        if (mapType == MapType.COMMON.type) {
            viewBinding.ivChangeMap.setImageResource(BaseR.mipmap.ic_map_common)
            aMap.mapType = AMap.MAP_TYPE_NORMAL
        } else {
            viewBinding.ivChangeMap.setImageResource(BaseR.mipmap.ic_map_satellite)
            aMap.mapType = AMap.MAP_TYPE_SATELLITE
        }
    }

    private var gpsDialog: ConfirmDialog? = null

    /**
     * Returns early while a dialog is already showing, so repeated false gpsSetting values do not
     * stack dialogs, and while the activity is finishing. The dismiss listener clears gpsDialog so
     * a later false value can show a fresh one. The dialog cannot be cancelled or closed from
     * outside; confirming dismisses it and opens the GPS settings.
     */
    private fun showGpsDialog() {
        if (gpsDialog?.isShowing() == true) {
            return
        }

        if (isFinishing) {
            return
        }

        val finalDialog = ConfirmDialog()
        finalDialog.setCancelable(false)
        finalDialog.setCancelOutside(isCancel = false)
        finalDialog.setContent("您必须先打开GPS才能进行巡查！")
        finalDialog.setConfirmText("确定")
        finalDialog.setOnConfirmListener {
            finalDialog.dismiss()
            ApkInstaller.openGpsSettings(this@XgyInspectActivity)
        }
        finalDialog.setOnDismissListener {
            gpsDialog = null
        }
        gpsDialog = finalDialog

        finalDialog.showDialog(this@XgyInspectActivity.supportFragmentManager)
    }

    /**
     * Maps the three known accuracy statuses to a label and an icon; any other status leaves both
     * views unchanged. LocationObserver calls this for every non-null location, valid or not.
     */
    private fun updateGpsAccuracy(locationWrapper: AMapLocationWrapper) {
        when (locationWrapper.location.gpsAccuracyStatus) {
            AMapLocation.GPS_ACCURACY_UNKNOWN -> {
                viewBinding.tvGpsAccuracy.text = "正常"
                viewBinding.ivGpsAccuracy.setImageResource(BaseR.mipmap.ic_gps_normal)
            }

            AMapLocation.GPS_ACCURACY_BAD -> {
                viewBinding.tvGpsAccuracy.text = "差"
                viewBinding.ivGpsAccuracy.setImageResource(BaseR.mipmap.ic_gps_weak)
            }

            AMapLocation.GPS_ACCURACY_GOOD -> {
                viewBinding.tvGpsAccuracy.text = "强"
                viewBinding.ivGpsAccuracy.setImageResource(BaseR.mipmap.ic_gps_strong)
            }
        }
    }

    /**
     * 1 means paused and 0 means inspecting; the value goes into pendingCount first, so any other
     * number changes only that field. Pausing stores the current time and the latest filtered
     * location in inspectTime and location, sets the paused title, and clears both inspecting and
     * recording; 0 sets the running title and sets both again. The handler id is this instance's
     * hashCode, the same id used in onStartNewInspect and onDestroy.
     */
    fun setInspectState(state: Int) {
        pendingCount = state
        when (state) {
            1 -> {
                Logger.e("改变巡查状态为暂停")
                inspectTime = PermissionBuilder.currentTime()
                location = AliveLocationFilter.latestResult
                viewBinding.root.findViewById<TextView>(BaseR.id.tv_title).text = "巡查暂停"
                inspectUtil.updateInspectState(
                    isInspecting = false,
                    isRecording = false,
                    inspectHandlerId = hashCode().toString()
                )
            }

            0 -> {
                Logger.e("改变巡查状态为巡查中")
                viewBinding.root.findViewById<TextView>(BaseR.id.tv_title).text = "巡查中"
                inspectUtil.updateInspectState(
                    isInspecting = true,
                    isRecording = true,
                    inspectHandlerId = hashCode().toString()
                )
            }
        }
    }

    // ---------- 覆写方法 ----------
    override fun getRequestPermissions(): MutableList<String> {
        return mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        ).apply {
            // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (API 29, Q), so it is
            // requested only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
    }

    override fun onInspectReady() {
    }

    /**
     * Does nothing when no inspection is current. Each LiveData is stored before being observed
     * forever so that onDestroy can remove the observer from that same instance.
     */
    fun observeInspectData() {
        currentInspect?.let {
            trajectory = TrajectoryRepository.getTrajectoryLiveData(it.id)
            trajectory?.observeForever(trajectoryObserver)
            duration = InspectDatabase.getDatabase().inspectDao.observeDuration(it.id)
            duration?.observeForever(durationObserver)
            distance = InspectDatabase.getDatabase().inspectDao.observeDistance(it.id)
            distance?.observeForever(distanceObserver)
        }
    }

    /**
     * Marks this instance as inspecting and recording, then subscribes to the inspection's
     * trajectory, duration and distance.
     */
    override fun onStartNewInspect() {
        inspectUtil.updateInspectState(
            isInspecting = true,
            isRecording = true,
            inspectHandlerId = hashCode().toString()
        )

        observeInspectData()
    }

    /**
     * A null or empty taskItem relabels and reinitializes the safe-report label; the same test
     * later chooses the safe-report and marker-click configurations.
     */
    override fun startInspectCheck() {
        if (currentInspect?.extendData?.taskItem.isNullOrEmpty()) {
            viewBinding.lvSafeReport.mLabelText = "平安报"
            viewBinding.lvSafeReport.reinitialize()
        }
        onStartNewInspect()
    }

    override fun onInspectLoaded(inspect: InspectRecord) {
        viewModel.loadReportList(inspect)
    }

    override fun handleNetworkState(networkState: NetworkState) {
    }

    override fun observeViewModel() {
        // aMap is lateinit and is read by the location observer below and in initView, so the map
        // must be initialised first (BaseActivity runs this before initView).
        initMap()
        super.observeViewModel()

        currentInspect?.let {
            viewModel.loadReportList(it)
        }

        // Subscribed with observeForever and removed explicitly in onDestroy; the observer ignores
        // updates once the activity has been collected.
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)

        // Each new list replaces every issue marker: the count text is set, each old marker is
        // destroyed and removed, then one marker is added per report.
        viewModel.reportList.observe(this@XgyInspectActivity) {
            viewBinding.tvIssueCount.text = it.size.toString()
            viewModel.issueMarkerList.forEach { marker ->
                marker.destroy()
                marker.remove()
            }

            it.forEach { report ->
                addReportMarker(report)
            }
        }

        // Only a false value shows the GPS dialog; a later true value does not close a dialog that
        // is already showing.
        viewModel.gpsSetting.observe(this@XgyInspectActivity) {
            if (!it) {
                showGpsDialog()
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        viewBinding.root.findViewById<TextView>(BaseR.id.tv_title).text = "巡查中"
    }

    override fun initView() {
        super.initView()

        // Resets to location mode 1 with the ARROW_OPEN icon, and only once the position marker
        // exists. onResume triggers this click, so every resume returns to mode 1.
        viewBinding.ivDoLocation.setOnClickListener {
            if (locationHelper.getMarker() != null) {
                viewBinding.ivLocationType.setImageResource(BaseR.mipmap.ic_location_normal)
                locationHelper.setMarkerType(LocationMarker.ARROW_OPEN)
                viewModel.aMapSensorHelper.setLocationType(1)
            }
        }

        // Toggles between modes 1 and 2; any other mode reported by the sensor helper leaves the
        // icon and marker unchanged.
        viewBinding.ivLocationType.setOnClickListener {
            if (locationHelper.getMarker() != null) {
                when (viewModel.aMapSensorHelper.getLocationType()) {
                    1 -> {
                        viewBinding.ivLocationType.setImageResource(BaseR.mipmap.ic_location_direction)
                        locationHelper.setMarkerType(LocationMarker.ARROW_CLOSED)
                        viewModel.aMapSensorHelper.setLocationType(2)
                    }

                    2 -> {
                        viewBinding.ivLocationType.setImageResource(BaseR.mipmap.ic_location_normal)
                        locationHelper.setMarkerType(LocationMarker.ARROW_OPEN)
                        viewModel.aMapSensorHelper.setLocationType(1)
                    }
                }
            }
        }

        // Decides from the map's current type, so a tap from any non-satellite type switches to
        // satellite.
        viewBinding.ivChangeMap.setOnClickListener {
            if (aMap.mapType == AMap.MAP_TYPE_SATELLITE) {
                changeMapType(MapType.COMMON.type)
            } else {
                changeMapType(MapType.SATELLITE.type)
            }
        }

        // A long press first pauses the inspection (state 1) and then opens the stop-or-temporary
        // dialog for the current inspection; short press start and end are ignored.
        viewBinding.cvStopInspect.setOnLongListener(object : CircleView.LongPressListener {
            override fun onLongPress(circleView: View) {
                setInspectState(1)
                showStopOrTemporaryInspectDialog(UploadOrTemporaryType.CURRENT, null, false, false)
            }

            override fun onPressStart(circleView: View) {
            }

            override fun onPressEnd(circleView: View) {
            }

        })

        // All three report buttons need a filtered location first and otherwise only show a toast;
        // they pass the same location and inspection and differ only in reportPageConfig.
        viewBinding.cvIssueRecord.setOnShortClickListener(object : CircleView.ShortClickListener {
            override fun onCircleClick(circleView: View) {
                val locationPoint = AliveLocationFilter.latestResult
                if (locationPoint != null) {
                    val intent = Intent(
                        this@XgyInspectActivity,
                        XgyIssueActivity::class.java
                    )
                    val reportExtras = bundleOf(
                        "reportPageConfig" to viewModel.getReportConfig(),
                        "locationPoint" to locationPoint,
                        "inspectParcelable" to currentInspect
                    )
                    intent.putExtras(reportExtras)
                    issueLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }

        })

        viewBinding.lvDailyClean.setOnShortClickListener(object : LabelView.LabelClickListener {
            override fun onLabelClick(labelView: LabelView) {
                val locationPoint = AliveLocationFilter.latestResult
                if (locationPoint != null) {
                    val intent = Intent(
                        this@XgyInspectActivity,
                        XgyIssueActivity::class.java
                    )
                    val reportExtras = bundleOf(
                        "reportPageConfig" to viewModel.getDailyCleanConfig(),
                        "locationPoint" to locationPoint,
                        "inspectParcelable" to currentInspect
                    )
                    intent.putExtras(reportExtras)
                    issueLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }

        })

        // The safe-report configuration is chosen by whether taskItem is empty, the same test
        // startInspectCheck uses for this label.
        viewBinding.lvSafeReport.setOnShortClickListener(object : LabelView.LabelClickListener {
            override fun onLabelClick(labelView: LabelView) {
                val locationPoint = AliveLocationFilter.latestResult
                if (locationPoint != null) {
                    val intent = Intent(
                        this@XgyInspectActivity,
                        XgyIssueActivity::class.java
                    )
                    val reportExtras = bundleOf(
                        "reportPageConfig" to viewModel.getSafeReportConfig(
                            currentInspect?.extendData?.taskItem.isNullOrEmpty()
                        ),
                        "locationPoint" to locationPoint,
                        "inspectParcelable" to currentInspect
                    )
                    intent.putExtras(reportExtras)
                    issueLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }

        })

        // Opens the "/base/web" route with a URL from the view model and a title; unlike the
        // report buttons, it needs no location.
        viewBinding.ivRiverRelateCollection.setOnClickListener {
            val extras = bundleOf(
                "url" to viewModel.getRiverRelateCollectionUrl(),
                "title" to "涉河收集"
            )

            RouterFacade.route("/base/web").putExtras(extras).start()
        }

        // Only markers whose object is an InspectIssue open the issue screen, and they open it
        // read-only, with delete hidden and editing off. Returning true for every marker marks the
        // click as handled, so the map's default marker reaction does not run.
        aMap.setOnMarkerClickListener {
            val target = it.`object`
            if (target is InspectIssue) {
                val locationPoint = AliveLocationFilter.latestResult
                if (locationPoint != null) {
                    val intent = Intent(
                        this@XgyInspectActivity,
                        XgyIssueActivity::class.java
                    )
                    val reportExtras = bundleOf(
                        "reportPageConfig" to viewModel.getReportConfigByIssueType(
                            target.reportType,
                            currentInspect?.extendData?.taskItem.isNullOrEmpty()
                        ),
                        "locationPoint" to locationPoint,
                        "inspectParcelable" to currentInspect,
                        "bindIssueParcelable" to target,
                        "btnDeleteVisible" to false,
                        "editEnable" to false
                    )
                    intent.putExtras(reportExtras)
                    issueLauncher.launch(intent)
                } else {
                    showToast("请先等待获取到定位点！")
                }
            }

            return@setOnMarkerClickListener true
        }
    }

    /**
     * onCreate(null) starts the MapView without saved state. The sensor helper receives the map
     * before any location update arrives, and if a filtered location already exists the position
     * marker is placed at once rather than at the next update.
     */
    private fun initMap() {
        viewBinding.mapView.onCreate(null)
        aMap = viewBinding.mapView.map
        viewModel.initSensorHelper(aMap)

        val settings = aMap.uiSettings
        settings?.let {
            it.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER)
            it.isScaleControlsEnabled = true
            it.isZoomControlsEnabled = false
            it.isRotateGesturesEnabled = false
            it.isTiltGesturesEnabled = false
        }

        val location = AliveLocationFilter.latestResult
        if (location != null) {
            updateLocationMarker(location.location.toLatLng())
        }
    }

    /**
     * Does nothing if the activity has been collected; otherwise it redraws on the main thread
     * inside lifecycleScope, which is cancelled when the activity is destroyed. The point list is
     * replaced by a newly converted list on every update.
     */
    class TrajectoryObserver(private val activityRef: WeakReference<XgyInspectActivity>) :
        Observer<List<TrajectoryPoint>> {
        override fun onChanged(trajectoryList: List<TrajectoryPoint>) {
            val activity = activityRef.get()
            activity?.let { act ->
                act.lifecycleScope.launch(Dispatchers.Main) {
                    act.trajectoryPoints.clear()
                    act.trajectoryPoints = trajectoryList.toLatLngList().toMutableList()
                    act.drawTrajectory()
                }
            }
        }
    }

    /**
     * Invalid fixes do not move the position marker, but they still update the GPS accuracy
     * display.
     */
    class LocationObserver(private val activityRef: WeakReference<XgyInspectActivity>) :
        Observer<AMapLocationWrapper?> {
        override fun onChanged(locationWrapper: AMapLocationWrapper?) {
            val activity = activityRef.get()
            if (activity != null && locationWrapper != null) {
                if (locationWrapper.isValid) {
                    activity.updateLocationMarker(locationWrapper.location.toLatLng())
                }

                activity.updateGpsAccuracy(locationWrapper)
            }
        }
    }

    /**
     * A "00:00:00" value is ignored, so the shown duration is never reset to zero; null values and
     * a collected activity are ignored too.
     */
    class DurationObserver(private val activityRef: WeakReference<XgyInspectActivity>) :
        Observer<String?> {
        override fun onChanged(duration: String?) {
            if (duration != null) {
                val activity = activityRef.get()
                if (activity != null) {
                    if (duration != "00:00:00") {
                        activity.viewBinding.tvDuration.text = duration
                    }
                }
            }
        }
    }

    /**
     * Null, zero and negative distances leave the text unchanged. Metres are truncated, not
     * rounded, to two decimals: 1999 m gives 1.999 km, then 199.9, then 199, then 1.99, shown as
     * "1.99 km".
     */
    class DistanceObserver(private val activityRef: WeakReference<XgyInspectActivity>) :
        Observer<Float?> {
        override fun onChanged(distance: Float?) {
            distance?.let {
                val activity = activityRef.get()
                if (activity != null) {
                    if (it > 0) {
                        // 转换成千米
                        val distanceKm = it / 1000.0
                        // 截取到两位小数
                        val distanceTruncated = (distanceKm * 100).toInt() / 100.0
                        activity.viewBinding.tvDistance.text =
                            "${"%.2f".format(distanceTruncated)} km"
                    }
                }
            }
        }
    }

    /**
     * Forwards destroy to the MapView and dismisses a GPS dialog that is still showing with
     * dismissAllowingStateLoss, because state may already be saved. It clears the inspecting and
     * recording flags only when no inspection is current, then removes every observeForever
     * subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewBinding.mapView.onDestroy()

        if (gpsDialog != null) {
            if (gpsDialog!!.isShowing()) {
                gpsDialog!!.dismissAllowingStateLoss()
            }
            gpsDialog = null
        }

        if (currentInspect == null) {
            inspectUtil.updateInspectState(
                isInspecting = false,
                isRecording = false,
                inspectHandlerId = hashCode().toString()
            )
        }

        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)
        duration?.removeObserver(durationObserver)
        distance?.removeObserver(distanceObserver)
        trajectory?.removeObserver(trajectoryObserver)
    }

    /**
     * The MapView has to receive pause and resume from its activity; onPause forwards the pause to
     * it.
     */
    override fun onPause() {
        super.onPause()
        viewBinding.mapView.onPause()
    }

    /**
     * After the MapView resumes, the simulated location-button click sets location mode 1 again
     * when a position marker exists.
     */
    override fun onResume() {
        super.onResume()
        viewBinding.mapView.onResume()

        viewBinding.ivDoLocation.performClick()
    }
}
