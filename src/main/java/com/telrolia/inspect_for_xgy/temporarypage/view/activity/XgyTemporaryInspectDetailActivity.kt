/*
 * Shows one temporarily saved inspection: a map with its trajectory above a draggable bottom sheet
 * listing its issues, with delete and upload actions. observeViewModel reads the InspectRecord
 * from the intent extras, sets up the map and asks the view model for the detail. When detailBean
 * emits, the trajectory is drawn and the sheet is bound. The delete and upload buttons confirm
 * first and then call the view model, whose deleteResult and uploadResult lead to toasts, retry
 * prompts or closing the screen. The top edge of the sheet header sets both the map's center point
 * and the camera's bottom padding.
 */
package com.telrolia.inspect_for_xgy.temporarypage.view.activity

import com.amap.api.maps.AMapOptions
import entity.InspectRecord
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryIssueDetailBean
import com.telrolia.inspect_for_xgy.databinding.ActivityXgyTemporaryInspectDetailBinding
import com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity
import com.telrolia.inspect_for_xgy.temporarypage.viewmodel.XgyTemporaryInspectDetailViewModel
import com.telrolia.inspect_for_xgy.widget.XgyTemporaryInspectDetailBottomSheetView
import inspect.adapter.IssueDetailAdapter
import app.core.AppProvider
import androidx.core.content.ContextCompat
import log.Logger
import util.DensityUtil
import navigation.ActivityNavigator
import bundle.BundleUtils

class XgyTemporaryInspectDetailActivity : BaseActivity<ActivityXgyTemporaryInspectDetailBinding, XgyTemporaryInspectDetailViewModel>() {
    /**
     * Assigned in initMap. drawTrajectory and the camera helpers use it, so initMap must run
     * before detailBean emits; observeViewModel calls it before requesting the detail.
     */
    private lateinit var aMap: AMap

    /**
     * Filled from the intent extras in observeViewModel. Every click and retry handler reads it
     * when it runs and does nothing while it is null.
     */
    private var inspectParcelable: InspectRecord? = null
    override fun getRequestPermissions(): List<String> {
        return emptyList()
    }

    override fun initToolbar() {
        super.initToolbar()
        viewBinding.bsvRoot.bottomSheetDragListener = (object :
            XgyTemporaryInspectDetailBottomSheetView.BottomSheetDragListener {
            override fun onSlideOffset(sheetSlideOffset: Float) {
                // Blends from transparent to the mask color by the sheet offset: 0 gives
                // transparent, 1 the full mask color and 0.5 the color halfway between, so the
                // backdrop darkens as the sheet is dragged up.
                val background = ArgbEvaluatorCompat.getInstance().evaluate(
                    sheetSlideOffset,
                    Color.TRANSPARENT,
                    ContextCompat.getColor(
                        this@XgyTemporaryInspectDetailActivity,
                        com.telrolia.ecloudinspectbase.R.color.bottom_sheet_mask
                    )
                )
                viewBinding.bsvOuterRoot.setBackgroundColor(background)
            }
        })
        viewBinding.bsvRoot.temporaryIssueItemClickListener = (object :
            IssueDetailAdapter.IssueDetailClickListener {
            override fun onItemClick(
                itemData: XgyTemporaryIssueDetailBean,
                position: Int
            ) {
                // Opens the issue screen for the tapped item with editing and the delete button
                // turned off, passing the parent inspection along with the item's issue.
                ActivityNavigator.startActivity(
                    XgyIssueActivity::class.java, BundleUtils.bundleOf(
                        "inspectParcelable" to inspectParcelable,
                        "editEnable" to false,
                        "bindIssueParcelable" to itemData.issue,
                        "btnDeleteVisible" to false
                    )
                )
            }
        })
        viewBinding.tvDeleteInspect.setOnClickListener {
            Logger.e("用户点击删除巡查")
            // The delete runs only after the user confirms, and its outcome arrives later through
            // deleteResult in initView.
            showConfirm("确定删除本次巡查？") {
                inspectParcelable?.let {
                    viewModel.deleteInspect(it)
                }
            }
        }
        viewBinding.tvUploadInspect.setOnClickListener {
            Logger.e("用户点击上传巡查")
            showConfirm("确定上传本次巡查？") {
                inspectParcelable?.let {
                    // The first upload attempt passes false; every retry path in the uploadResult
                    // observer passes true.
                    viewModel.uploadInspect(it, false)
                }
            }
        }

    }

    override fun initView() {
        super.initView()
        viewModel.detailBean.observe(this) {
            Logger.e("获取的详情信息:$it")
            // drawTrajectory draws nothing for an empty list, but the sheet is still bound.
            drawTrajectory(it.trajectory)
            viewBinding.bsvRoot.bindDetail(it)
        }
        viewModel.deleteResult.observe(this) {
            Logger.e("巡查删除结果"+it)
            // true shows a toast and closes the screen; false offers to retry the same delete,
            // whose result comes back into this observer.
            if (it) {
                Toast.makeText(
                    AppProvider.getContext(),
                    "删除成功!",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            } else {
                showConfirm("删除失败，是否再次尝试？") {
                    inspectParcelable?.let {
                        viewModel.deleteInspect(it)
                    }
                }
            }
        }
        viewModel.uploadResult.observe(this) {
            Logger.e("巡查上报结果${it}")
            // Only 0 and 2 are told apart; every other value is handled as a failure with a retry
            // prompt.
            when (it) {
                0 -> {
                    Toast.makeText(
                        AppProvider.getContext(),
                        "上报成功！",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
                2 -> {
                    Logger.e("上报巡查时检测发现存在附件丢失情况")
                    // The second callback is empty, so declining only closes the dialog and the
                    // record stays unuploaded.
                    showConfirmDialog("检测到巡查记录部分照片缺失，是否继续上传？", "温馨提示", {
                        inspectParcelable?.let {
                            viewModel.uploadInspect(it, true)
                        }
                    }, {

                    })
                }
                else -> {
                    showConfirm("上报失败，是否重试？") {
                        inspectParcelable?.let {
                            viewModel.uploadInspect(it, true)
                        }
                    }
                }
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The title view is looked up by id from the base layout rather than through viewBinding.
        viewBinding.root.findViewById<TextView>(com.telrolia.ecloudinspectbase.R.id.tvTitle).text =
            "巡河记录详情"
        initMap()
        // The key must match the launching screen's bundle. A missing extra leads to the branch
        // below, which shows a toast and closes the screen before any detail is requested.
        inspectParcelable = intent.extras?.getParcelable("inspectParcelable")
        inspectParcelable?.let {
            viewModel.getTemporaryInspectDetail(it)
        } ?: let {
            showToast("获取暂存记录失败！")
            finish()
        }
    }

    private fun initMap() {
        // Passing null means no saved map state is restored when the activity is recreated.
        viewBinding.mapView.onCreate(null)
        aMap = viewBinding.mapView.map
        aMap.uiSettings.run {
            //控件位置
            this.zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
            //比例尺
            this.isScaleControlsEnabled = true
            //缩放按钮
            this.isZoomControlsEnabled = false
            //旋转
            this.isRotateGesturesEnabled = false
            //倾斜
            this.isTiltGesturesEnabled = false
        }
        // Together with setClickable(false) on each marker, this keeps taps on the start and end
        // markers from doing anything.
        aMap.setOnMarkerClickListener(null)

        // Center the map in the area above the bottom sheet
        viewBinding.mapView.post {
            // This runs after layout, so the width and header top are measured values. For
            // example, a width of 1080 px and a header top of 1200 px put the map center at pixel
            // (540, 600).
            val centerHeight =
                viewBinding.bsvRoot.findViewById<View>(R.id.bottomSheetHeader).top / 2
            aMap.setPointToCenter(viewBinding.mapView.width / 2, centerHeight)
        }
    }

    private fun drawTrajectory(trajectoryList: List<LatLng>) {
        if (trajectoryList.isNotEmpty()) {
            // With a single point, first and last are the same, so both markers land on it.
            addStartMarker(trajectoryList.first())
            val options = PolylineOptions()
            options.width(DensityUtil.dp2px(this, 2f).toFloat()).color(Color.GREEN)
            options.addAll(trajectoryList)
            aMap.addPolyline(options)
            addEndMarker(trajectoryList.last())

            // Bounds are built from every trajectory point so the camera can fit the whole route.
            val boundsBuilder = LatLngBounds.Builder()
            trajectoryList.forEach {
                boundsBuilder.include(it)
            }
            val bounds = boundsBuilder.build()
            // The camera move runs 100 ms later on the map view's message queue rather than at
            // once.
            viewBinding.mapView.postDelayed({
                moveCameraToBounds(bounds)
            }, 100)
        }
    }

    private fun moveCameraToBounds(bounds: LatLngBounds) {
        // Fits the bounds inside the strip above the sheet header. With a map height of 2000 px, a
        // header top of 1200 px and 30 dp = 90 px at density 3, the bottom padding is 2000 - 1200
        // + 90 = 890 px, while the left, top and right padding stay 90 px.
        val paddingLR = DensityUtil.dp2px(applicationContext, 30f)
        //注意：viewBinding.mapView.height包含了底部View的高度
        val paddingB =
            viewBinding.mapView.height - viewBinding.bsvRoot.findViewById<View>(
                R.id.bottomSheetHeader
            ).top + paddingLR
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                paddingLR,
                paddingLR,
                paddingLR,
                paddingB
            )
        )
    }

    private fun addStartMarker(point: LatLng) {
        // The icon bitmap is decoded from resources on each call. The marker result is used
        // through a safe call.
        val startMarker = aMap.addMarker(
            MarkerOptions().position(point)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            com.telrolia.ecloudinspectbase.R.mipmap.ic_trajectory_start
                        )
                    )
                )
        )
        startMarker?.setClickable(false)
    }

    private fun addEndMarker(point: LatLng) {
        val endMarker = aMap.addMarker(
            MarkerOptions().position(point)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            com.telrolia.ecloudinspectbase.R.mipmap.ic_trajectory_end
                        )
                    )
                )
        )
        endMarker?.setClickable(false)
    }

    override fun handleNetworkState(state: NetworkState) {

    }

    override fun onResume() {
        super.onResume()
        // The MapView gets this lifecycle call forwarded by hand.
        viewBinding.mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded after super.onDestroy so the MapView is torn down along with the activity.
        viewBinding.mapView.onDestroy()
    }

}
