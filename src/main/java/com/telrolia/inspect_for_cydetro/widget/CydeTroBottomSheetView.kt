/*
 * A FrameLayout that inflates a bottom sheet holding a tab strip, a search box and one
 * RecyclerView, and shows one adapter at a time, picked by the tab. Tab names and adapters come in
 * through setTabsAndAdapters or updateRiverList. Each RiverItemAdapter gets this view as its
 * listener, so a pick in any list returns to onRiverItemSelected. That method syncs the other
 * adapters, stores the item in KeyValueStore and forwards it. The stored item is read while the
 * view is built, so the first adapter setup can restore the selection and its tab.
 */
package com.telrolia.inspect_for_cydetro.widget

import inspect.adapter2.RiverItemAdapter
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverListWrapper
import com.telrolia.inspect_for_cydetro.databinding.CydetroHomePageBottomSheetViewBinding
import storage.KeyValueStore
import util.ScreenUtils

/**
 * 南平首页底部View
 */
class CydeTroBottomSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RiverItemAdapter.RiverItemSelectListener {
    private lateinit var bottomSheetViewBinding: CydetroHomePageBottomSheetViewBinding

    // 拖动监听
    var bottomSheetDragListener: BottomSheetDragListener? = null

    /**
     * The selected item, loaded from KeyValueStore when the view is built. saveSelectedItem casts
     * it to CydeTroRiverItemData?, so only that type or null may be assigned here.
     */
    var currentSelectedItemData: Any? = null

    // 布局视图点击
    var bottomSheetItemClickListener: RiverItemAdapter.RiverItemSelectListener? = null

    // 断面搜索文本变化
    var searchContentChangeListener: ((String) -> Unit)? = null

    /**
     * Read only when a tab is selected. Changing it does not update tvAssignToMeTips until the
     * next tab selection.
     */
    var existAssignTask = false

    /**
     * Written by onMeasure only while the height spec is EXACTLY; otherwise the previous values (0
     * at first) are reported as the measured size.
     */
    var exactlyWidth = 0
    var exactlyHeight = 0

    /**
     * The index matches the tab position: onTabSelected does adapterList[tab.position], so there
     * must be at least as many adapters as tabs.
     */
    var adapterList: MutableList<RecyclerView.Adapter<*>> = mutableListOf<RecyclerView.Adapter<*>>()

    init {
        initView()
    }

    /**
     * The stored item must be loaded before any adapters arrive, because setTabsAndAdapters and
     * updateRiverList look it up to restore the selection.
     */
    private fun initView() {
        // Inflated without attaching so the binding can be built first; the root is added with
        // MATCH_PARENT inside the apply block.
        val rootView = LayoutInflater.from(context).inflate(R.layout.cydetro_home_page_bottom_sheet_view, this, false)
        getPreviousSelectedItem()
        bottomSheetViewBinding = CydetroHomePageBottomSheetViewBinding.bind(rootView).apply {
            addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            rvActionShow.layoutManager = LinearLayoutManager(context)
            // BottomSheetBehavior
            val behavior = BottomSheetBehavior.from(bsvContentRoot)
            // 折叠
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.isFitToContents = true
            // The multiply runs before the integer divide. For example, a 2000 px screen gives
            // 2000*22/50 = 880 px of collapsed height.
            behavior.peekHeight = ScreenUtils.getScreenHeight() * 22 / 50
            // BottomSheet状态监听
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 底部BottomSheet滑动监听
                    bottomSheetDragListener?.onSlide(slideOffset)
                }

                // 监听底部 BottomSheet 状态改变
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // 拖拽：1、不一定视图可见
                    // 展开：3、确定视图可见
                    // 折叠：4、视图不一定可见
                    when (newState) {
                        // 拖拽
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            // Only a focused search box is touched, so dragging the sheet closes
                            // the keyboard and drops focus without firing on every drag.
                            if (bottomSheetViewBinding.etRiverSearch.hasFocus()) {
                                // 拖拽时隐藏键盘
                                ScreenUtils.hideKeyboard(context, bottomSheetViewBinding.etRiverSearch)
                                bottomSheetViewBinding.etRiverSearch.clearFocus()
                            }
                        }
                        // 展开
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            ivBsvState.setImageResource(R.mipmap.ic_bsv_state_expanded)
                        }
                        // 折叠
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            ivBsvState.setImageResource(R.mipmap.ic_bsv_state_collapsed)
                        }
                    }
                }
            })
            // TabLayout选择监听
            tlAction.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Adding a tab to an empty TabLayout selects it, so this also runs while tabs are
                // being rebuilt, not only on user taps.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // 首页Tab标签校验
                    if (tab != null && tab.position == 0 && existAssignTask) {// 首页布局
                        tvAssignToMeTips.visibility = View.VISIBLE
                    } else {// 其他布局
                        tvAssignToMeTips.visibility = View.GONE
                    }

                    tab?.let {
                        if (bottomSheetViewBinding.rvActionShow.adapter != null) {
                            bottomSheetViewBinding.rvActionShow.adapter = adapterList[tab.position]
                        }
                    }

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
            // 点击搜索框
            etRiverSearch.setOnFocusChangeListener { v, hasFocus ->
                onSearchFocusChanged(behavior, v, hasFocus)
            }
            // The focus listener expands the sheet on the first tap. This click handler also
            // covers taps while the box already has focus, when no focus change fires.
            etRiverSearch.setOnClickListener { v -> onSearchClick(behavior, v) }
            etRiverSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The clear icon is shown only while there is text.
                    if (s.isNullOrEmpty()) {
                        ivClearSearch.visibility = View.GONE
                    } else {
                        ivClearSearch.visibility = View.VISIBLE
                    }

                    s?.let {
                        // Every change is passed on, including the empty string produced by the
                        // clear button.
                        searchContentChangeListener?.invoke(s.toString())
                    }
                }
            })
            // 点击清除
            ivClearSearch.setOnClickListener { v -> onClearSearchClick(v) }
        }
    }

    // 点击搜索框
    private fun onSearchClick(behavior: BottomSheetBehavior<*>, view: View) {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onClearSearchClick(view: View) {
        // Setting empty text goes through afterTextChanged, which hides the clear icon and sends
        // "" to searchContentChangeListener.
        bottomSheetViewBinding.etRiverSearch.setText("")
    }

    /**
     * 搜索框聚焦监听
     */
    private fun onSearchFocusChanged(behavior: BottomSheetBehavior<*>, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 都点击Adapter获取BottomSheetView数据
     */
    override fun onRiverItemSelected(position: Int, data: Any?) {
        // 选择当前断面、同步其他Adapter对应项目
        adapterList.forEach {
            (it as RiverItemAdapter).clearSelectionIfMismatch(position, data as CydeTroRiverItemData)
        }
        currentSelectedItemData = data
        saveSelectedItem()
        bottomSheetItemClickListener?.onRiverItemSelected(position, data)
    }

    private fun getPreviousSelectedItem() {
        // Null when nothing has been stored under this key.
        currentSelectedItemData = KeyValueStore.get("cydeTroRiverSelectedBottomSheetItem", null)
    }

    // 保存当前选中项
    fun saveSelectedItem() {
        // Uses the same key that getPreviousSelectedItem reads, so the selection survives until
        // the next view is built.
        KeyValueStore.put("cydeTroRiverSelectedBottomSheetItem", currentSelectedItemData as CydeTroRiverItemData?)
    }

    /**
     * 设置断面
     */
    fun setRiverList(riverDataList: CydeTroRiverListWrapper) {
        updateRiverList(riverDataList)
    }

    /**
     * 设置Tab以及适配器
     */
    fun setTabsAndAdapters(tabNameList: List<String>, adapters: List<RecyclerView.Adapter<*>>) {
        // Adapters of other types are kept and shown but never report selections back to this
        // view.
        adapters.forEach { adapter ->
            (adapter as? RiverItemAdapter)?.listener = this
        }

        // The same list instance is cleared and refilled, because the tab listener reads this
        // field.
        adapterList.clear()
        adapterList.addAll(adapters)

        // 更新TAB
        bottomSheetViewBinding.apply {
            tlAction.removeAllTabs()
            for (tabName in tabNameList) {
                val customTab: TabLayout.Tab = tlAction.newTab()
                val tabView = LayoutInflater.from(context).inflate(R.layout.cydetro_bottom_sheet_tab_item, tlAction, false)
                val tabTitle = tabView.findViewById<TextView>(R.id.tv_tab_name)
                tabTitle.text = tabName
                customTab.customView = tabView
                tlAction.addTab(customTab)
                // indexOf returns the first match. With duplicate names such as ["A","B","A"], the
                // third tab also counts as index 0 and gets selected.
                if (tabNameList.indexOf(tabName) == 0) {
                    tabTitle.isSelected = true
                    tlAction.selectTab(customTab)
                }
            }
        }
        // 设置默认Adapter
        bottomSheetViewBinding.rvActionShow.adapter = adapterList.firstOrNull()

        // 恢复位置
        adapters.forEachIndexed { tabPosition, it ->
            val currentAdapterSelectPosition = (it as? RiverItemAdapter)?.findPosition(currentSelectedItemData as? CydeTroRiverItemData) ?: -1
            // A stored item found in several adapters makes each match notify the outside
            // listener. The tab of the last matching adapter ends up selected, and that selection
            // also swaps the adapter shown.
            if (currentAdapterSelectPosition >= 0) {
                (it as? RiverItemAdapter)?.setSelectedPosition(currentAdapterSelectPosition)
                currentSelectedItemData?.let { bottomSheetItemClickListener?.onRiverItemSelected(currentAdapterSelectPosition, it) }
                // 滚动到选中位置
                bottomSheetViewBinding.rvActionShow.scrollToPosition(currentAdapterSelectPosition)

                // RecyclerView Position、下标与Tabs下标对应，并选中作为默认
                bottomSheetViewBinding.tlAction.selectTab(bottomSheetViewBinding.tlAction.getTabAt(tabPosition))
            }
        }
    }

    /**
     * 更新断面信息
     */
    fun updateRiverList(riverShowWrapper: CydeTroRiverListWrapper?) {
        riverShowWrapper?.let {
            // 记住之前的选项卡
            val selectedTabPosition = bottomSheetViewBinding.tlAction.selectedTabPosition

            riverShowWrapper.adapterList.forEach { adapter ->
                (adapter as? RiverItemAdapter)?.listener = this@CydeTroBottomSheetView
            }

            adapterList.clear()
            adapterList.addAll(riverShowWrapper.adapterList)

            // 更新TAB
            bottomSheetViewBinding.apply {
                tlAction.removeAllTabs()
                for (tabName in riverShowWrapper.tabNameList) {
                    val customTab: TabLayout.Tab = tlAction.newTab()
                    val tabView = LayoutInflater.from(context).inflate(R.layout.cydetro_bottom_sheet_tab_item, tlAction, false)
                    val tabTitle = tabView.findViewById<TextView>(R.id.tv_tab_name)
                    tabTitle.text = tabName
                    customTab.customView = tabView
                    tlAction.addTab(customTab)
                    // Re-adding the first tab selects it automatically, so this only moves the
                    // selection back. For example, with tab 2 selected before and three names, tab
                    // 0 is selected first and the third pass selects tab 2.
                    if (riverShowWrapper.tabNameList.indexOf(tabName) == selectedTabPosition) {
                        tabTitle.isSelected = true
                        tlAction.selectTab(customTab)
                    }
                }
            }

            // 设置默认Adapter
            if (selectedTabPosition >= 0 && selectedTabPosition < riverShowWrapper.adapterList.size) {
                bottomSheetViewBinding.rvActionShow.adapter = adapterList[selectedTabPosition]
            }

            // 更新当前的item位置信息
            riverShowWrapper.adapterList.forEach { adapter ->
                (adapter as? RiverItemAdapter)?.let {
                    // Unlike setTabsAndAdapters, this path marks the item without notifying
                    // bottomSheetItemClickListener and without scrolling or switching tabs.
                    val currentAdapterSelectPosition = it.findPosition(currentSelectedItemData as? CydeTroRiverItemData)
                    if (currentAdapterSelectPosition > -1) {
                        it.setSelectedPosition(currentAdapterSelectPosition)
                    }
                }
            }
        }
    }

    /**
     * Every child is placed at the top-left corner at its measured size; padding and child margins
     * are not applied.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        children.forEach {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }
    }

    /**
     * Each child is forced to EXACTLY the parent's spec sizes, whatever the parent's mode. The
     * sums equal the parent size with the single inflated child. Under a non-EXACTLY height spec,
     * the stored values from an earlier pass are reported instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        children.forEach {
            measureChild(it, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY))
            width += it.measuredWidth
            height += it.measuredHeight
            // match_parent 处理为实际高度
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                exactlyHeight = height
                exactlyWidth = width
            }
        }
        setMeasuredDimension(exactlyWidth, exactlyHeight)
    }

    /**
     * slideOffset is forwarded unchanged from BottomSheetBehavior: 0 when collapsed and 1 when
     * expanded, going below 0 toward hidden.
     */
    interface BottomSheetDragListener {
        // 底部BottomSheet滑动回调
        fun onSlide(slideOffset: Float)
    }
}
