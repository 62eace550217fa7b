/*
 * Renders one selectable tab per entry of the config's switchButtonValue, keeps at most one tab
 * selected, and writes the chosen value back into the config. initListeners rebuilds the tabs and
 * picks a horizontal or vertical layout, initData restores a selection from the stored show JSON,
 * and onClick plus updateStatus serialize the choice into showJsonObject, serverJsonObject and
 * itemValue. Selecting a tab also swaps the relation views for those of the chosen item.
 * tabBindings and selectedBinding are the shared state, and initData can only restore a selection
 * after initListeners has built the tabs.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.EcloudIssueTabSelectItemBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueButtonGroupLayoutBinding
import org.json.JSONObject

/**
 * description：按钮组控件
 */
class IssueButtonGroupItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseIssueItem<WidgetIssueButtonGroupLayoutBinding>(context, attrs, defStyleAttr),
    View.OnClickListener {

    constructor(context: Context) : this(context, null, 0)

    /**
     * Tab bindings in insertion order, cleared and refilled by initListeners.
     */
    val tabBindings = arrayListOf<EcloudIssueTabSelectItemBinding>()
    /**
     * Null means no tab is selected, which makes hasRequiredValue false.
     */
    var selectedBinding: EcloudIssueTabSelectItemBinding? = null
    /**
     * Decided in initListeners before the tabs are added, because addTabView reads it to pick the
     * container and layout params.
     */
    var isVerticalLayout = false

    /**
     * 根据选中项更新 showJsonObject、serverJsonObject，并写回主体配置的 itemValue
     */
    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)

        // addTabView stores each tab's IssueItem as the text view's tag.
        val issueItem = selectedBinding?.tvSubItemName?.tag as? IssueItem
        // With no selection or a null value, the literal "upload" is written instead.
        val value = issueItem?.value ?: "upload"
        showJsonObject.put(IssueItemViewType.TYPE_BUTTON_GROUP.type, value)

        mainBodyItemConfig?.apply {
            key?.let {
                var valueToJsonObject: JSONObject? = null
                // A value that parses as a JSON object is nested as an object, otherwise it is
                // stored as a string; "{\"a\":1}" becomes {"a":1}, while "yes" stays "yes".
                try {
                    valueToJsonObject = JSONObject(value)
                } catch (_: Exception) {
                }
                if (valueToJsonObject == null) {
                    serverJsonObject.put(it, value)
                } else {
                    serverJsonObject.put(it, valueToJsonObject)
                }
            }
        }
        // itemValue takes string snapshots of both objects after the puts above.
        mainBodyItemConfig?.apply {
            this.itemValue =
                ItemValue(
                    showJsonObject.toString(),
                    serverJsonObject.toString()
                )
        }
    }

    override fun initViews() {
    }

    /**
     * 是否有值
     */
    override fun hasRequiredValue(): Boolean {
        // Any selected tab counts, whatever its value.
        return selectedBinding != null
    }

    override fun initData() {
        mainBodyItemConfig?.apply {

            if (this.itemValue == null) {
                return
            }

            if (this.itemValue?.show == null) {
                return
            }

            // The saved value sits under the button-group type key inside the show JSON.
            val show =
                JSONObject(this.itemValue?.show).optString(IssueItemViewType.TYPE_BUTTON_GROUP.type)
            if (TextUtils.isEmpty(show)) {
                return
            }
            for (tabBinding in tabBindings) {
                var valueMatches = false
                val issueItem = tabBinding.tvSubItemName.tag as? IssueItem
                // A tab matches when every key of its JSON value has an equal value in show, and
                // extra keys in show are ignored: {"a":1} matches {"a":1,"b":2}. A key missing
                // from show, or a value that is not JSON, throws and gives false. A tab value of
                // "{}" runs no loop, so it stays false.
                try {
                    val valueJsonObject = JSONObject(issueItem?.value ?: "")
                    val showJsonObject = JSONObject(show)
                    for (key in valueJsonObject.keys()) {
                        if (valueJsonObject[key] == showJsonObject[key]) {
                            valueMatches = true
                        } else {
                            valueMatches = false
                            break
                        }
                    }
                } catch (e: Exception) {
                    valueMatches = false
                }

                // Plain string equality covers values that are not JSON. Each matching tab gets
                // selected in turn, so the last match stays selected.
                if (issueItem?.value == show || valueMatches) {
                    selectTab(tabBinding)
                    updateStatus(true)
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.apply {

            // Three or more buttons switch to the vertical root.
            isVerticalLayout = switchButtonValue != null && switchButtonValue!!.size > 2

            if (isVerticalLayout) {
                mainBodyViewBinding.rlHorizontalRoot.visibility = GONE
                mainBodyViewBinding.rlVerticalRoot.visibility = VISIBLE
            } else {
                mainBodyViewBinding.rlHorizontalRoot.visibility = VISIBLE
                mainBodyViewBinding.rlVerticalRoot.visibility = GONE
            }
            // Only an explicit false skips the asterisk, so a null required still gets one. The
            // span covers index name.length+1, which is the '*' after the space.
            val title: CharSequence = if (required == false) {
                name
            } else {
                SpannableStringBuilder().append(name).append(" *")
                    .also {
                        it.setSpan(
                            ForegroundColorSpan(Color.RED),
                            name.length + 1,
                            name.length + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }
            if (isVerticalLayout) {
                mainBodyViewBinding.tvVerticalItemName.text = title
            } else {
                mainBodyViewBinding.tvItemName.text = title
            }
            // Both containers and the state are reset so that repeated calls do not duplicate
            // tabs.
            mainBodyViewBinding.llTabRoot.removeAllViews()
            mainBodyViewBinding.llVerticalTabRoot.removeAllViews()

            tabBindings.clear()
            selectedBinding = null

            switchButtonValue?.apply {
                forEach { issueItem ->
                    addTabView(issueItem)
                }
            }
        }
    }

    override fun onClick(v: View) {
        val tabBinding = findBindingByView(v) ?: return

        // Clicking the tab that is already selected keeps it and only re-runs updateStatus(true).
        if (tabBinding != selectedBinding) {
            selectTab(tabBinding)
            updateStatus(false)
        } else {
            updateStatus(true)
        }
    }

    fun addTabView(issueItem: IssueItem) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.ecloud_issue_tab_select_item, null, false)
        val itemBinding = EcloudIssueTabSelectItemBinding.bind(itemView)
        tabBindings.add(itemBinding)

        itemBinding.tvSubItemName.text = issueItem.name
        itemBinding.tvSubItemName.tag = issueItem

        // Default select flags apply only when nothing is stored, because otherwise initData
        // restores the choice. If several items are flagged, the last one wins.
        if (mainBodyItemConfig?.itemValue == null) {
            if (issueItem.select == true) {
                selectTab(itemBinding)
            } else {
                itemBinding.tvSubItemName.isSelected = false
            }
        }

        // Non-editable items drop the listener, so their tabs cannot be clicked.
        if (editEnable) {
            itemBinding.tvSubItemName.setOnClickListener(this)
        } else {
            itemBinding.tvSubItemName.setOnClickListener(null)
        }
        if (!isVerticalLayout) {
            mainBodyViewBinding.llTabRoot.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // 设置权重
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Zero width with equal weight splits the row evenly among the tabs.
            layoutParams.weight =1f
            mainBodyViewBinding.llVerticalTabRoot.addView(itemView, layoutParams)
        }
    }

    fun findBindingByView(v: View): EcloudIssueTabSelectItemBinding? {
        tabBindings.forEach {
            // Matches by view identity, and an unknown view yields null, which onClick ignores.
            if (it.tvSubItemName == v) {
                return it
            }
        }

        return null
    }


    fun selectTab(tabBinding: EcloudIssueTabSelectItemBinding) {
        // Selects this tab and clears the flag on every other tab, so at most one stays selected.
        tabBinding.tvSubItemName.isSelected = true
        selectedBinding = tabBinding

        tabBindings.forEach {
            if (it != tabBinding) {
                it.tvSubItemName.isSelected = false
            }
        }

        val issueItem = tabBinding.tvSubItemName.tag as? IssueItem
        // Earlier relation views are removed before the new item's relations are added.
        removeRelationViews()
        issueItem?.relation?.forEach {
            addRelationItem(it)
        }
    }
}
