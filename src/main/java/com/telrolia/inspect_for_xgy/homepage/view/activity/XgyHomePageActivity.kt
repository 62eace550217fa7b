/*
 * Runs the inspection home screen. It asks for location permissions and loads the tab list through
 * the view model. It builds a non-swipeable pager and a tab strip with custom tab views, restyling
 * a tab whenever it is selected or unselected. As a bottom sheet slides, it moves the tab strip up
 * and fades a theme color into the current home fragment's sheet background. When an inspection is
 * ready, it opens the inspect screen and closes itself, and the inspectStarted flag tells
 * onDestroy whether to reset the inspect state.
 */
package com.telrolia.inspect_for_xgy.homepage.view.activity

import dialog.ConfirmDialog
import entity.InspectRecord
import utils.ApkInstaller
import navigation.ActivityNavigator
import app.inspect.homepage.XgyHomePageFragment
import app.inspect.ui.FragmentListAdapter
import inspect2.InspectConfigProvider
import inspect2.InspectRunner
import com.didi.drouter.annotation.Router
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudbase.widget.textview.BudgeTextView
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectActivity
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import com.telrolia.inspect_for_xgy.R
import com.telrolia.ecloudinspectbase.R as BaseR
import com.telrolia.module_location.R as LocationR
import com.telrolia.inspect_for_xgy.bean.XgyHomePageTabData
import com.telrolia.inspect_for_xgy.databinding.ActivityXgyHomePageBinding
import com.telrolia.inspect_for_xgy.homepage.viewmodel.XgyHomePageViewModel
import com.telrolia.inspect_for_xgy.inspectpage.view.activity.XgyInspectActivity
import com.telrolia.inspect_for_xgy.widget.XgyBottomSheetView
import androidx.constraintlayout.widget.ConstraintLayout
import android.Manifest
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bundle.BundleUtils
import androidx.core.content.ContextCompat

@Router(path = "/ytinspect/start")
class XgyHomePageActivity :
  BaseInspectActivity<ActivityXgyHomePageBinding, XgyHomePageViewModel>(),
  XgyBottomSheetView.OffsetListener {

  /**
   * Holds the GPS dialog while it is on screen. The dialog's dismiss listener and onDestroy clear
   * it, and showGpsRequiredDialog checks it so that only one dialog shows at a time.
   */
  private var gpsDialog: ConfirmDialog? = null

  /**
   * Only onInspectReady sets this to true, just before finish(). While it is false, onDestroy
   * resets the inspect state.
   */
  private var inspectStarted = false

  fun setInspectStarted(inspectStarted: Boolean) {
    this.inspectStarted = inspectStarted
  }

  override fun getRequestPermissions(): List<String> {
    val permissions = mutableListOf(
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )
    // From Android 10 (Q), background location is a separate runtime permission, so it is
    // requested only on those versions.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
      permissions.add(
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
      )
    }
    return permissions
  }

  override val configCodeFromIntent: String get() {
    return InspectConfigProvider.suffix
  }

  override fun initView() {
    super.initView()
    // The pager is set up before the tabs because TabLayoutMediator.attach needs the ViewPager2 to
    // already have an adapter.
    viewModel.homePageTabData.observe(this) {
      setupViewPager(it)
      setupTabLayout(it)
    }
    viewModel.gpsSetting.observe(this) {
      if (!it) {
        showGpsRequiredDialog()
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // When the screen closes without an inspection starting, the inspect state is reset to
    // false/false, with this activity's hash code passed as its identifier.
    if (!inspectStarted) {
      inspectUtil.updateInspectState(
        false,
        false,
        this.hashCode().toString()
      )
    }
    gpsDialog?.let {
      if (it.isShowing()) {
        // The activity is being destroyed and its state may already be saved, so the dialog is
        // dismissed with state loss allowed.
        it.dismissAllowingStateLoss()
      }
      gpsDialog = null
    }
  }

  override fun observeViewModel() {
    super.observeViewModel()
    viewBinding.root.findViewById<TextView>(BaseR.id.tvTitle).text = "巡查"
    // Child 0 of a ViewPager2 is its internal RecyclerView, so setting the overscroll mode here
    // turns off the edge glow.
    viewBinding
      .vp2HomePageFragmentRoot.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
    // The result arrives through homePageTabData, which initView observes to build the pager and
    // the tabs.
    viewModel.getHomePageTabData()
  }

  override fun handleNetworkState(networkState: NetworkState) {

  }

  private fun setupViewPager(homePageTabDataList: List<XgyHomePageTabData>) {
    viewBinding.vp2HomePageFragmentRoot.apply {
      // Pages change only when a tab is tapped, and up to two pages on each side of the current
      // one stay alive.
      offscreenPageLimit = 2
      isUserInputEnabled = false
      adapter = FragmentListAdapter(
        this@XgyHomePageActivity,
        viewModel.getFragmentListFromTabDataList(homePageTabDataList)
      )
    }
  }

  private fun setupTabLayout(homePageTabDataList: List<XgyHomePageTabData>) {
    TabLayoutMediator(
      viewBinding.tlHomePageTabRoot,
      viewBinding.vp2HomePageFragmentRoot
    ) { tab, position ->
      val tabView =
        LayoutInflater.from(this)
          .inflate(R.layout.layout_homepage_tab_item2, null, false).apply {
            val tabTextView = this.findViewById<TextView>(R.id.idRes2131232112)
            tabTextView.text = homePageTabDataList[position].tabName
            val tabImageView = this.findViewById<ImageView>(R.id.idRes2131231304)
            // The first tab starts selected, with white text and its selected icon. Every other
            // tab gets translucent white text and its plain icon, which matches the styles the
            // selection listener applies later.
            if (position == 0) {
              tab.select()
              tabTextView.setTextColor(Color.WHITE)
              tabImageView.setImageResource(homePageTabDataList[position].tabIconSelectedId)
            } else {
              tabTextView.setTextColor(Color.parseColor("#99ffffff"))
              tabImageView.setImageResource(homePageTabDataList[position].tabIconId)
            }
            layoutParams =
              ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
              )
          }
      tab.customView = tabView
      (tab.customView as? ViewGroup)?.clipChildren = false
      (tab.customView?.parent as? ViewGroup)?.clipChildren = false
    }.attach()

    viewBinding.tlHomePageTabRoot.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.let {
          val params =
            viewBinding.vp2HomePageFragmentRoot.layoutParams as ConstraintLayout.LayoutParams
          // On any tab but the first, the pager starts below the tab strip. On the first tab it is
          // anchored below the toolbar instead, so it also takes up the strip's area.
          if (tab.position != 0) {
            params.topToBottom = viewBinding.tlHomePageTabRoot.id
          } else {
            params.topToBottom = LocationR.id.rlToolBar
          }
          viewBinding.vp2HomePageFragmentRoot.layoutParams = params
          it.findViewById<TextView>(R.id.idRes2131232112)?.setTextColor(Color.WHITE)
          it.findViewById<ImageView>(R.id.idRes2131231304)
            ?.setImageResource(homePageTabDataList[tab.position].tabIconSelectedId)
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.let {
          // This undoes the selected styling, putting back the translucent text and the unselected
          // icon for that position.
          it.findViewById<TextView>(R.id.idRes2131232112)?.setTextColor(Color.parseColor("#99ffffff"))
          it.findViewById<ImageView>(R.id.idRes2131231304)
            ?.setImageResource(homePageTabDataList[tab.position].tabIconId)
        }
      }

      override fun onTabReselected(tab: TabLayout.Tab?) {

      }

    })
  }

  override fun onOffsetChanged(offset: Float) {
    // 更新viewpager2上方Tab的位置

    val height = viewBinding.tlHomePageTabRoot.height

    val params =
      viewBinding.tlHomePageTabRoot.layoutParams as ViewGroup.MarginLayoutParams
    // For example, with a strip height of 120 and an offset of 0.5, the top margin is -60 and the
    // strip slides half out of view. At an offset of 1 it is fully hidden.
    params.topMargin = -(height * offset).toInt()
    viewBinding.tlHomePageTabRoot.layoutParams = params

    // 按偏移量计算渐变颜色
    val value = ArgbEvaluatorCompat.getInstance()
      .evaluate(offset, 0, ContextCompat.getColor(this, BaseR.color.theme_color))
    // 找到底部巡查工具的背景，进行颜色渐变
    with(viewBinding.vp2HomePageFragmentRoot.adapter as FragmentListAdapter<*>) {
      // This needs the FragmentListAdapter that setupViewPager sets, and it reads the fragment at
      // the current page.
      val currentFragment = this.fragmentList[viewBinding.vp2HomePageFragmentRoot.currentItem]
      if (currentFragment is XgyHomePageFragment) {
        // The fragment's viewBinding is used only while the fragment is added and not detached, so
        // that its views exist.
        if (currentFragment.isAdded && !currentFragment.isDetached) {
          currentFragment.viewBinding.bsvOuterRoot.setBackgroundColor(value)
        }
      }
    }
  }

  // 控制操作Tab徽标
  fun setTabBadgeCount(count: Int) {
    // The badge lives on the second tab. If that tab or its badge view is missing, nothing
    // happens.
    viewBinding.tlHomePageTabRoot.getTabAt(1)?.apply {
      customView?.findViewById<BudgeTextView>(R.id.idRes2131231891)?.apply {
        setBudgeNum(count)
      }
    }
  }

  override fun onStartNewInspect() {

  }

  override fun onInspectLoaded(inspect: InspectRecord) {
  }

  override fun onInspectReady() {
    // The flag is set before finish() so that onDestroy does not reset the state of the inspection
    // being launched. The current inspect ID is also registered before the inspect screen opens.
    setInspectStarted(true)
    InspectRunner.instance.setCurrentInspectId(currentInspect!!.localInspectId)
    ActivityNavigator.startActivity(
      XgyInspectActivity::class.java,
      BundleUtils.createBundle(
        Pair("localInspectId", currentInspect!!.localInspectId),
        Pair("inspectRelation", currentInspect!!.inspectRelation),
        Pair("configCode", configCode)
      )
    )
    // Finishing removes the home page from the back stack once the inspect screen is launched.
    finish()
  }

  private fun showGpsRequiredDialog() {
    // Returns early if a dialog is already showing or the activity is finishing, so dialogs never
    // stack and none is shown on a closing screen.
    if (gpsDialog?.isShowing() == true) {
      return
    }
    if (isFinishing) {
      return
    }
    // The dialog cannot be cancelled and has only a positive button. That button closes the dialog
    // and opens the GPS settings. The dismiss listener clears gpsDialog, so a later false
    // gpsSetting can show the dialog again, and the reference is stored before showDialog runs.
    ConfirmDialog().apply dialog@{
      this.setCancelable(false)
      this.setCancelOnTouchOutside(false)
      this.setMessage("您必须先打开GPS才能进行巡查！")
      this.setPositiveText("确定")
      this.setOnPositiveClickListener { view ->
        this@dialog.dismiss()
        // 跳转去打开GPS
        ApkInstaller.openGpsSettings(this@XgyHomePageActivity)
      }
      this.setOnDismissListener {
        gpsDialog = null
      }
      gpsDialog = this@dialog
    }.showDialog(this@XgyHomePageActivity.supportFragmentManager)
  }
}
