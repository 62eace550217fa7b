/*
 * A FrameLayout that shows one temporary inspection inside a bottom sheet: its summary fields plus
 * a list of its issues. The init block inflates the layout, binds it and configures the sheet's
 * BottomSheetBehavior, so bindDetail can be called on any constructed view. bindDetail fills the
 * text fields and either shows the empty-issue image or builds the issue list. Issue clicks go
 * from the adapter to this view, which relays them to temporaryIssueItemClickListener. Sheet slide
 * offsets are forwarded to bottomSheetDragListener.
 */
package com.telrolia.inspect_for_xgy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryInspectDetailBean
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryIssueDetailBean
import com.telrolia.inspect_for_xgy.databinding.XgyTemporaryInspectDetailBottomSheetViewBinding
import inspect.adapter.IssueDetailAdapter
import util.ScreenUtils

/**
 * 查看暂存巡查信息View
 */
class XgyTemporaryInspectDetailBottomSheetView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), IssueDetailAdapter.IssueDetailClickListener {

    /**
     * Assigned in initBottomSheet during construction; calling initBottomSheet again would rebind
     * it to a newly added content view.
     */
    private lateinit var viewBinding: XgyTemporaryInspectDetailBottomSheetViewBinding

    /**
     * 底部栏拖动监听
     */
    interface BottomSheetDragListener {
        /**
         * Receives BottomSheetBehavior's slide offset, which runs from 0 at collapsed to 1 at
         * expanded.
         */
        fun onSlideOffset(offset: Float)
    }

    //底部栏监听
    var bottomSheetDragListener: BottomSheetDragListener? = null

    /**
     * Target for issue clicks relayed by onItemClick; while null, clicks are silently dropped.
     */
    var temporaryIssueItemClickListener: IssueDetailAdapter.IssueDetailClickListener? = null

    override fun onItemClick(itemData: XgyTemporaryIssueDetailBean, position: Int) {
        temporaryIssueItemClickListener?.onItemClick(itemData, position)
    }

    init {
        initBottomSheet()
    }

    /**
     * 数据展示
     */
    fun bindDetail(detailBean: XgyTemporaryInspectDetailBean) {
        viewBinding.tvVillageName.text = detailBean.villageName
        viewBinding.tvDate.text = detailBean.beginDate
        viewBinding.tvUser.text = detailBean.userName
        viewBinding.tvDuration.text = detailBean.duration
        viewBinding.tvDistance.text = detailBean.distance
        viewBinding.tvIssueCount.text = detailBean.issueCount
        viewBinding.tvStartTime.text = detailBean.beginTime
        viewBinding.tvEndTime.text = detailBean.endTime

        // In the empty case the recycler is only hidden and its previous adapter stays attached,
        // so stale items reappear only if a later call shows it again.
        if (detailBean.issueDetail.isEmpty()) {
            viewBinding.ivNoIssue.visibility = View.VISIBLE
            viewBinding.rvActionShow.visibility = View.GONE
        } else {
            viewBinding.ivNoIssue.visibility = View.GONE
            viewBinding.rvActionShow.visibility = View.VISIBLE
            showIssueList(detailBean.issueDetail)
        }
    }

    /**
     * 底部栏初始化
     */
    fun initBottomSheet() {
        // Inflated without attaching so the binding can be built from the returned view, which is
        // then added explicitly at full size.
        val contentView =
            LayoutInflater.from(context).inflate(
                R.layout.xgy_temporary_inspect_detail_bottom_sheet_view,
                this,
                false
            )
        viewBinding = XgyTemporaryInspectDetailBottomSheetViewBinding.bind(contentView)
        this.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // from() throws IllegalArgumentException unless bsvContentRoot's layout params are
        // CoordinatorLayout params carrying a BottomSheetBehavior, so the layout file must provide
        // that.
        val behavior = BottomSheetBehavior.from(viewBinding.bsvContentRoot)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isFitToContents = true
        //设置默认显示高度
        behavior.peekHeight = ScreenUtils.getScreenHeight() * 20 / 50
        //底部栏状态监听
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the settled expanded and collapsed states swap the arrow; dragging,
                // settling and other states leave the current icon unchanged.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> viewBinding.ivBsvState.setImageResource(R.mipmap.ecloud_inspect_base_down_arrow)
                    BottomSheetBehavior.STATE_COLLAPSED -> viewBinding.ivBsvState.setImageResource(R.mipmap.ecloud_inspect_base_up_arrow)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                bottomSheetDragListener?.onSlideOffset(slideOffset)
            }
        })
    }

    /**
     * 显示问题详情列表
     */
    fun showIssueList(issueDetail: List<XgyTemporaryIssueDetailBean>) {
        // A new adapter and layout manager are created on every call, with this view as the click
        // listener so clicks pass through onItemClick.
        val issueDetailAdapter = IssueDetailAdapter(issueDetail, this)
        viewBinding.rvActionShow.layoutManager = LinearLayoutManager(context)
        viewBinding.rvActionShow.adapter = issueDetailAdapter
    }
}
