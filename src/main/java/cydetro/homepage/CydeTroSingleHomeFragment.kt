/*
 * Drives the single-river home page from its view model: it renders the observed weather, user
 * status, task lists and location, and sends user actions back. Starting a patrol runs through
 * observers. The button asks about an unfinished patrol; if there is none, startRequested is set
 * and a new fix requested. That fix triggers the clock-in area check, and a pass opens the selfie
 * dialog or starts directly. The new record then opens the patrol page and finishes the host
 * activity. The small map's clock-in markers and circles live in the view model's lists.
 */
package cydetro.homepage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.widget.CaptureLayout
import com.telrolia.ecloudbase.preview.ImagePreviewActivity
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroWeatherResponse
import com.telrolia.inspect_for_cydetro.bean.CydeTroSingleHomeTaskWrapper
import com.telrolia.inspect_for_cydetro.databinding.FragmentCydeTroSingleHomePageBinding
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomeMapActivity
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroSingleHomePagViewModel
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroSingleHomePageFragmentViewModel
import com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity
import com.telrolia.inspect_for_cydetro.temporarypage.view.activity.CydeTroTemporaryListActivity
import app.core.AppProvider
import app.inspect.dialog.ClockInStartDialog
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import app.repository.BaseFragment
import bundle.BundleUtils
import compat.IntentExtras
import entity.InspectRecord
import inspect.adapter2.SingleHomeTaskAdapter
import map.LocationMarker
import media.MediaItem
import navigation.ActivityNavigator
import storage.KeyValueStore
import util.DensityUtil
import java.text.DecimalFormat
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

/**
 * The single-river home page: today's weather, my patrol status, my tasks and the rivers
 * nearby. A checked task shows its clock-in points on the small map; the map opens full screen;
 * start checks for an unfinished patrol, then the clock-in area, then the selfie, and opens
 * the patrol page as the multi-river home page does.
 */
class CydeTroSingleHomeFragment :
    BaseFragment<FragmentCydeTroSingleHomePageBinding, CydeTroSingleHomePagViewModel, CydeTroSingleHomePageFragmentViewModel>(),
    SingleHomeTaskAdapter.TaskClickListener, ClockInStartDialog.ClockInCallback {

    /**
     * Registered at construction, as the result API requires before the fragment starts; the
     * camera's photo reaches the selfie dialog through onMediaResult.
     */
    private val recordLauncher = registerForActivityResult(StartActivityForResult()) {
        onMediaResult(it)
    }

    /**
     * Assigned in initMap; every marker, circle and camera call here needs it set first.
     */
    private lateinit var map: AMap

    /**
     * Its marker stays null until showLocation adds one on the first fix.
     */
    private val markerManager = LocationMarker()

    /**
     * The open clock-in dialog, or null; the selfie result is loaded into it.
     */
    private var selfieDialog: ClockInStartDialog? = null

    /**
     * Index 0 is the mine list and index 1 nearby; onTaskChecked relies on this order.
     */
    private val adapters = mutableListOf<SingleHomeTaskAdapter>()

    /**
     * Set only when readyToStartNewInspect fires, so only the next location update runs the
     * clock-in check; other fixes just move the marker.
     */
    private var startRequested = false

    override fun initData() {
        super.initData()
        viewBinding.btnStartInspect.setOnClickListener { viewModel.checkExistUnfinishedInspect() }
        viewBinding.btnExpandMap.setOnClickListener { openTaskMap() }
        viewBinding.ivLocationIcon.setOnClickListener {
            // Re-centres on the user's own marker; does nothing before the first fix.
            markerManager.getMarker()?.let { viewModel.aMapSensorHelper.moveCamera(it.position, true) }
        }
        viewBinding.mivIcon.setOnClickListener {
            startActivity(Intent(requireContext(), CydeTroTemporaryListActivity::class.java))
        }
        viewBinding.srlRoot.setOnRefreshListener {
            // The refresh flag marks this load as a pull; refreshResult later ends the spinner.
            viewModel.getSingleHomePageData(true)
            viewModel.getUnuploadedInspectCount()
        }
    }

    override fun initViews() {
        super.initViews()
        viewModel.weatherData.observe(this) { it?.let { showWeather(it) } }
        viewModel.userInfo.observe(this) { it?.let { showUserInfo(it) } }
        viewModel.inspectTask.observe(this) { showTasks(it) }
        viewModel.refreshResult.observe(this) { viewBinding.srlRoot.finishRefresh(it) }
        viewModel.locationPoint.observe(this) { location ->
            location?.let { showLocation(it) }
            // A pending start also runs with a null fix, and checkClockInArea then asks the user
            // to wait. The flag is reset first, so a later fix does not repeat the check.
            if (startRequested) {
                startRequested = false
                checkClockInArea(location)
            }
        }
        viewModel.unuploadedInspectCount.observe(this) {
            viewBinding.tvBadge.text = it.toString()
            // A count of 0 hides the badge; 3 shows "3".
            viewBinding.tvBadge.visibility = if (it > 0) View.VISIBLE else View.GONE
        }
        // No unfinished patrol: a fresh fix is taken for the clock-in area check.
        viewModel.readyToStartNewInspect.observe(this) {
            startRequested = true
            viewModel.getLocationPoint()
        }
        // Outside the area the tip appears only while notInClockInAreaTipShow is on; otherwise
        // nothing happens.
        viewModel.inClockInArea.observe(this) { inArea ->
            if (inArea) {
                startInspectCheck()
            } else if (viewModel.notInClockInAreaTipShow) {
                showTipsDialog("您当前不在打卡点范围内，无法开始巡河！")
            }
        }
        // A resumed patrol opens directly; the dialog variant opens it only from the confirm
        // callback.
        viewModel.resumeTodayUnfinishedInspect.observe(this) { startInspectActivity(it) }
        viewModel.showResumeTodayUnfinishedInspectDialog.observe(this) { inspect ->
            inspect?.let {
                showConfirmDialog("存在未结束的巡河，是否继续该巡河？", "") { startInspectActivity(it) }
            }
        }
        viewModel.temporaryTodayBeforeInspectSuccess.observe(this) {
            // The unfinished patrol was set aside, so the unuploaded count changes and the user
            // must start again.
            viewModel.getUnuploadedInspectCount()
            showTipsDialog("未结束的巡河已暂存，请重新开始巡河！")
        }
        // The inspect id is stored before startInspectActivity, because that call finishes the
        // host activity.
        viewModel.newInspect.observe(this) { inspectRecord ->
            DeprecateInspectManager.setCurrentInspectId(inspectRecord.localInspectId)
            startInspectActivity(inspectRecord)
        }
    }

    override fun initVariables() {
        super.initVariables()
        viewBinding.rvInspectTask.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvNearInspectTask.layoutManager = LinearLayoutManager(requireContext())
        // Shown before user info arrives; showUserInfo sets it again.
        viewBinding.tvInspectStateTime.text = viewModel.formatInspectStateTime()
        // The map is set up before the first location request, so map is ready when showLocation
        // runs.
        initMap()
        viewModel.getSingleHomePageData()
        viewModel.getLocationPoint()
        viewModel.getUnuploadedInspectCount()
    }

    override fun onNetworkStateChanged(state: NetworkState) {
        // do nothings
    }

    /**
     * An empty list: this page adds no permissions of its own.
     */
    override fun getPermissions() = mutableListOf<String>()

    override fun onTaskChecked(position: Int, type: String, inspectTask: CydeTroSingleHomeTaskWrapper) {
        // One task is checked across both lists: the other list loses its check.
        adapters.forEachIndexed { index, adapter -> if ((index == 0) != (type == TYPE_MINE)) adapter.clearChecked() }
        // The view model loads the task's trajectory; the clock-in points are drawn here.
        viewModel.getReachTrajectory(inspectTask)
        showClockInPoints(inspectTask)
    }

    override fun onVehicleSelected(vehicleId: InspectVehicle) {
        // Stored under cydeTroInspectVehicle; it is preselected in the next dialog and used when
        // no selfie is needed.
        KeyValueStore.put("cydeTroInspectVehicle", viewModel.parseVehicle(vehicleId))
    }

    override fun onConfirmClockIn() {
        selfieDialog?.let { dialog ->
            if (dialog.getSelfieMedia() == null) {
                Toast.makeText(AppProvider.getApplication(), "请先拍照打卡！", Toast.LENGTH_SHORT).show()
                return
            }
            if (dialog.getVehicle() == null) {
                Toast.makeText(AppProvider.getApplication(), "请选择巡河方式！", Toast.LENGTH_SHORT).show()
                return
            }
            dialog.dismissAllowingStateLoss()
            // The !! holds because of the vehicle check above.
            startNewInspect(dialog.getSelfieMedia(), dialog.getVehicle()!!)
        }
    }

    override fun onViewSelfie(path: String) {
        val intent = Intent(requireContext(), ImagePreviewActivity::class.java)
        intent.putExtras(BundleUtils.bundleOf(ImagePreviewActivity.KEY_IMAGE_LIST to arrayListOf(path)))
        startActivity(intent)
    }

    override fun onTakeSelfie() {
        val location = viewModel.locationPoint.value
        // The watermark carries the selected task's name and the current fix. With no fix, the
        // coordinates and address are null.
        val watermarkBean = WatermarkBean(
            "cover",
            viewModel.selectedInspectTask?.name ?: "",
            location?.latitude,
            location?.longitude,
            location?.run { "$city$district$poiName" })
        val intent = Intent(requireContext(), RecordActivity::class.java)
        intent.putExtras(
            BundleUtils.bundleOf(
                "state" to CaptureLayout.BUTTON_STATE_ONLY_CAPTURE,
                "watermarkText" to WatermarkBean.convertToJson(watermarkBean),
                "selfieMode" to true
            )
        )
        // The photo comes back through recordLauncher to onMediaResult.
        recordLauncher.launch(intent)
    }

    override fun onPause() {
        super.onPause()
        // The map view needs the fragment's lifecycle passed on to it.
        viewBinding.inspectMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.inspectMapView.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding.inspectMapView.onDestroy()
        // The dialog is dismissed and dropped with the view so it does not outlive the fragment.
        selfieDialog?.let {
            if (it.isShowing) it.dismissAllowingStateLoss()
            selfieDialog = null
        }
    }

    private fun showWeather(weather: CydeTroWeatherResponse) {
        // A missing temperature shows "-℃".
        viewBinding.tvTemperature.text = "${weather.tmp ?: "-"}℃"
        viewBinding.tvWeatherDesc.text = weather.condTxt
        if (!weather.condUrl.isNullOrEmpty()) {
            Glide.with(this).load(weather.condUrl).into(viewBinding.ivWeatherIcon)
        }
    }

    private fun showUserInfo(userInfo: CydeTroUserInfoResponse) {
        // "0.#" keeps at most one decimal: 2.0 shows 2 and 1.5 shows 1.5, while a null count shows
        // 0.
        val count = DecimalFormat("0.#")
        viewBinding.tvUserName.text = userInfo.realName
        viewBinding.tvLocation.text = userInfo.locationName
        viewBinding.tvAlreadyInspect.text = count.format(userInfo.amTime ?: 0.0)
        viewBinding.tvNotInspect.text = count.format(userInfo.amUndoneTime ?: 0.0)
        viewBinding.tvAfternoonAlreadyInspect.text = count.format(userInfo.pmTime ?: 0.0)
        viewBinding.tvAfternoonNotInspect.text = count.format(userInfo.pmUndoneTime ?: 0.0)
        viewBinding.tvInspectStateTime.text = viewModel.formatInspectStateTime()
        val status = viewModel.getStatusImg(userInfo)?.let { ContextCompat.getDrawable(requireContext(), it) }
        // A null image id leaves the status image empty.
        viewBinding.ivStatus.setImageDrawable(status?.let { viewModel.scaleDrawable(it) })
        viewBinding.ivStatus.contentDescription = userInfo.todayStatus
        if (!userInfo.avatarUrl.isNullOrEmpty()) {
            Glide.with(this).load(userInfo.avatarUrl).into(viewBinding.ivHead)
        }
    }

    private fun showTasks(taskGroups: List<List<CydeTroSingleHomeTaskWrapper>>) {
        // A missing group becomes an empty list: group 0 is mine and group 1 nearby.
        val mine = taskGroups.getOrElse(0) { emptyList() }
        val nearby = taskGroups.getOrElse(1) { emptyList() }
        // Fresh adapters on every update drop any earlier check; they are added in the order that
        // onTaskChecked reads.
        adapters.clear()
        adapters.add(SingleHomeTaskAdapter(mine, TYPE_MINE, this))
        adapters.add(SingleHomeTaskAdapter(nearby, TYPE_NEARBY, this))
        viewBinding.rvInspectTask.adapter = adapters[0]
        viewBinding.rvNearInspectTask.adapter = adapters[1]
        viewBinding.tvAssignTaskWarning.visibility = if (viewModel.existAssignTask(mine)) View.VISIBLE else View.GONE
        viewBinding.tvNoNearRiverInspectTask.visibility = if (nearby.isEmpty()) View.VISIBLE else View.GONE
        // A refresh brings new wrappers: the points of the old selection go with them.
        clearClockInPoints()
    }

    private fun showLocation(location: AMapLocation) {
        val latLng = location.toLatLng()
        // The first fix adds the marker, hands it to the sensor helper and centres the camera.
        // Later fixes only move the marker, so the camera does not follow.
        if (markerManager.getMarker() != null) {
            markerManager.setPosition(latLng)
        } else {
            markerManager.addToMap(map, latLng)?.let { viewModel.aMapSensorHelper.setLocationMarker(it) }
            viewModel.aMapSensorHelper.moveCamera(latLng, true)
        }
    }

    /** The checked task's clock-in points on the small map: a marker and its radius each. */
    private fun showClockInPoints(task: CydeTroSingleHomeTaskWrapper) {
        // The previous task's points go first, so the map shows only one task's points.
        clearClockInPoints()
        task.clockInPointList.forEach {
            // Missing coordinates fall back to 0.0; the point passes through convertLat before it
            // is drawn.
            val point = viewModel.convertLat(LatLng(it.lat ?: 0.0, it.lng ?: 0.0))
            val marker = map.addMarker(
                MarkerOptions().position(point).title(it.pointName)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_clock_in_point)).anchor(0.5f, 0.5f)
            )
            // The marker carries its clock-in point as its object.
            marker.`object` = it
            viewModel.clockInPointMarkerList.add(marker)
            // Markers and circles are kept in the view model so clearClockInPoints can remove
            // them. A missing radius draws a zero-radius circle.
            viewModel.clockInPointCircleList.add(
                map.addCircle(
                    CircleOptions().center(point).radius(it.pointRadius ?: 0.0)
                        .fillColor(Color.parseColor("#7Ffcebd0"))
                        .strokeColor(Color.parseColor("#fcc161"))
                        .strokeWidth(DensityUtil.dpToPx(1).toFloat())
                )
            )
        }
    }

    private fun clearClockInPoints() {
        // Markers are removed and destroyed, circles only removed, and then both lists are
        // emptied.
        viewModel.clockInPointMarkerList.forEach {
            it.remove()
            it.destroy()
        }
        viewModel.clockInPointCircleList.forEach { it.remove() }
        viewModel.clockInPointMarkerList.clear()
        viewModel.clockInPointCircleList.clear()
    }

    /** The checked task's clock-in points on the full-screen map. */
    private fun openTaskMap() {
        val task = viewModel.selectedInspectTask
        if (task == null) {
            showTipsDialog("请先选择巡河任务！")
            return
        }
        val intent = Intent(requireContext(), CydeTroHomeMapActivity::class.java)
        intent.putExtra("cydeTroHomeMapInspectTask", task)
        startActivity(intent)
    }

    /** A task and a fix are needed, then the fix must lie in a clock-in area of the task. */
    private fun checkClockInArea(location: AMapLocation?) {
        // The task is checked before the fix, so a user with neither is first asked to choose a
        // task.
        val task = viewModel.selectedInspectTask
        if (task == null) {
            showTipsDialog("请先选择巡河任务！")
            return
        }
        if (location == null) {
            showTipsDialog("请先等待获取到定位点！")
            return
        }
        // The answer comes back through inClockInArea.
        viewModel.checkClockInEnableList(task.clockInPointList, AMapLocationWrapper(location, true, ""))
    }

    private fun startInspectCheck() {
        // With selfies required, the dialog collects the photo and vehicle. Otherwise the stored
        // vehicle, or 0 if none is stored, is used at once.
        if (viewModel.showSelfie) {
            showSelfieDialog()
        } else {
            startNewInspect(null, viewModel.parseVehicle(KeyValueStore.get("cydeTroInspectVehicle", 0)))
        }
    }

    private fun showSelfieDialog() {
        selfieDialog?.let {
            // Only one dialog at a time; a second start while it shows does nothing.
            if (it.isShowing) return
        }
        val dialog = ClockInStartDialog()
        dialog.setListener(this)
        dialog.setVehicle(viewModel.parseVehicle(KeyValueStore.get("cydeTroInspectVehicle", 0)))
        // Dismissing clears selfieDialog, so the next start builds a new dialog.
        dialog.setOnDismissListener(::clearSelfieDialog)
        selfieDialog = dialog
        dialog.show(childFragmentManager)
    }

    private fun clearSelfieDialog(dialog: DialogInterface) {
        selfieDialog = null
    }

    private fun startNewInspect(selfie: MediaItemDataWrapper?, vehicle: InspectVehicle) {
        val task = viewModel.selectedInspectTask
        val location = viewModel.locationPoint.value
        // Task and fix are read again here because they can change after the area check.
        if (task == null || location == null) {
            showTipsDialog("开始巡河失败，请先选择巡河任务！")
            return
        }
        viewModel.startNewInspect(
            this.baseActivity?.configCode?.takeIf { it.isNotEmpty() } ?: InspectConfigProvider.suffix,
            task, location, selfie, vehicle
        )
    }

    private fun startInspectActivity(inspectRecord: InspectRecord) {
        // Storing the id here also covers resumed patrols, which do not pass through newInspect.
        DeprecateInspectManager.setCurrentInspectId(inspectRecord.localInspectId)
        val bundle = BundleUtils.bundleOf(
            "localInspectId" to inspectRecord.localInspectId,
            "inspectRelation" to inspectRecord.inspectRelation,
            "configCode" to (this.baseActivity?.configCode?.takeIf { it.isNotEmpty() } ?: InspectConfigProvider.suffix)
        )
        ActivityNavigator.startActivity(CydeTroInspectActivity::class.java, bundle)
        // This finishes the host activity, so nothing on this page should be expected to run after
        // it.
        this.baseActivity?.finish()
    }

    private fun onMediaResult(activityResult: ActivityResult) {
        // Only an OK result with a non-empty path is loaded, and only into an open dialog.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val mediaItem = activityResult.data?.let {
                IntentExtras.getParcelableExtra(it, "mediaItemWrapper", MediaItem::class.java)
            }
            if (!mediaItem?.path.isNullOrEmpty()) {
                selfieDialog?.loadSelfie(mediaItem!!.path)
            }
        }
    }

    private fun initMap() {
        // Passing null restores no saved map state.
        viewBinding.inspectMapView.onCreate(null)
        map = viewBinding.inspectMapView.map
        // The sensor helper gets the map before any marker or camera move uses it.
        viewModel.initSensorHelper(map)
        map.uiSettings?.let {
            // Scale bar on, zoom buttons off; rotating and tilting are disabled, so the map stays
            // north-up and flat.
            it.isScaleControlsEnabled = true
            it.isZoomControlsEnabled = false
            it.isRotateGesturesEnabled = false
            it.isTiltGesturesEnabled = false
        }
    }

    private companion object {
        const val TYPE_MINE = "mine"
        const val TYPE_NEARBY = "nearby"
    }
}
