/*
 * Shows a map with the inspection task's clock-in points, each drawn as a labelled marker with a
 * radius circle, plus a marker that follows the device position. initView reads the task from the
 * intent extras and posts the drawing to the MapView, so it runs on a later main-thread pass. It
 * also subscribes a weakly held observer to AliveLocationFilter's live data. observeViewModel
 * creates the map and assigns aMap. The view model owns the marker and circle lists and the sensor
 * helper. MapView lifecycle calls are forwarded in onResume, onPause and onDestroy.
 */
package com.telrolia.inspect_for_cydetro.homepage.view.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.location.filter.AliveLocationFilter
import app.location.filter.AMapLocationWrapper
import app.location.filter.toLatLng
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroHomeMapBinding
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroHomeMapViewModel
import java.lang.ref.WeakReference
import map.LocationMarker
import util.DensityUtil

class CydeTroHomeMapActivity : BaseActivity<ActivityCydeTroHomeMapBinding, CydeTroHomeMapViewModel>() {

    /**
     * The observer is registered with observeForever, which is not tied to the lifecycle. It holds
     * the activity only weakly, and updates are dropped once the activity has been collected.
     */
    private val locationObserver = LocationObserver(WeakReference(this))

    /**
     * Assigned only in initMap, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var aMap: AMap

    /**
     * Holds the single position marker, which is created on the first valid fix and moved on later
     * fixes.
     */
    private val markerHelper = LocationMarker()

    class LocationObserver(private val activityRef: WeakReference<CydeTroHomeMapActivity>) : Observer<AMapLocationWrapper?> {
        override fun onChanged(aMapLocationWrapper: AMapLocationWrapper?) {
            val activity = activityRef.get() ?: return
            // Null or invalid fixes are ignored, so the marker keeps its last position.
            if (aMapLocationWrapper != null && aMapLocationWrapper.isValid) {
                val latLng = aMapLocationWrapper.location.toLatLng()
                activity.updateLocationMarker(latLng)
            }
        }
    }

    /**
     * The first fix adds the marker and hands it to the sensor helper, and later fixes only move
     * it. In both cases the helper receives the new position.
     */
    private fun updateLocationMarker(latLng: LatLng) {
        if (markerHelper.getMarker() != null) {
            markerHelper.setPosition(latLng)
        } else {
            markerHelper.addToMap(aMap, latLng)
            markerHelper.getMarker()?.let {
                viewModel.aMapSensorHelper.setLocationMarker(it)
            }
        }
        viewModel.aMapSensorHelper.updateLocation(latLng, true)
    }

    override fun handleNetworkState(state: NetworkState) {
    }

    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    override fun initView() {
        super.initView()
        lifecycle.addObserver(viewModel.aMapSensorHelper.lifecycleObserver())
        val inspectTaskWrapper = viewModel.getInspectTask(intent.extras)
        if (inspectTaskWrapper != null) {
            showClockInPoints(inspectTaskWrapper.clockInPointList)
        }
        // The subscription is outside the lifecycle, so it must be removed in onDestroy.
        AliveLocationFilter.getLatestResultLiveData().observeForever(locationObserver)
    }

    fun showClockInPoints(clockInPointList: List<CydeTroClockInPointResponse>) {
        viewBinding.mapView.post {
            // Existing points are cleared first, so calling this again replaces the markers and
            // circles instead of duplicating them.
            clearClockInPoints()
            clockInPointList.forEach {
                @SuppressLint("InflateParams") val markerView =
                    LayoutInflater.from(this).inflate(R.layout.layout_clock_in_point_marker, null, false)
                markerView.findViewById<TextView>(R.id.tv_point_name).text = it.pointName
                val markerImage = markerView.findViewById<ImageView>(R.id.iv_point_icon)
                markerImage.setImageResource(R.mipmap.ic_clock_in_point)
                // Missing coordinates become 0.0 before conversion.
                val markerLat = it.lat ?: 0.0
                val markerLng = it.lng ?: 0.0
                // The same converted point is used for both the marker and the circle centre.
                val markerPoint = viewModel.convertLat(LatLng(markerLat, markerLng))
                val markerOptions =
                    MarkerOptions().position(markerPoint).icon(BitmapDescriptorFactory.fromView(markerView)).anchor(0.5f, 0.5f)
                val marker = aMap.addMarker(markerOptions)
                marker.isClickable = false
                marker.isDraggable = false
                // Each marker keeps its response object attached.
                marker.`object` = it
                val circleOptions = CircleOptions()
                    .center(markerPoint)
                    .radius(it.pointRadius ?: 0.0)//单位米
                    .fillColor(Color.parseColor("#7Ffcebd0"))
                    .strokeColor(Color.parseColor("#fcc161"))
                    .strokeWidth(DensityUtil.dpToPx(1).toFloat())
                // The circle radius falls back to 0.0 metres when pointRadius is missing.
                val circle = aMap.addCircle(circleOptions)
                // Both lists are kept so that clearClockInPoints can remove these map objects
                // later.
                viewModel.clockInPointCircleList.add(circle)
                viewModel.clockInPointMarkerList.add(marker)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewBinding.root.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        viewBinding.root.findViewById<TextView>(R.id.tv_title).apply {
            text = "查看地图"
        }
        initMap()
    }

    /**
     * Markers are removed and destroyed, while circles are only removed. The lists are cleared
     * afterwards, so a second call does nothing.
     */
    fun clearClockInPoints() {
        viewModel.clockInPointMarkerList.forEach {
            it.remove()
            it.destroy()
        }
        viewModel.clockInPointCircleList.forEach {
            it.remove()
        }
        viewModel.clockInPointCircleList.clear()
        viewModel.clockInPointMarkerList.clear()
    }

    fun initMap() {
        // Passing null means no saved map state is restored.
        viewBinding.mapView.onCreate(null)
        aMap = viewBinding.mapView.map
        // The sensor helper receives the map before any location marker is attached to it.
        viewModel.initSensorHelper(aMap)
        aMap.uiSettings?.apply {
            zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            isScaleControlsEnabled = true//显示比例尺
            isZoomControlsEnabled = false//不显示缩放按钮
            isRotateGesturesEnabled = false//禁止地图旋转手势
            isTiltGesturesEnabled = false//禁止倾斜手势
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewBinding.mapView.onDestroy()
        // Removing the observer stops the live data from holding it after the activity ends.
        AliveLocationFilter.getLatestResultLiveData().removeObserver(locationObserver)
    }

    override fun onPause() {
        super.onPause()
        viewBinding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.mapView.onResume()
    }
}
