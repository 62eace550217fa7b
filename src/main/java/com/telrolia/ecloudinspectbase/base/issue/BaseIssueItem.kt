/*
 * Base view for one issue form item: a vertical LinearLayout with a main body built from an
 * IssueItem config at index 0, followed by child items built from the config's relation list.
 * bindItem sets the order: clear views, store the config, initViews, build the main body and call
 * initListeners, then run initData if a value exists or updateStatus(true) if not, and finally add
 * relation items. Subclasses supply these hooks and hasRequiredValue.
 */
package com.telrolia.ecloudinspectbase.base.issue

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import app.dialog.IssueItemHelper
import org.json.JSONObject

abstract class BaseIssueItem<VB : ViewBinding>(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        orientation = LinearLayout.VERTICAL
    }

    var editEnable = true

    val showJsonObject = JSONObject()

    val serverJsonObject = JSONObject()

    lateinit var mainBodyViewBinding: VB

    var mainBodyItemConfig: IssueItem? = null

    val childRelationViewList = mutableListOf<BaseIssueItem<*>>()

    abstract fun initViews()


    abstract fun initListeners()

    /**
     * 第一次绑定item数据
     */
    abstract fun initData()

    /**
     * 子集绑定item
     */
    fun addRelationItem(issueItem: IssueItem) {
        // If createItem returns null, this relation is skipped and nothing is added.
        val itemView = IssueItemHelper.createItem(context, issueItem.view ?: "")
        itemView?.let {
            // The child takes this item's editEnable and runs its own bindItem, so nested
            // relations are built recursively.
            it.bindItem(issueItem, editEnable)
            addView(it, childCount)
            childRelationViewList.add(it)
        }
    }

    /**
     * Removes only the relation children; the main body at index 0 stays.
     */
    fun removeRelationViews() {
        childRelationViewList.forEach {
            removeView(it)
        }
        childRelationViewList.clear()
    }

    /**
     * 更新状态
     */
    open fun updateStatus(resumeOrInitData: Boolean) {
        //只有用户操作了issue，初始化填充数据时候仍为false
        mainBodyItemConfig?.modified = !resumeOrInitData
        // The item counts as filled when it has its required value, is not visible, or is marked
        // not required; a null required flag still needs a value.
        mainBodyItemConfig?.filled = hasRequiredValue()
                || visibility != View.VISIBLE || mainBodyItemConfig?.required == false
    }

    /**
     * 所有的子item共有部分
     * 设置监听
     */
    fun bindMainBody() {
        // If the config, its view or the created binding is null, the method returns before
        // initListeners and leaves mainBodyViewBinding uninitialized.
        mainBodyViewBinding = mainBodyItemConfig?.view?.let { IssueItemHelper.createItemView(context, it) } as VB?
                ?: return
        initListeners()
        addView(mainBodyViewBinding.root, 0)
    }

    fun bindItem(issueItem: IssueItem, editEnable: Boolean) {
        this.editEnable = editEnable
        // Clears any earlier main body and relation views so the same item can be bound again.
        removeAllViews()
        mainBodyItemConfig = issueItem
        initViews()
        bindMainBody()
        if (issueItem.itemValue != null) {
            initData()
        } else {
            //如果初始化没有数据填充，直接刷新一次状态
            updateStatus(true)
        }
        bindRelationItems()
    }

    fun bindRelationItems() {
        mainBodyItemConfig?.relation?.forEach {
            addRelationItem(it)
        }
    }

    abstract fun hasRequiredValue(): Boolean
}
