/*
 * Shows one stored inspection record: a map of its trajectory, summary text fields, a valid or
 * invalid state label, and three pages (issue reports, clock-in points, snapshots) in a ViewPager2
 * linked to a TabLayout. observeViewModel takes the record from the intent, or loads it by id from
 * the local database on the IO dispatcher, and requests its detail. onResume requests the detail
 * again whenever the record is already known. Each detailData emission redraws the map, fills the
 * texts and rebuilds the pages and tabs. Delete and upload results either notify the refresh
 * listener and finish the screen, or offer a retry; those actions do nothing while the record is
 * null.
 */
package com.telrolia.inspect_for_cydetro.temporarypage.view.activity

import com.amap.api.maps.AMapOptions
import entity.InspectRecord
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.core.AppProvider
import app.inspect.dialog.RequirementStatusDialog
import app.inspect.dialog.RequirementStatusDialog2
import app.inspect.cydetro.InspectServiceHolder
import app.inspect.ui.FragmentListAdapter
import app.cydetro.issue2.ClockInRecordListFragment
import app.router.RouterFacade
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.ecloudinspectbase.R as BaseR
import com.telrolia.inspect_for_cydetro.bean.InspectOfficerDialogData
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryInspectDetailWrapper
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroTemporaryDetailPageBinding
import com.telrolia.inspect_for_cydetro.temporarypage.viewmodel.CydeTroTemporaryDetailViewModel
import inspect.temporary.TemporaryIssueDetailFragment
import inspect.temporary.TemporarySnapshotDetailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.InvalidationListener
import log.Logger
import util.DensityUtil
import java.lang.ref.WeakReference

/**
 * 南平巡河 临时巡查详情页面
 */
class CydeTroTemporaryDetailActivity : BaseActivity<ActivityCydeTroTemporaryDetailPageBinding, CydeTroTemporaryDetailViewModel>() {
    /**
     * Set in observeViewModel from the "inspectParcelable" extra or from a database lookup by
     * "inspectId". It stays null if neither yields a record, and every delete and upload path
     * skips its view model call in that case.
     */
    private var inspect: InspectRecord? = null
    /**
     * Rebuilt from scratch in setupFragments on every detailData emission. The order (issues,
     * clock-in, snapshots) must match the tab titles chosen by position in initTabs.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Captured from the pager in onResume before the detail is reloaded, then reapplied after the
     * pager is rebuilt, so a refresh keeps the user on the same page.
     */
    private var currentTabIndex: Int = 0 // 记录当前 Tab 下标

    /**
     * Non-null only while a dialog exists; the dismiss listener resets it so the next request
     * builds a fresh dialog.
     */
    private var submitDialog: RequirementStatusDialog2? = null

    /**
     * Same lifecycle as submitDialog: cleared on dismiss, so at most one officer dialog is shown
     * at a time.
     */
    private var officerDialog: RequirementStatusDialog? = null

    /**
     * Assigned in initMap, which observeViewModel calls; drawTrajectory and the marker methods
     * throw UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var aMap: AMap

    private val binding: ActivityCydeTroTemporaryDetailPageBinding get() = viewBinding

    /**
     * Passes no saved state to MapView.onCreate; the map's lifecycle is then forwarded from
     * onPause, onResume and onDestroy below.
     */
    private fun initMap() {
        binding.map.onCreate(null)
        aMap = binding.map.map
        aMap.setOnMapTouchListener {
            // 解决地图与父布局的滑动冲突
            when (it.action) {
                //按下的时候禁止父布局拦截
                MotionEvent.ACTION_DOWN -> {
                    binding.map.parent.requestDisallowInterceptTouchEvent(true)
                }
                //抬起时同样禁止父布局拦截
                MotionEvent.ACTION_UP -> {
                    binding.map.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        aMap.uiSettings.apply {
            //隐藏缩放按钮
            isZoomControlsEnabled = false
            //关闭手势旋转地图
            isRotateGesturesEnabled = false
            //关闭倾斜手势
            isTiltGesturesEnabled = false
            //设置比例尺
            isScaleControlsEnabled = true
            //设置缩放按钮位置
            zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
        }
        // 不处理标记点击
        aMap.setOnMarkerClickListener(null)
    }

    /**
     * The guard means a request that arrives while an officer dialog is showing is ignored instead
     * of stacking a second dialog; both callbacks passed in are empty.
     */
    private fun showOfficerDialog(inspectOfficerDialogData: InspectOfficerDialogData) {
        if (officerDialog == null || officerDialog?.isShowing() == false) {
            officerDialog = RequirementStatusDialog({

            }, {

            }).apply {
                setOnDismissListener {
                    officerDialog = null
                }
                setDialogData(inspectOfficerDialogData)
            }
            officerDialog?.showDialog(supportFragmentManager)
        }
    }

    /**
     * The record is handed to the dialog when it is created, so a dialog already showing keeps the
     * record it was built with.
     */
    private fun showInspectDialog() {
        if (submitDialog == null || submitDialog?.isShowing() == false) {
            submitDialog = RequirementStatusDialog2().apply {
                setOnDismissListener {
                    submitDialog = null
                }
                setInspect(inspect)
            }
            submitDialog?.showDialog(supportFragmentManager)
        }
    }

    /**
     * Called from setupViewPager after the old tabs are removed; attach() creates one tab per
     * adapter page, so it must run after the new adapter is set.
     */
    fun initTabs() {
        // 将 TabLayout 和 ViewPager2 绑定在一起
        // tabConfigurationStrategy 用于配置每个 Tab 的显示文字

        TabLayoutMediator(
            binding.tlIssueTypeRoot,
            binding.nestedVp2
        )
        { tab, position ->

            // 使用 LayoutInflater 加载自定义组件
            val customView = LayoutInflater.from(this).inflate(R.layout.item_temporary_tab, null, false)
            // 找到组件中的 TextView 并设置文字
            val tabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)

            // Position 0 is issues and 1 is clock-in points; every other position is labelled as
            // snapshots, matching the third fragment added in setupFragments.
            when (position) {
                0 -> tabTitle.text = "问题上报"
                1 -> tabTitle.text = "打卡点"
                else -> tabTitle.text = "随手拍"
            }

            // 设置布局参数
            customView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 设置为 Tab 的自定义视图
            tab.customView = customView

        }.attach()

        //绑定 TabLayout 的选中监听器
        binding.tlIssueTypeRoot.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The collapse is posted rather than run directly, so it happens after the selection
            // change has been processed, and it is animated.
            override fun onTabSelected(tab: TabLayout.Tab?) {

                if (tab != null && tab.position >= 0 && tab.position < fragments.size) {
                }
                // 找到组件中的 TextView
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)

                // 选择该标签
                tabTitle?.isSelected = true

                // Tab 选中后收起 AppBarLayout
                binding.tlIssueTypeRoot.post {
                    binding.ablRoot.setExpanded(false, true)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 找到组件中的 TextView
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)

                // 取消选中状态
                tabTitle?.isSelected = false

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tab 再次选中后收起 AppBarLayout
                binding.tlIssueTypeRoot.post {
                    binding.ablRoot.setExpanded(false, true)
                }
            }
        })
        // 滑动监听：滑动时标签字体渐变
        binding.nestedVp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // 用来记录上一次的像素偏移量
            var lastOffsetPixels = 0
            // 获取系统配置，里面包含了系统判定“滑动”的最小阈值
            val viewConfiguration = ViewConfiguration.get(this@CydeTroTemporaryDetailActivity)

            // Text sizes follow the drag. Example: position 0 with positionOffset 0.4 gives
            // sizeDelta 2.0, so tab 1 becomes 17 and tab 0 becomes 18; at offset 1.0 they reach 20
            // and 15. The touch-slop check against lastOffsetPixels skips small pixel changes, so
            // the sizes are not reset on every scroll frame. The Float textSize setter uses sp
            // units.
            override fun onPageScrolled(
                position: Int,            // 当前页面下标
                positionOffset: Float,    // 偏移百分比 (0.0 到 1.0)
                positionOffsetPixels: Int // 偏移像素数值
            ) {
                // 只有当偏移变化超过 touchSlop 时才更新字体
                if (kotlin.math.abs(positionOffsetPixels - lastOffsetPixels) > viewConfiguration.scaledTouchSlop) {

                    // 记录当前的像素偏移量，作为下一次对比的基准
                    lastOffsetPixels = positionOffsetPixels

                    // 按滑动进度计算字号变化量 (0 到 5)
                    val sizeDelta = positionOffset * 5.0f

                    // 下一个标签存在时，字号随滑动进度变大
                    if (position + 1 < binding.tlIssueTypeRoot.tabCount) {
                        // Guarded by tabCount so scrolling on the last page never looks up a tab
                        // past the end.
                        binding.tlIssueTypeRoot
                            .getTabAt(position + 1)
                            ?.customView
                            ?.findViewById<TextView>(R.id.tv_tab_title)
                            ?.textSize = 15f + sizeDelta
                    }

                    // 当前标签字号随滑动进度变小
                    binding.tlIssueTypeRoot
                        .getTabAt(position)
                        ?.customView
                        ?.findViewById<TextView>(R.id.tv_tab_title)?.textSize = 20f - sizeDelta
                }
            }

            // Only a selection that arrives while the pager is idle sets the full 20 size here;
            // while it is dragging or settling, onPageScrolled sets the sizes instead.
            override fun onPageSelected(position: Int) {
                // 仅在滑动停止 (SCROLL_STATE_IDLE) 时设置选中标签字号
                if (binding.nestedVp2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    binding.tlIssueTypeRoot.post {
                        binding.tlIssueTypeRoot.getTabAt(position)?.customView ?.findViewById<TextView>(R.id.tv_tab_title)?.textSize = 20f
                    }
                }


            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * 添加终点标识
     */
    fun addEndMarker(latLng: LatLng) {
        // The icon bitmap is decoded from resources on each call, and the marker is made
        // non-clickable; initMap also clears the map-level marker click listener.
        val marker = aMap.addMarker(
            MarkerOptions().position(latLng)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, BaseR.mipmap.ic_trajectory_end)
                    )
                )
        )
        marker?.isClickable = false
    }

    /**
     * 添加起点标识
     */
    fun addStartMarker(latLng: LatLng) {
        val marker = aMap.addMarker(
            MarkerOptions().position(latLng)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, BaseR.mipmap.ic_trajectory_start)
                    )
                )
        )
        marker?.isClickable = false
    }

    /**
     * 绘制轨迹
     */
    private fun drawTrajectory(trajectoryList: List<LatLng>) {
        // Removes the overlays from earlier emissions, so each detail refresh draws exactly one
        // polyline and one pair of start and end markers.
        aMap.clear(true)
        // With an empty list the map is left cleared, with no markers, no line and no camera move.
        if (trajectoryList.isNotEmpty()) {
            // 添加起点标识
            addStartMarker(trajectoryList.first())
            // 绘制轨迹线
            val options = PolylineOptions()
            // Line width is 2 dp converted to pixels for the current screen density.
            options.width(DensityUtil.dp2px(this, 2f).toFloat())
                .color(Color.GREEN) // 轨迹颜色
            options.addAll(trajectoryList) // 添加点到轨迹线选项
            aMap.addPolyline(options)
            // 添加终点标识
            addEndMarker(trajectoryList.last())

            // 计算所有点的边界
            val builder = LatLngBounds.Builder()
            trajectoryList.forEach { point ->
                builder.include(point)
            }
            val bounds = builder.build()

            // Runs 100 ms later on the map view's message queue, not inside the LiveData callback,
            // so the bounds move happens after the current layout pass.
            binding.map.postDelayed({
                // 移动相机到轨迹范围
                val padding = DensityUtil.dp2px(applicationContext, 30f)
                aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                        bounds,
                        padding,
                        padding,
                        padding,
                        padding
                    )
                )
            }, 100)
        }
    }

    /**
     * 刷新事件通知
     */
    val refreshEvent: InvalidationListener? =
        RouterFacade.getService(InvalidationListener::class.java).setAlias("cydeTroInspectStatusRefresh")
            .getService()

    /**
     * Holds the activity only through a WeakReference. It is installed in
     * InspectServiceHolder.service in observeViewModel and cleared in onDestroy.
     */
    private class ActivityWeakRef(private val temporaryActivityWeakReference: WeakReference<CydeTroTemporaryDetailActivity>) :
        InspectServiceHolder.InspectService

    /**
     * This screen asks for no runtime permissions.
     */
    override fun getRequestPermissions(): List<String> {
        return emptyList()
    }

    /**
     * Network state changes are ignored on this screen.
     */
    override fun handleNetworkState(state: NetworkState) {

    }

    /**
     * Each fragment gets the current record under "inspectParcelable"; the issue and snapshot
     * pages also get their lists from the detail wrapper.
     */
    private fun setupFragments(detailWrapper: CydeTroTemporaryInspectDetailWrapper) {
        fragments.clear()
        // 巡查问题上报
        fragments.add(TemporaryIssueDetailFragment().apply {
            arguments = bundleOf(
                "inspectParcelable" to inspect,
                "temporaryIssueDetailBean" to detailWrapper.issueShowWrapperList,
            )
        })
        // 打卡点
        fragments.add(ClockInRecordListFragment().apply {
            arguments = bundleOf(
                "inspectParcelable" to inspect
            )
        })
        // 巡查拍照上报
        fragments.add(TemporarySnapshotDetailFragment().apply {
            arguments = bundleOf(
                "inspectParcelable" to inspect,
                "temporarySnapshotList" to detailWrapper.snapshotRecordList
            )
        })
        // Must come before the index restore: the tabCount check below relies on the tabs that
        // setupViewPager creates through initTabs.
        setupViewPager()

        // 如果之前记录了页码，就恢复
        if (currentTabIndex > 0 && currentTabIndex < binding.tlIssueTypeRoot.tabCount) {
            binding.nestedVp2.currentItem = currentTabIndex
        }
    }

    /**
     * Delete and upload both ask for confirmation first. The first upload passes false, while
     * every retry passes true. Tapping the state label asks the view model for the requirement
     * state, and the answer returns through requirementDialogShow.
     */
    override fun initToolbar() {
        super.initToolbar()

        binding.btnDeleteInspect.setOnClickListener {
            Logger.e("用户点击删除巡查")
            showConfirm("确定删除本次巡河？") {
                inspect?.let { insp ->
                    viewModel.deleteInspect(insp)
                }
            }
        }

        binding.btnUploadInspect.setOnClickListener {
            Logger.e("用户点击上传巡查")
            showConfirm("确定上传本次巡河？") {
                inspect?.let { insp ->
                    viewModel.uploadInspect(insp, false)
                }
            }
        }

        binding.tvState.setOnClickListener {
            viewModel.fetchRequirementState(inspect, true)
        }

    }

    /**
     * Setting the adapter replaces the previous pages. With offscreenPageLimit equal to the
     * fragment count (three here), every page is kept alive instead of being recreated while
     * swiping.
     */
    private fun setupViewPager() {
        binding.nestedVp2.apply {
            // 预加载数量设为 Fragment 总数
            offscreenPageLimit = fragments.size

            // 允许用户手动滑动
            isUserInputEnabled = true

            adapter = FragmentListAdapter(this@CydeTroTemporaryDetailActivity, fragments)
        }
        // 清除已有的 Tab
        binding.tlIssueTypeRoot.removeAllTabs()
        // 初始化 TabLayout 联动
        initTabs()

    }

    /**
     * Registers every LiveData observer with this activity as the lifecycle owner, so callbacks
     * stop when the activity is destroyed.
     */
    override fun initView() {
        super.initView()

        viewModel.detailData.observe(this) { data ->
            data?.let {
                drawTrajectory(it.trajectoryList)

                binding.tvItemName.text = it.riverName
                binding.tvInspectTime.text = it.inspectDate
                binding.tvUserName.text = it.userName
                binding.tvInspectDuration.text = it.duration
                binding.tvDistance.text = it.distance
                binding.tvIssue.text = it.reportCount
                binding.tvStartTime.text = it.startTime
                binding.tvEndTime.text = it.endTime

                // Both branches make the label visible; only the text and the background drawable
                // depend on validState.
                if (it.validState) {
                    binding.tvState.visibility = View.VISIBLE
                    binding.tvState.text = "有效"
                    binding.tvState.setBackgroundResource(R.drawable.bg_state_valid)
                } else {
                    binding.tvState.visibility = View.VISIBLE
                    binding.tvState.text = "无效"
                    binding.tvState.setBackgroundResource(R.drawable.bg_state_invalid)
                }

                // 构建 Fragment 列表
                setupFragments(it)
            }
        }

        // On success the toast uses the application context, so it still shows after finish(). The
        // refresh listener is notified before the screen closes. On failure the user can retry the
        // same delete.
        viewModel.deleteResult.observe(this) { result ->
            Logger.e("巡查删除结果" + result)
            if (result) {
                Toast.makeText(AppProvider.getApplication(), "删除成功!", Toast.LENGTH_SHORT).show()
                refreshEvent?.onInvalidated("")
                finish()
            } else {
                showConfirm("删除失败，是否再次尝试？") {
                    inspect?.let { insp ->
                        viewModel.deleteInspect(insp)
                    }
                }
            }
        }

        // Upload result codes: 0 means success and finishes like a delete. 2 means some photo
        // attachments are missing, and the user may continue with the flag set to true. Any other
        // value offers a retry, also with true.
        viewModel.uploadResult.observe(this) { result ->
            Logger.e("巡查上报结果" + result)
            when (result) {
                0 -> {
                    Toast.makeText(AppProvider.getApplication(), "上报成功！", Toast.LENGTH_SHORT).show()
                    refreshEvent?.onInvalidated("")
                    finish()
                }

                2 -> {
                    // 存在附件缺失时提示是否继续上传
                    Logger.e("上报暂存记录巡查时发现存在附件丢失情况")
                    showConfirmDialog(
                        "检测到巡河记录部分照片缺失，是否继续上传？",
                        "温馨提示",
                        {
                            inspect?.let { insp ->
                                viewModel.uploadInspect(insp, true)
                            }
                        },
                        { }
                    )
                }

                else -> {
                    showConfirm("上报失败，是否重试？") {
                        inspect?.let { insp ->
                            viewModel.uploadInspect(insp, true)
                        }
                    }
                }
            }
        }

        // 弹窗状态
        viewModel.requirementDialogShow.observe(this) { inspectOfficerDialogData ->
            if (viewModel.isInspectOfficer()) {
                // The view model's officer check picks the dialog type; only the officer dialog
                // uses the emitted data, while the other one reads the record.
                showOfficerDialog(inspectOfficerDialogData)
            } else {
                // 站点巡查弹窗
                showInspectDialog()
            }
        }

    }

    /**
     * The order matters here: the service holder is registered, over-scroll is disabled on the
     * ViewPager2's internal child view, and the map is initialised before the record is resolved
     * and any detail can be drawn.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // Overwrites any earlier holder value; onDestroy sets it back to null.
        InspectServiceHolder.service = ActivityWeakRef(WeakReference(this))

        // 关闭 ViewPager2 内部列表的越界回弹效果
        binding.nestedVp2.getChildAt(0).overScrollMode =
            View.OVER_SCROLL_NEVER

        initMap()

        // Without this extra, the record is looked up by the "inspectId" string extra instead.
        inspect = intent.extras?.getParcelable<InspectRecord>("inspectParcelable")
        if (inspect == null) {
            val inspectId = intent.extras?.getString("inspectId")
            // With neither a record nor an id, nothing is requested and the screen keeps its empty
            // layout.
            if (inspectId.isNullOrEmpty()) {
                return
            }

            // The id lookup runs on the IO dispatcher; inspect is assigned on the main thread
            // and the detail request is made once the record is known.
            lifecycleScope.launch {
                // If the database returns no record, inspect stays null and no detail request is
                // made.
                inspect = withContext(Dispatchers.IO) {
                    val inspectDao = InspectDatabase.getInstance().inspectDao
                    inspectDao.getInspect(inspectId)
                }
                inspect?.let {
                    viewModel.getTemporaryInspectData(it)
                }
            }
        }

    }

    /**
     * The map view is destroyed after the base class teardown, and the weak service holder is
     * cleared so it no longer refers to this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.map.onDestroy()
        InspectServiceHolder.service = null
    }

    override fun onPause() {
        super.onPause()
        // 地图管理
        binding.map.onPause()
    }

    /**
     * Runs on the first show and on every return. When the record came from the intent, this
     * triggers the first load; on the id path, inspect is still null the first time, so the
     * coroutine makes the first request. For example, if the user leaves from page 2 and returns,
     * currentTabIndex becomes 2 and the rebuilt pager is moved back to it.
     */
    override fun onResume() {
        super.onResume()
        // 地图管理
        binding.map.onResume()

        // 返回页面时，记录当前 Tab 的位置
        currentTabIndex = binding.nestedVp2.currentItem

        // 获取巡查详情
        inspect?.let {
            viewModel.getTemporaryInspectData(it)
        }
    }

}
