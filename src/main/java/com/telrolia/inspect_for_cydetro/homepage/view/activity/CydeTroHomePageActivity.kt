/*
 * Runs a tabbed home screen for starting river inspections: when the view model publishes tab
 * data, the ViewPager2 gets one fragment per tab and a TabLayoutMediator builds a custom
 * icon-and-label view for each tab, recoloring them on selection. initView registers observers for
 * the tab data and the GPS flag, while observeViewModel sets the title and asks the view model to
 * load the tab data. When the base class reports an inspection ready, the activity opens the
 * inspection screen and finishes, setting isInspectStarted so onDestroy skips resetting the
 * inspect state. A bottom sheet's drag callback slides the tab bar upward and blends the current
 * page's background toward the theme color.
 */
package com.telrolia.inspect_for_cydetro.homepage.view.activity

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.drouter.annotation.Router
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudbase.widget.textview.BudgeTextView
import app.inspect.ui.FragmentListAdapter
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroHomePageTabData
import com.telrolia.inspect_for_cydetro.databinding.ActivityCydeTroHomePageBinding
import com.telrolia.inspect_for_cydetro.homepage.viewmodel.CydeTroHomePageViewModel
import com.telrolia.inspect_for_cydetro.widget.CydeTroBottomSheetView
import app.inspect2.InspectConfigProvider
import cydetro.homepage.CydeTroHomePageFragment
import dialog.ConfirmDialog
import utils.ApkInstaller
import navigation.ActivityNavigator
import bundle.BundleUtils
import androidx.core.content.ContextCompat
import entity.InspectRecord

@Router(path = "/cydetro/mainPage")
class CydeTroHomePageActivity : BaseInspectActivity<ActivityCydeTroHomePageBinding, CydeTroHomePageViewModel>(), CydeTroBottomSheetView.BottomSheetDragListener {

    /**
     * Holds the dialog while it may be visible; it is cleared by the dialog's dismiss listener and
     * again in onDestroy.
     */
    private var gpsDialog: ConfirmDialog? = null
    /**
     * Set only by onInspectReady; onDestroy reads it to decide whether to reset the inspect state.
     */
    var isInspectStarted = false

    /// GPS 设置弹窗
    private fun showGpsDialog() {
        gpsDialog.let {
            // Returning early stops repeated false GPS emissions from stacking several dialogs.
            if (it?.isShowing() == true) return

            // Skips showing a fragment dialog while the activity is finishing.
            if (this.isFinishing) return

            val dialog = ConfirmDialog()
            gpsDialog = dialog

            // Back and outside taps can't close the dialog, so the confirm button is the way out,
            // and it opens the system GPS settings.
            gpsDialog!!.setCancelable(false)
            gpsDialog!!.setCancelOnTouchOutside(false)
            gpsDialog!!.setContent("您必须先打开GPS才能进行巡河！")
            gpsDialog!!.setConfirmText("确定")
            gpsDialog!!.setOnConfirmClickListener {
                dialog.dismiss()
                ApkInstaller.openGpsSettings(this)
            }
            // Clearing the reference here lets a later false GPS emission build a fresh dialog.
            gpsDialog!!.setOnDismissListener {
                gpsDialog = null
            }
            gpsDialog!!.showDialog(supportFragmentManager)
        }
    }

    /**
     * Assumes tab index 1 carries the in-progress-task badge; if that tab, its custom view or the
     * badge is missing, the null-checked chain does nothing.
     */
    fun updateTaskBadge(cnt: Int) {
        // 切换在途任务数量角标
        val task = viewBinding.tlHomePageTabRoot.getTabAt(1)
        val inTaskTabView = task?.customView
        val inTaskBadge = inTaskTabView?.findViewById<BudgeTextView>(R.id.tvTaskBadge)
        inTaskBadge?.setBudgeNum(cnt)
    }

    /**
     * 跳转到巡查页面
     */
    override fun onInspectReady() {
        isInspectStarted = true
        // currentInspect must be non-null when this is called, or the non-null assertion throws.
        val inspect = currentInspect!!
        inspectUtil.setCurrentInspectId(inspect.localInspectId)
        // The inspection activity is started by class name, with the local id, relation and config
        // code passed as extras.
        ActivityNavigator.startActivity(
            "com.telrolia.inspect_for_cydetro.inspectpage.view.activity.CydeTroInspectActivity",
            BundleUtils.bundleOf(
                "localInspectId" to inspect.localInspectId,
                "inspectRelation" to inspect.inspectRelation,
                "configCode" to configCode
            )
        )
        // Finishing runs onDestroy with isInspectStarted already true, so the inspect state is
        // left as it is.
        finish()
    }

    override fun onStartNewInspect() {
    }

    override fun onInspectLoaded(inspect: InspectRecord) {
    }

    /**
     * The config code comes from InspectConfigProvider.suffix, not from the launching intent.
     */
    override val configCodeFromIntent: String
        get() = InspectConfigProvider.suffix

    override fun getRequestPermissions(): List<String> =
        arrayListOf<String>().also {
            it.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            it.add(Manifest.permission.ACCESS_FINE_LOCATION)
            it.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            // Background location is a separate permission from Android 10 (Q) onward, so it is
            // only requested on those releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }

    override fun handleNetworkState(state: NetworkState) {}

    override fun initView() {
        super.initView()

        // Each emission rebuilds both adapter and tabs from the same object, so tabList and
        // tabFragmentList are read with the same position index.
        viewModel.homePageTabData.observe(this) {
            // 设置 ViewPager2
            setupViewPager(it)
            // 设置 TabLayout
            setupTabs(it)
        }
        // Only a false value acts; a true value leaves any open dialog in place.
        viewModel.gpsSetting.observe(this) {
            if (!it) {
                showGpsDialog()
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewBinding.root.findViewById<TextView>(com.telrolia.inspect_for_cydetro.R.id.tvTitle).text = "巡河"
        (viewBinding.vp2HomePageFragmentRoot.getChildAt(0)).overScrollMode = View.OVER_SCROLL_NEVER // 去除 ViewPager2 边界 阴影

        // Starts the load whose result reaches setupViewPager and setupTabs through the observer
        // registered in initView.
        viewModel.getHomePageTabData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving without starting an inspection resets the inspect state, keyed by this
        // activity's hash code.
        if (!isInspectStarted) {
            inspectUtil.updateInspectState(false, false, this.hashCode().toString())
        }
        // 移除弹窗
        gpsDialog?.also {
            // dismissAllowingStateLoss avoids an exception when the activity's state has already
            // been saved.
            if (it.isShowing()) it.dismissAllowingStateLoss()
            gpsDialog = null
        }
    }

    private fun setupTabs(cydeTroHomePageTabData: CydeTroHomePageTabData) {
        // For each pager position the mediator inflates a custom tab; position 0 is selected and
        // drawn with its selected icon in white, every other position with its plain icon and text
        // in white at about 60% opacity (alpha 0x99 = 153 of 255).
        TabLayoutMediator(viewBinding.tlHomePageTabRoot, viewBinding.vp2HomePageFragmentRoot) { tab, position ->
            // 创建 tab 的自定义布局
            val tabView = LayoutInflater.from(this).inflate(R.layout.cydetro_item_home_page_tab, null, false)
            val tabName = tabView.findViewById<TextView>(R.id.tvTabName)
            // tabList needs at least as many entries as tabFragmentList, or this index throws for
            // the extra pages.
            tabName.text = cydeTroHomePageTabData.tabList[position].tabName
            val tabImg = tabView.findViewById<ImageView>(R.id.ivTabIcon)
            if (position == 0) {
                // 选中 0
                tab.select()
                tabName.setTextColor(Color.WHITE)
                tabImg.setImageResource(cydeTroHomePageTabData.tabList[position].tabIconSelectedId)
            } else {
                // 未选中
                tabName.setTextColor(Color.parseColor("#99ffffff"))
                tabImg.setImageResource(cydeTroHomePageTabData.tabList[position].tabIconId)
            }
            tabView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tab.customView = tabView

            // 避免 tab 布局中的 在途任务数量角标超框
            (tab.customView as? ViewGroup)?.clipChildren = false
            // Clipping is also turned off on the tab's parent, so the badge can draw past the tab
            // bounds.
            tab?.customView?.parent.let {
                (it as? ViewGroup)?.clipChildren = false
            }

        }.attach()

        // Keeps the text color and icon in step with the selection after the mediator's initial
        // styling.
        viewBinding.tlHomePageTabRoot.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {

                    tab?.also {
                        tab.customView?.also { tabView ->

                            val layoutParams = viewBinding.vp2HomePageFragmentRoot.layoutParams as ConstraintLayout.LayoutParams
                            // Tab 0 pins the pager just below the title bar, so it covers the tab
                            // bar; any other tab places the pager below the tab layout.
                            when (tab.position) {
                                0 -> {
                                    layoutParams.topToBottom = R.id.titleBar
                                }
                                else -> {
                                    layoutParams.topToBottom = viewBinding.tlHomePageTabRoot.id
                                }
                            }
                            // Assigning the params back requests a new layout so the changed
                            // constraint takes effect.
                            viewBinding.vp2HomePageFragmentRoot.layoutParams = layoutParams

                            tabView.findViewById<TextView>(R.id.tvTabName)?.setTextColor(Color.WHITE)
                            tabView.findViewById<ImageView>(R.id.ivTabIcon)?.setImageResource(cydeTroHomePageTabData.tabList[tab.position].tabIconSelectedId)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                    tab?.also {
                        tab.customView?.also { tabView ->
                            tabView.findViewById<TextView>(R.id.tvTabName)?.setTextColor(Color.parseColor("#99ffffff"))
                            // Restores the unselected icon and dimmed text for the tab losing
                            // selection.
                            tabView.findViewById<ImageView>(R.id.ivTabIcon)?.setImageResource(cydeTroHomePageTabData.tabList[tab.position].tabIconId)
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )
    }

    /// 主要用作底部滑出时上面的背景色渐变
    override fun onSlide(slideOffset: Float) {
        // Example: with a 120 px tab bar and slideOffset 0.5, topMargin becomes -60, hiding half
        // the bar; at offset 1 it sits fully above its slot.
        val height = viewBinding.tlHomePageTabRoot.height
        val marginLayoutParams = viewBinding.tlHomePageTabRoot.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = -(height * slideOffset).toInt()
        viewBinding.tlHomePageTabRoot.layoutParams = marginLayoutParams

        // Interpolates from color 0 (fully transparent) at offset 0 to the theme color at offset
        // 1.
        val evaluateColor = ArgbEvaluatorCompat.getInstance().evaluate(slideOffset, 0, ContextCompat.getColor(this, com.telrolia.ecloudinspectbase.R.color.theme_color))
        // 找到当前 ViewPager2 里面显示的 CydeTroHomePageFragment
        val currentFragment = (viewBinding.vp2HomePageFragmentRoot.adapter as FragmentListAdapter<*>).fragmentList[viewBinding.vp2HomePageFragmentRoot.currentItem]
        // Only a CydeTroHomePageFragment page is recolored; other page types are left unchanged.
        if (currentFragment is CydeTroHomePageFragment) {
            // Skips pages that aren't attached, so their viewBinding isn't touched.
            if (currentFragment.isAdded && !currentFragment.isDetached) {
                currentFragment.viewBinding.bsvOuterRoot.setBackgroundColor(evaluateColor)
            }
        }
    }

    private fun setupViewPager(cydeTroHomePageTabData: CydeTroHomePageTabData) {
        viewBinding.vp2HomePageFragmentRoot.run {
            // Keeps up to two pages on either side alive, so switching tabs doesn't recreate page
            // fragments.
            offscreenPageLimit = 2
            // Swiping is disabled; pages change only when a tab is tapped, through the mediator.
            isUserInputEnabled = false
            adapter = FragmentListAdapter(this@CydeTroHomePageActivity, cydeTroHomePageTabData.tabFragmentList)
        }
    }

}
