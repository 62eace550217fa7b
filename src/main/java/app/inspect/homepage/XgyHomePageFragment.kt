/*
 * Shows a map with the user's current position and a bottom panel of villages, from which the user
 * starts a new inspection. Location fixes from AliveLocationFilter's live data reach
 * LocationObserver, which places or moves the marker and refreshes the address line. The first fix
 * on a map also calls viewModel.getTaskData, and the village tabs are filled when
 * xgyVillageShowWrapper emits. Search text goes to viewModel.searchVillage, with results shown
 * through xgyVillageShowWrapperSearchResult. The start button needs both a fix and a selected
 * village; a newInspect emission then opens the inspect page and finishes the host. placeMarker
 * and centerMapOnMarker read aMap, so they depend on initMap having assigned it.
 */
package app.inspect.homepage

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import app.repository.BaseFragment
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.VillageItemData
import com.telrolia.inspect_for_xgy.databinding.FragmentXgyHomePageLayoutBinding
import com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity
import com.telrolia.inspect_for_xgy.homepage.viewmodel.XgyHomePageFragmentViewModel
import com.telrolia.inspect_for_xgy.homepage.viewmodel.XgyHomePageViewModel
import com.telrolia.inspect_for_xgy.inspectpage.view.activity.XgyInspectActivity
import com.telrolia.widget.view.AlphaImageButton
import inspect2.InspectConfigProvider
import inspect2.InspectRunner
import map.LocationMarker
import log.Logger
import entity.InspectRecord
import navigation.ActivityNavigator
import util.DensityUtil
import bundle.BundleUtils
import util.DateFormats
import util.ScreenUtils
import java.lang.ref.WeakReference

class XgyHomePageFragment : BaseFragment<
        FragmentXgyHomePageLayoutBinding, XgyHomePageViewModel, XgyHomePageFragmentViewModel>() {

    /**
     * Assigned only in initMap; reading it before then throws because it is lateinit.
     */
    private lateinit var aMap: AMap
    private val markerController = LocationMarker()
    /**
     * Map that the current marker was added to, compared by identity in placeMarker so that a
     * replaced aMap gets a new marker instead of a moved one.
     */
    private var markerMap: AMap? = null

    /**
     * Top of clTaskShowRoot, measured in adjustLayoutHeight; it stays 0 until that posted runnable
     * has run.
     */
    private var mapOffset = 0

    override fun initViews() {
        super.initViews()
        // observeForever is not bound to the fragment lifecycle, so onDestroyView must remove this
        // observer.
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)
        viewModel.xgyVillageShowWrapper.observe(this) {
            viewBinding.bsv.setTabData(
                it.tabNameList,
                it.adapterList
            )
        }

        viewModel.newInspect.observe(this) {
            // The current inspect id is recorded in InspectRunner before the inspect activity is
            // launched.
            InspectRunner.instance.setCurrentInspectId(it.localInspectId)
            openInspectPage(it)
        }

        viewModel.xgyVillageShowWrapperSearchResult.observe(this) {
            viewBinding.bsv.showSearchResult(it)
        }
    }

    override fun initData() {
        super.initData()

        viewBinding.bsv.findViewById<AlphaImageButton>(R.id.ivLocation)
            .setOnClickListener {
                locateCurrentMarker(it)
            }

        viewBinding.tvStartInspect.setOnClickListener {
            onStartInspectClicked(it)
        }
    }

    override fun initVariables() {
        super.initVariables()
        // The drag listener is attached only when the host is XgyHomePageActivity; any other host
        // gets none.
        if (baseActivity is XgyHomePageActivity) {
            viewBinding.bsv.setBottomSheetDragListener(baseActivity as XgyHomePageActivity)
        }
        viewBinding.bsv.findViewById<TextView>(R.id.tvDate).text =
            DateFormats.dateFormat().format(DateFormats.now())

        viewBinding.bsv.setSearchContentChangeListener {
            viewModel.searchVillage(it)
        }

        // Posted so the root has been laid out and its height and child offsets are real values
        // rather than 0.
        viewBinding.root.post {
            adjustLayoutHeight()
        }
        initMap()
    }

    override fun onNetworkStateChanged(state: NetworkState) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the observeForever call in initViews.
        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)
        // MapView needs its lifecycle calls forwarded by hand; onPause and onResume below do the
        // same.
        viewBinding.mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewBinding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.mapView.onResume()
    }

    override fun getPermissions(): MutableList<String> = mutableListOf()

    private fun openInspectPage(inspect: InspectRecord) {
        (baseActivity as? XgyHomePageActivity)?.setInspectStarted(true)
        ActivityNavigator.startActivity(
            XgyInspectActivity::class.java,
            BundleUtils.create(
                "localInspectId" to inspect.localInspectId,
                "inspectRelation" to inspect.inspectRelation,
                "configCode" to (baseActivity?.configCode ?: InspectConfigProvider.instance.suffix)
            )
        )
        // The home activity is finished after the launch, so it does not remain beneath the
        // inspect page.
        baseActivity?.finish()
    }

    private fun locateCurrentMarker(view: View) {
        // Does nothing until a valid fix has created the marker.
        markerController.getMarker()?.position?.apply {
            activityViewModel?.aMapSensorHelper?.moveCamera(this, true)
        }
    }

    private fun onStartInspectClicked(view: View) {
        Logger.e("当前选中的村落:" + viewBinding.bsv.currentSelectedItemData)
        // The location is checked first, then the selection. If either is missing, a tip dialog is
        // shown and no inspection starts.
        val location = AliveLocationFilter.latestResult
        if (location != null) {
            if (viewBinding.bsv.currentSelectedItemData != null){
                viewModel.startNewInspect((baseActivity?.configCode ?: InspectConfigProvider.instance.suffix),viewBinding.bsv.currentSelectedItemData as? VillageItemData,location)
            }else{
                showTipsDialog("请先选择巡河村落！")
            }
        }else{
            showTipsDialog("请先等待获取到定位点！")
        }
    }

    private fun initMap() {
        // No saved state is passed, so the map starts fresh each time the view is created.
        viewBinding.mapView.onCreate(null)
        aMap = viewBinding.mapView.map
        activityViewModel?.initSensorHelper(aMap)
        aMap.uiSettings?.run {
            // 缩放按钮
            zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            isScaleControlsEnabled = true
            isZoomControlsEnabled = false
            // 禁止手势旋转和倾斜
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        // Posted so mapView.width is measured before it is halved in centerMapOnMarker.
        viewBinding.mapView.post {
            centerMapOnMarker()
        }
    }

    /**
     * 将地图中心点移到底部面板上方可见区域的中间
     */
    fun centerMapOnMarker() {
        val tabLayout =
            (baseActivity as? XgyHomePageActivity)?.findViewById<TabLayout>(R.id.tabLayout)
        val tabLayoutHeight = tabLayout?.height ?: 0
        val bottomView = viewBinding.bsv
        val clVillageList =
            bottomView.findViewById<ConstraintLayout>(R.id.cl_current_village_name_layout)
        val topOffset = clVillageList.top
        val anchor = clVillageList.findViewById<View>(R.id.tvAddress)
        // Example: topOffset 100, anchor.top 20, mapOffset 300 and 35dp at density 2 (70px) give
        // 490. Half of that is 245, and a tab height of 48 puts the center point at y = 293.
        val mMarkerPopHeight = topOffset + anchor.top + mapOffset + DensityUtil.dpToPx(35)
        aMap.setPointToCenter(
            viewBinding.mapView.width / 2,
            ((mMarkerPopHeight / 2f)).toInt() + tabLayoutHeight
        )
    }

    /**
     * 调整整个布局的高度
     */
    private fun adjustLayoutHeight() {
        val clVillageList =
            viewBinding.bsv.findViewById<ConstraintLayout>(R.id.clTaskShowRoot)
        val params = viewBinding.root.layoutParams
        // Example: a root height of 1600 and a panel top of 400 make the root 2000 tall, then
        // scroll it down by 400. The visible area stays the same size while the map extends under
        // the panel.
        mapOffset = clVillageList.top
        params.width = ScreenUtils.getScreenWidth()
        params.height = viewBinding.root.height + mapOffset
        viewBinding.root.layoutParams = params
        viewBinding.root.scrollBy(0, mapOffset)
    }

    private val locationObserver = LocationObserver(WeakReference(this))

    class LocationObserver(private val xgyHomePageFragmentWeakReference: WeakReference<XgyHomePageFragment>) :
        Observer<AMapLocationWrapper?> {
        override fun onChanged(aMapLocationWrapper: AMapLocationWrapper?) {
            // Updates are dropped once the fragment has been collected, and null or invalid
            // wrappers are ignored.
            xgyHomePageFragmentWeakReference.get()?.run {
                if (aMapLocationWrapper != null && aMapLocationWrapper.isValid) {
                    placeMarker(aMapLocationWrapper.location.toLatLng())
                    updateAddressText(aMapLocationWrapper.location)
                }
            }
        }
    }

    private fun placeMarker(latLng: LatLng) {
        // Only the first fix on each map loads task data, adds the marker, hands it to the sensor
        // helper and moves the camera. Later fixes only move the marker.
        if (markerController.getMarker() != null && markerMap === aMap) {
            markerController.setPosition(latLng)
        } else {
            // Removes a marker left over from a previous map before a new one is added to aMap.
            markerController.getMarker()?.destroy()
            // Runs once per map, on its first valid fix; the result returns through
            // xgyVillageShowWrapper.
            viewModel.getTaskData(latLng)
            markerController.addToMap(aMap, latLng)
            markerMap = aMap
            markerController.getMarker()?.run {
                activityViewModel?.aMapSensorHelper?.setLocationMarker(this)
            }
            activityViewModel?.aMapSensorHelper?.moveCamera(latLng, true)
        }
    }

    private fun updateAddressText(point: AMapLocation) {
        viewBinding.bsv.findViewById<TextView>(R.id.tvAddress).apply {
            // The text is set only when the address differs, so repeated fixes at one address
            // leave the view untouched.
            if (this.text.toString() != point.address) {
                this.text = point.address
            }
        }
    }

}
