/*
 * Shows a map with the user's live position and a bottom sheet of rivers, and starts a river
 * patrol from them. Location fixes from the shared AliveLocationFilter feed an observer that moves
 * a marker, loads reach data on the first fix per map and refreshes the address text. Picking a
 * river asks the view model for its trajectory, which is drawn as polylines and framed by the
 * camera. Starting a patrol runs a chain: location and selection checks, an owner check with a
 * confirm dialog, an optional clock-in selfie dialog backed by a camera activity, then the view
 * model's newInspect emission, which opens the inspect page and finishes the host. Dialogs live in
 * nullable fields cleared by their dismiss listeners, and MapView lifecycle calls are forwarded by
 * hand.
 */
package cydetro.homepage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.google.android.material.tabs.TabLayout
import com.telrolia.camera.bean.WatermarkBean
import com.telrolia.camera.widget.CaptureLayout
import com.telrolia.ecloudbase.preview.ImagePreviewActivity
import com.telrolia.ecloudbase.record.RecordActivity
import com.telrolia.ecloudinspectbase.R.mipmap
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.bean.type.InspectVehicle
import com.telrolia.ecloudinspectbase.bean.type.MapType
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData
import com.telrolia.inspect_for_cydetro.databinding.CydetroFragmentHomePageBinding
import com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomePageActivity
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroHomePageFragmentViewModel
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroHomePageViewModel
import com.telrolia.widget.view.AlphaImageButton
import java.lang.ref.WeakReference
import app.repository.BaseFragment
import app.core.AppProvider
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import app.inspect2.DeprecateInspectManager
import app.inspect2.InspectConfigProvider
import app.inspect.dialog.ClockInStartDialog
import app.inspect.dialog.CompletionStatusDialog
import dialog.ConfirmDialog
import media.MediaItem
import entity.InspectRecord
import inspect.adapter2.RiverItemAdapter
import map.LocationMarker
import navigation.ActivityNavigator
import util.DensityUtil
import bundle.BundleUtils
import util.DateFormats
import util.ScreenUtils
import compat.IntentExtras
import storage.KeyValueStore
import log.Logger
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

/**
 * Acts as the river list's selection listener and as the clock-in dialog's callback, so selection
 * and the dialog's actions come back through the overrides below.
 */
class CydeTroHomePageFragment : BaseFragment<CydetroFragmentHomePageBinding, CydeTroHomePageViewModel, CydeTroHomePageFragmentViewModel>(),
    RiverItemAdapter.RiverItemSelectListener, ClockInStartDialog.ClockInCallback {

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; the camera result goes to onMediaResult.
     */
    private val recordLauncher = registerForActivityResult(StartActivityForResult()) {
        onMediaResult(it)
    }

    /**
     * Assigned in initMap; the map click handlers and onLocationFix read it, so they must not run
     * before initMap.
     */
    private lateinit var map: AMap

    private val markerManager = LocationMarker()

    /**
     * The map instance the current marker was added to; onLocationFix compares it by identity to
     * detect a new map after view recreation.
     */
    private var markerMap: AMap? = null

    // dialogs
    private var nonOwnerDialog: ConfirmDialog? = null
    /**
     * Held so each show method can skip when its dialog is already showing; the dismiss listeners
     * reset these to null.
     */
    private var completionStatusDialog: CompletionStatusDialog? = null
    private var selfieDialog: ClockInStartDialog? = null


    /**
     * Lazy, so the view heights and sheetTop read on first use stay cached for the fragment's
     * lifetime, not recomputed per layout.
     */
    private val mapPaddingRect by lazy {

        val bottomButtonViewHeight =
            (this.baseActivity as? CydeTroHomePageActivity)?.findViewById<TabLayout>(R.id.tabLayout)?.height
                ?: 0
        // Example: with 3x density, 30dp is 90px; a 150px tab bar and sheetTop 400 give 90 + 150 +
        // 400 = 640.
        val upDecreaseSpace = DensityUtil.dpToPx(30)
        val top = upDecreaseSpace + bottomButtonViewHeight + sheetTop
        val addressLayout =
            viewBinding.bsv.findViewById<ConstraintLayout>(R.id.clAddress)!!
        val addressView = addressLayout.findViewById<View>(R.id.tv_address)!!
        // Distance from the address text down to the bottom of the outer root, plus a 60dp margin,
        // so framed bounds end above the sheet's address row.
        val bottom = viewBinding.bsvOuterRoot.height - addressLayout.top - addressView.top + DensityUtil.dpToPx(60)
        // moveCameraToBounds passes these fields positionally to newLatLngBoundsRect as left,
        // right, top, bottom padding, so Rect.top carries the right padding and Rect.right carries
        // the top value computed above.
        Rect(
            DensityUtil.dpToPx(30),
            DensityUtil.dpToPx(30),
            top,
            bottom
        )
    }

    /**
     * One options object shared by all segments; drawTrajectory replaces its points before each
     * addPolyline.
     */
    private val trajectoryOptions = PolylineOptions().width(12f).color(Color.parseColor("#04A709"))

    /**
     * Polylines currently on the map, removed at the start of the next drawTrajectory.
     */
    private val trajectoryPolylines = mutableListOf<Polyline>()

    /**
     * Offset of the sheet content root, set in adjustRootLayout after layout; zero until then,
     * which affects setMapCenter and mapPaddingRect if they run earlier.
     */
    private var sheetTop: Int = 0

    override fun initData() {
        super.initData()

        // The double-bang throws if the bottom sheet layout lacks this button.
        viewBinding.bsv.findViewById<AlphaImageButton>(R.id.iv_location)!!.setOnClickListener { view ->
            onLocateClick(view)
        }
        viewBinding.tvStartInspect.setOnClickListener { onStartInspectClick(it) }

        viewBinding.ivChangeMap.setOnClickListener { onChangeMapClick(it) }

        viewBinding.ivCompletionStatus.setOnClickListener { onCompletionStatusClick(it) }
    }

    override fun initViews() {
        super.initViews()
        // observeForever is not tied to a lifecycle, so onDestroyView removes it; the observer
        // holds the fragment only weakly.
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)
        viewModel.riverListWrapper.observe(this) {
            viewBinding.bsv.existAssignTask = it.existAssignTask
            viewBinding.bsv.setTabsAndAdapters(it.tabNameList, it.adapterList)
        }
        // Search results replace the list in place rather than rebuilding the tabs.
        viewModel.searchRiverListWrapper.observe(this) {
            viewBinding.bsv.existAssignTask = it.existAssignTask
            viewBinding.bsv.updateRiverList(it)
        }
        // Restores the full server list after a search; if serverAllRiverList is null nothing
        // changes.
        viewModel.exitSearch.observe(this) {
            val riverListWrapper = viewModel.serverAllRiverList
            riverListWrapper?.let {
                viewBinding.bsv.existAssignTask = it.existAssignTask
                viewBinding.bsv.setRiverList(it)
            }
        }
        // The current inspect id is set before navigation so the next page can find it; a null
        // record throws here.
        viewModel.newInspect.observe(this) { inspectRecord ->
            DeprecateInspectManager.setCurrentInspectId(inspectRecord!!.localInspectId)
            startInspectActivity(inspectRecord)
        }
        viewModel.riverTrajectory.observe(this) { trajectoryList ->
            drawTrajectory(trajectoryList)
        }
        viewModel.completionStatusLiveData.observe(this) {
            showCompletionDialog()
        }
    }

    override fun initVariables() {
        super.initVariables()
        // Called before the map exists, so these requests only start loading; their results arrive
        // through the observers in initViews.
        viewModel.getVehicleSpeedLimit()
        // 获取任务完成情况
        viewModel.getCompletionStatus()

        (this.baseActivity as? CydeTroHomePageActivity)?.let {
            viewBinding.bsv.bottomSheetDragListener = it
        }
        viewBinding.bsv.findViewById<TextView>(R.id.tv_date)!!.text =
            DateFormats.dateFormat().format(DateFormats.now())

        viewBinding.bsv.bottomSheetItemClickListener = this

        viewBinding.bsv.searchContentChangeListener = { searchContent ->
            viewModel.searchRiver(searchContent)
        }

        // Posted so the sheet has been laid out and its top offset is readable.
        viewBinding.root.post {
            adjustRootLayout()
        }

        initMap()
    }

    override fun onNetworkStateChanged(networkState: NetworkState) {
        // do nothings
    }

    override fun onVehicleSelected(vehicleId: InspectVehicle) {
        // Saved under the key showSelfieDialog reads back, so the next clock-in preselects this
        // vehicle.
        KeyValueStore.put("cydeTroInspectVehicle", viewModel.parseVehicle(vehicleId))
    }

    /**
     * Does nothing if no selfie dialog is held. Selfie is checked before vehicle; without a
     * selected river the dialog is dismissed and a tip shown instead of starting.
     */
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
            (viewBinding.bsv.currentSelectedItemData as? CydeTroRiverItemData)?.let { inspectRiver ->
                dialog.dismissAllowingStateLoss()
                startNewInspect(inspectRiver, dialog.getSelfieMedia()!!, dialog.getVehicle()!!)
            } ?: let {
                dialog.dismissAllowingStateLoss()
                showTipsDialog("开始巡河失败，请先选择河流！")
            }
        }
    }

    override fun onViewSelfie(filePath: String) {
        baseActivity?.let {
            val intent = Intent(it, ImagePreviewActivity::class.java)
            intent.putExtras(
                BundleUtils.bundleOf(
                    ImagePreviewActivity.KEY_IMAGE_LIST to arrayListOf(
                        filePath
                    )
                )
            )
            startActivity(intent)
        }
    }

    override fun onTakeSelfie() {
        // Skips launching when the host activity is gone or ending.
        if (baseActivity == null || baseActivity!!.isFinishing || baseActivity!!.isDestroyed) return
        val intent = Intent(baseActivity, RecordActivity::class.java)

        val location = AliveLocationFilter.latestResult?.location
        val inspectRiver = viewBinding.bsv.currentSelectedItemData as? CydeTroRiverItemData
        // The river name falls back to empty and coordinates to null when nothing is selected or
        // no fix exists yet; the address joins city, district and POI name.
        val watermarkBean = WatermarkBean(
            "cover",
            inspectRiver?.name ?: "",
            location?.latitude,
            location?.longitude,
            location?.run {
                //address
                "${city}${district}${poiName}"
            })
        // Capture-only button state with selfie mode; the result returns through recordLauncher.
        val bundle = BundleUtils.bundleOf(
            "state" to CaptureLayout.BUTTON_STATE_ONLY_CAPTURE,
            "watermarkText" to WatermarkBean.convertToJson(
                watermarkBean
            ),
            "selfieMode" to true
        )
        intent.putExtras(bundle)
        recordLauncher.launch(intent)
    }

    override fun onPause() {
        super.onPause()
        // AMap's MapView needs its host's lifecycle forwarded to pause and resume rendering.
        viewBinding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The current marker outlives the view and is destroyed with the fragment.
        markerManager.getMarker()?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removed before the map is torn down so no fix reaches a destroyed MapView.
        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)

        viewBinding.mapView.onDestroy()

        // Each held dialog is dismissed with state loss allowed, since the view is going away, and
        // its field is cleared.
        nonOwnerDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            nonOwnerDialog = null
        }
        completionStatusDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            completionStatusDialog = null
        }
        selfieDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            selfieDialog = null
        }
    }

    /**
     * An empty list, so this fragment asks for no runtime permissions.
     */
    override fun getPermissions() = mutableListOf<String>()

    override fun onRiverItemSelected(position: Int, data: Any?) {
        // Only river items load a trajectory; other selection data is ignored.
        if (data is CydeTroRiverItemData) {
            viewModel.getReachTrajectory(data)
        }
    }

    /**
     * Shown when the chosen river is not the user's own; confirming continues into
     * startInspectCheck, cancelling just dismisses.
     */
    private fun showNonOwnerRiverDialog() {
        nonOwnerDialog?.let {
            if (it.isShowing) return
        }
        val dialog = ConfirmDialog()
        dialog.setMessage("您选择了非本人负责河湖，确定是否继续？")
        dialog.setButtonText("取消", "确定")
        dialog.setClickListeners(View.OnClickListener {
            dialog.dismissAllowingStateLoss()
        }, View.OnClickListener {
            startInspectCheck()
            dialog.dismissAllowingStateLoss()
        })
        dialog.setOnDismissListener(::clearNonOwnerDialog)
        nonOwnerDialog = dialog
        dialog.show(childFragmentManager)
    }

    private fun clearNonOwnerDialog(dialog: DialogInterface) {
        nonOwnerDialog = null
    }

    private fun showCompletionDialog() {
        // With no status yet, it refetches and returns; the completionStatusLiveData observer
        // calls this method again when the view model emits.
        if (viewModel.completionStatus == null) {
            // 重新获取结果
            viewModel.getCompletionStatus(true)
            return
        }
        completionStatusDialog?.let {
            if (it.isShowing) return
        }
        val dialog = CompletionStatusDialog()
        dialog.setOnDismissListener(::clearCompletionDialog)
        dialog.setCompletionStatus(viewModel.completionStatus!!)
        completionStatusDialog = dialog
        dialog.show(childFragmentManager)
    }

    private fun clearCompletionDialog(dialog: DialogInterface) {
        completionStatusDialog = null
    }

    private fun showSelfieDialog() {
        selfieDialog?.let {
            if (it.isShowing) return
        }
        val dialog = ClockInStartDialog()
        dialog.setListener(this)
        // Preselects the last saved vehicle, parsing the default 0 when none was stored.
        dialog.setVehicle(
            viewModel.parseVehicle(
                KeyValueStore.get(
                    "cydeTroInspectVehicle",
                    0
                )
            )
        )
        dialog.setOnDismissListener(::clearSelfieDialog)
        selfieDialog = dialog
        dialog.show(childFragmentManager)
    }

    private fun clearSelfieDialog(dialog: DialogInterface) {
        selfieDialog = null
    }

    private fun onLocateClick(view: View) {
        // Recentres on the user's marker; does nothing before the first fix.
        markerManager.getMarker()?.let {
            val latLng = it.position
            if (latLng != null) {
                activityViewModel?.aMapSensorHelper?.moveCamera(latLng, true)
            }
        }
    }

    private fun onChangeMapClick(view: View) {
        // Any type other than satellite switches to satellite, so the button toggles between the
        // two.
        if (map.mapType == AMap.MAP_TYPE_SATELLITE) {
            setMapType(MapType.COMMON.type)
        } else {
            setMapType(MapType.SATELLITE.type)
        }
    }

    private fun onCompletionStatusClick(view: View) {
        showCompletionDialog()
    }

    private fun setMapType(mapType: String) {
        // Any string other than the common type selects satellite mode.
        val isCommonMode = mapType == MapType.COMMON.type
        if (isCommonMode) {
            viewBinding.ivChangeMap.setImageResource(mipmap.ic_map_type_common)
            map.mapType = AMap.MAP_TYPE_NORMAL
        } else {
            viewBinding.ivChangeMap.setImageResource(mipmap.ic_map_type_satellite)
            map.mapType = AMap.MAP_TYPE_SATELLITE
        }
    }

    private fun onStartInspectClick(view: View) {
        // Without a location fix the click does nothing; with one, a missing river shows a tip.
        val latestResult = AliveLocationFilter.latestResult
        val inspectRiver = viewBinding.bsv.currentSelectedItemData as? CydeTroRiverItemData
        Logger.info("当前选中的河流:$inspectRiver")
        latestResult?.let {
            inspectRiver?.let {
                // 检查是否可以开始巡河.
                val check = viewModel.checkReachConfirmStartInspect(it)
                if (check) {
                    startInspectCheck()
                } else {
                    showNonOwnerRiverDialog()
                }
            } ?: let {
                showTipsDialog("请先选择巡河河流！")
            }
        }
    }

    private fun startInspectActivity(inspectRecord: InspectRecord) {
        (this.baseActivity as? CydeTroHomePageActivity)?.isInspectStarted = true
        val bundle = BundleUtils.bundleOf(
            "localInspectId" to inspectRecord.localInspectId,
            "inspectRelation" to inspectRecord.inspectRelation,
            "configCode" to (this.baseActivity?.configCode
                ?: InspectConfigProvider.suffix)
        )

        ActivityNavigator.startActivity("com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity", bundle)
        // Finishing the host leaves the inspect page as the visible screen.
        this.baseActivity?.finish()
    }

    /**
     * Selfie and vehicle are null when clock-in is not required; the view model's newInspect
     * emission drives navigation, not this method.
     */
    fun startNewInspect(
        riverData: CydeTroRiverItemData?,
        selfieMediaItem: MediaItemDataWrapper?,
        inspectVehicle: InspectVehicle?
    ) {
        riverData?.let {
            val latestResult = AliveLocationFilter.latestResult
            if (latestResult != null) {
                viewModel.startNewInspect(
                    this.baseActivity?.configCode ?: (InspectConfigProvider.suffix),
                    riverData,
                    latestResult,
                    selfieMediaItem,
                    inspectVehicle
                )
            } else {
                // A river is selected but no fix exists yet, so no inspect is created.
                showTipsDialog("请先等待获取到定位点！")
            }
        } ?: let {
            showTipsDialog("请先选择巡查河流！")
        }
    }

    private fun onMediaResult(activityResult: ActivityResult) {
        // A cancelled capture or empty path leaves the dialog unchanged; if the dialog was
        // dismissed meanwhile, selfieDialog is null and the photo is dropped.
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
        // Null because no saved map state is restored.
        viewBinding.mapView.onCreate(null)
        map = viewBinding.mapView.map

        // The activity's sensor helper drives camera moves and marker rotation for this map.
        activityViewModel?.initSensorHelper(map)
        // update ui settings
        map.uiSettings?.let {
            it.zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            it.isScaleControlsEnabled = true
            it.isZoomControlsEnabled = false
            it.isRotateGesturesEnabled = false
            it.isTiltGesturesEnabled = false
        }

        // Posted so the MapView has a width and the sheet has positions to measure.
        viewBinding.mapView.post {
            setMapCenter()
        }
    }

    private fun setMapCenter() {
        val bottomButtonViewHeight =
            (this.baseActivity as? CydeTroHomePageActivity)?.findViewById<TabLayout>(R.id.tabLayout)?.height
                ?: 0
        val addressLayout =
            viewBinding.bsv.findViewById<ConstraintLayout>(R.id.clAddress)!!
        val addressView = addressLayout.findViewById<View>(R.id.tv_address)

        // centre the map in the area left visible above the bottom sheet
        val y =
            bottomButtonViewHeight + ((addressLayout.top + addressView.top + sheetTop + DensityUtil.dpToPx(35)) / 2f).toInt()

        map.setPointToCenter(viewBinding.mapView.width / 2, y)
    }

    /**
     * A nested, non-inner class with a weak reference, so the forever-registered observer does not
     * keep the fragment alive.
     */
    private val locationObserver = LocationObserver(WeakReference(this))

    class LocationObserver(private val fragmentRef: WeakReference<CydeTroHomePageFragment>) :
        Observer<AMapLocationWrapper?> {
        override fun onChanged(aMapLocationWrapper: AMapLocationWrapper?) {
            fragmentRef.get()?.let { fragment ->

                aMapLocationWrapper?.let {
                    Logger.info("南平巡河模块首页得到定位点:${it.location}")
                    // Null wrappers are ignored and invalid ones are only logged, leaving marker
                    // and address unchanged.
                    if (it.isValid) {
                        fragment.onLocationFix(it.location.toLatLng())
                        fragment.updateAddressText(it.location)
                    }
                }

            }
        }

    }

    private fun moveCameraToBounds(trajectoryList: List<List<LatLng>>?) {
        // Callers pass only non-empty lists; null would throw here.
        val bounds = viewModel.getLatLngBounds(trajectoryList!!)
        map.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                mapPaddingRect.left,
                mapPaddingRect.top,
                mapPaddingRect.right,
                mapPaddingRect.bottom
            )
        )
    }

    private fun onLocationFix(latLng: LatLng) {
        // Only the first fix on each map adds the marker, loads reach data and moves the camera.
        // Later fixes just move the marker.
        if (markerManager.getMarker() != null && markerMap === map) {
            markerManager.setPosition(latLng)
        } else {
            // Drops a marker left on an earlier map before adding one to this map.
            markerManager.getMarker()?.destroy()
            // Reach data is loaded around this first fix only, not on every move.
            viewModel.getReachData(latLng)
            markerManager.addToMap(map, latLng)
            markerMap = map
            markerManager.getMarker()?.let {
                activityViewModel?.aMapSensorHelper?.setLocationMarker(it)
            }
            activityViewModel?.aMapSensorHelper?.moveCamera(latLng, true)
        }
    }

    private fun drawTrajectory(trajectoryList: List<List<LatLng>>?) {
        // Previous lines are cleared first, so a river with no trajectory leaves the map empty.
        trajectoryPolylines.forEach { it.remove() }
        trajectoryPolylines.clear()
        if (trajectoryList != null) {
            trajectoryList.forEach {
                // Each inner list becomes its own polyline, so two segments draw as two separate
                // lines.
                trajectoryOptions.points = it
                trajectoryPolylines.add(map.addPolyline(trajectoryOptions))
            }
        }
        // Empty or null results recentre on the user's marker instead of framing bounds.
        if (!trajectoryList.isNullOrEmpty()) {
            moveCameraToBounds(trajectoryList)
        } else {
            markerManager.getMarker()?.let {
                val latLng = it.position
                if (latLng != null) {
                    activityViewModel?.aMapSensorHelper?.moveCamera(latLng, true)
                }
            }
        }
    }

    private fun adjustRootLayout() {
        val sv =
            viewBinding.bsv.findViewById<ConstraintLayout>(R.id.bsv_content_root)!!
        val layoutParams = viewBinding.root.layoutParams
        sheetTop = sv.top
        layoutParams.width = ScreenUtils.getScreenWidth()
        // Example: root height 2000 and sheetTop 400 give height 2400 scrolled up 400, so content
        // shifts up by the sheet offset while the bottom still reaches the screen edge.
        layoutParams.height = viewBinding.root.height + sheetTop
        viewBinding.root.layoutParams = layoutParams
        viewBinding.root.scrollBy(0, sheetTop)
    }

    private fun startInspectCheck() {
        // The role configuration decides whether a selfie clock-in precedes the start; otherwise
        // the inspect starts with no selfie or vehicle.
        if (viewModel.checkRoleConfigToShowClockInOrNot()) {
            showSelfieDialog()
        } else {
            (viewBinding.bsv.currentSelectedItemData as? CydeTroRiverItemData)?.let { inspectRiver ->
                startNewInspect(inspectRiver, null, null)
            } ?: let {
                showTipsDialog("开始巡河失败，请先选择河流！")
            }
        }
    }

    private fun updateAddressText(aMapLocation: AMapLocation) {
        val addressView = viewBinding.bsv.findViewById<TextView>(R.id.tv_address)!!
        // Writes only when the address changes, so repeated fixes at one place do not reset the
        // text.
        if (addressView.text.toString() != aMapLocation.address) {
            addressView.text = aMapLocation.address
        }
    }

}
