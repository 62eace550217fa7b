/*
 * Lets the user fine-tune a location on an AMap map and return the chosen POI. The start LatLng
 * comes from the intent; once the map loads, a marker is pinned at the screen centre, a 500 m
 * circle is drawn around the start point and the view model is asked for nearby POIs. Camera stops
 * inside the circle start a new search unless a list tap caused the move; stops outside snap back
 * and show an alert. Each POI list from the view model fills the RecyclerView, and the confirm
 * button returns confirmedPoi under "locationAdjustResult" with RESULT_OK.
 */
package com.telrolia.ecloudinspectbase.base.issue.view.activity

import app.inspect.ui.LocationPoiAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.issue.bean.LocationPoiItemData
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseLocationAdjustViewModel
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.databinding.ActivityBaseLocationAdjustBinding
import util.dp
import java.util.concurrent.atomic.AtomicBoolean

class BaseLocationAdjustActivity : BaseActivity<ActivityBaseLocationAdjustBinding, BaseLocationAdjustViewModel>(), AMap.OnCameraChangeListener, LocationPoiAdapter.PoiClickListener {
    private val binding get() = viewBinding
    private lateinit var aMap: AMap
    /**
     * Built from the "latLng" extra; stays null without it, so the camera isn't moved at start and
     * the snap-back may have no target.
     */
    private var currentLocation: LocationPoiItemData? = null
    private lateinit var centerMarker: Marker
    private var circle: Circle? = null
    private lateinit var poiAdapter: LocationPoiAdapter
    /**
     * Last list tap; searchPoiAt clears it, and a camera stop inside the circle copies it into
     * confirmedPoi.
     */
    private var selectedPoi: LocationPoiItemData? = null
    /**
     * What the confirm button returns; null while a search is pending, then the first search
     * result until a list tap replaces it.
     */
    private var confirmedPoi: LocationPoiItemData? = null

    // set while the camera is moved by a list click, so that no new search is started
    private val programmaticMove = AtomicBoolean(false)

    override fun initToolbar() {
        super.initToolbar()
        binding.root.findViewById<TextView>(R.id.ivOperate).setOnClickListener { onConfirmClick(it) }
    }

    override fun initView() {
        super.initView()
        // Each emitted list resets the confirmed choice to its first item (null for an empty list)
        // and rebuilds the list.
        viewModel.poiItemList.observe(this) {
            confirmedPoi = it.firstOrNull()
            binding.root.findViewById<TextView>(R.id.ivOperate).visibility = View.VISIBLE
            showPoiList(it)
        }
    }

    override fun onPoiItemClick(position: Int, clickedItem: LocationPoiItemData) {
        // Set before animating so that onCameraChangeFinish, called when the animation stops,
        // treats this stop as a pick and starts no search; that callback clears the flag again.
        programmaticMove.set(true)
        selectedPoi = clickedItem
        aMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    clickedItem.latLng, 17f
                )
            )
        )
    }

    /**
     * Does nothing while confirmedPoi is null, so confirming mid-search is ignored.
     */
    private fun onConfirmClick(view: View) {
        confirmedPoi?.let {
            val intent = Intent()
            intent.putExtra("locationAdjustResult", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        binding.root.findViewById<TextView>(R.id.tvTitle).text = "位置微调"
        binding.root.findViewById<TextView>(R.id.ivOperate).apply {
            visibility = View.VISIBLE
            text = "确定"
        }
        val latLng = intent.extras?.getParcelable<LatLng>("latLng")
        latLng?.let {
            currentLocation = LocationPoiItemData(latLng, "当前位置", "", "", "", "")
        }
        initMap()
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // 正在移动
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // 地图移动结束，查询周边poi点
        val target = cameraPosition.target
        // The circle exists only after the map has loaded, so earlier camera stops only reset the
        // flag. The circle keeps its first centre and is never moved.
        circle?.let {
            if (it.contains(target)) {
                // After a tap on item A, the camera stops inside the circle and A becomes the
                // confirmed choice; after a drag, selectedPoi is copied too, but searchPoiAt then
                // clears both until results arrive.
                confirmedPoi = selectedPoi
                binding.root.findViewById<TextView>(R.id.ivOperate).visibility = View.VISIBLE
                if (programmaticMove.get().not()) {
                    searchPoiAt(target)
                }
            } else {
                // 超出微调范围，回退到上次选中的位置
                val lastDest = confirmedPoi?.latLng ?: currentLocation?.latLng
                lastDest?.let { latLng ->
                    aMap.moveCamera(
                        CameraUpdateFactory.changeLatLng(latLng)
                    )
                }
                showAlert("您已超出微调范围！")
            }
        }
        // 重置为默认状态
        programmaticMove.set(false)
    }

    override fun handleNetworkState(state: NetworkState) {
    }

    private fun initMap() {
        // Passes no saved state; onResume, onPause and onDestroy below forward the lifecycle to
        // the MapView.
        binding.mapView.onCreate(null)
        aMap = binding.mapView.map
        aMap.setOnCameraChangeListener(this)
        aMap.uiSettings?.let {
            // 设置缩放按钮的位置
            it.zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            //显示比例尺
            it.isScaleControlsEnabled = true
            it.isZoomControlsEnabled = false
            // 关闭旋转功能
            it.isRotateGesturesEnabled = false
            // 关闭倾斜功能
            it.isTiltGesturesEnabled = false
        }
        // Moving the camera before the load listener makes the marker, the circle and the first
        // search use the start point.
        currentLocation?.let {
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    it.latLng, 17f
                )
            )
            aMap.moveCamera(cameraUpdate)
        }
        aMap.setOnMapLoadedListener {
            addCenterMarker()
            drawSearchCircle()
            searchPoiAt(aMap.cameraPosition.target)
        }
    }

    //移动搜索范围（500m）
    private fun drawSearchCircle() {
        //1、获取视角
        val camera = aMap.cameraPosition
        // Radius is in metres and centred on the camera target at load time.
        circle = aMap.addCircle(
            CircleOptions()
                .center(camera.target)
                .radius(500.0)
                .fillColor(Color.parseColor("#7Ffcebd0"))
                .strokeColor(Color.parseColor("#fcc161"))
                .strokeWidth(1.dp.toFloat())
        )
    }

    private fun addCenterMarker() {
        //得到当前地图位置底部中心点的屏幕坐标
        val screenPosition = this.aMap.projection.toScreenLocation(this.aMap.cameraPosition.target)
        centerMarker = this.aMap.addMarker(
            MarkerOptions()
                .anchor(0.5f, 1.0f)
                .apply {
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.center_locate_icon))
                }
        )
        //放置中心标记点
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y)
    }

    private fun searchPoiAt(latLng: LatLng) {
        // Hides the confirm button and clears both picks so that nothing stale is returned; the
        // spinner stays until the observer shows the new list.
        binding.root.findViewById<TextView>(R.id.ivOperate).visibility = View.GONE
        selectedPoi = null
        confirmedPoi = null
        binding.rvPoiList.visibility = View.GONE
        binding.pbLoading.visibility = View.VISIBLE
        viewModel.searchPoiAndAddPoint(latLng)
    }

    private fun showPoiList(poiItemList: List<LocationPoiItemData>) {
        binding.rvPoiList.visibility = View.VISIBLE
        // The layout manager and adapter are recreated for every result list.
        binding.rvPoiList.layoutManager = LinearLayoutManager(this)
        poiAdapter = LocationPoiAdapter(poiItemList, this)
        binding.rvPoiList.adapter = poiAdapter
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * No runtime permissions are requested.
     */
    override fun getRequestPermissions(): List<String> {
        return listOf()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }
}
