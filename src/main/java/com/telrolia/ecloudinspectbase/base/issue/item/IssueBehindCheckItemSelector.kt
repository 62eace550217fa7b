/*
 * An issue-detail form item that lists check items as a selectable list, where the user marks the
 * items that have the issue. items holds every entry shown by BehindCheckAdapter and selectedItems
 * holds the checked ones. The adapter is built over the same items list, so changes to that list
 * appear after notifyDataSetChanged. For a new issue, initListeners loads the entries from the
 * hosting activity in its lifecycleScope, while initData rebuilds both lists from the saved show
 * JSON. updateStatus stores the whole list as JSON for display and only the selected ids for the
 * server.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AppConfig
import app.inspect.adapter.BehindCheckAdapter
import app.inspect.adapter.BehindCheckAdapter.OnCheckChangeListener
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueBehindCheckItemSelectorBinding
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * 隐患详情中：存在隐患巡检项
 */
class IssueBehindCheckItemSelector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueBehindCheckItemSelectorBinding>(
    context, attrs
), OnCheckChangeListener {
    private var adapter: BehindCheckAdapter? = null
    private val items = mutableListOf<BehindCheckSelectorItemData>()
    /**
     * Filled by initData from the saved list and by onItemCheckChanged; removal depends on how
     * BehindCheckSelectorItemData defines equals.
     */
    private val selectedItems = mutableListOf<BehindCheckSelectorItemData>()
    /**
     * Serializing and parsing use this same token, so they agree on the generic list type.
     */
    private val listType = object : TypeToken<MutableList<BehindCheckSelectorItemData>>() {}.type

    init {
        isNestedScrollingEnabled = false
    }

    override fun initViews() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each toggle rewrites the stored value at once; a second selected event for the same item
     * would add it twice, and its id would then appear twice in the server array.
     */
    override fun onItemCheckChanged(position: Int, itemData: BehindCheckSelectorItemData) {
        if (itemData.selected) {
            selectedItems.add(itemData)
        } else {
            selectedItems.remove(itemData)
        }
        updateStatus(false)
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        val selectedIds = JSONArray()
        selectedItems.forEach { selectedIds.put(it.id) }

        // The display value keeps every item with its selected flag, which is what initData later
        // uses to restore the checks.
        showJsonObject.put(
            IssueItemViewType.TYPE_BEHIND_CHECK_SELECTOR.type,
            AppConfig.gson.toJson(items, listType)
        )
        mainBodyItemConfig?.key?.let {
            serverJsonObject.put(it, selectedIds)
        }

        mainBodyItemConfig?.apply {
            this.itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
        }
    }

    override fun hasRequiredValue(): Boolean {
        // A required item passes once at least one entry is checked.
        return selectedItems.isNotEmpty()
    }

    override fun initData() {
        val localItemValue = mainBodyItemConfig?.itemValue?.show
        localItemValue?.let {
            val json = JSONObject(localItemValue)
            val value = json.optString(IssueItemViewType.TYPE_BEHIND_CHECK_SELECTOR.type)
            // When the entry is missing, optString gives "" and Gson parses that to null, so
            // nothing is restored.
            val oldItems: MutableList<BehindCheckSelectorItemData>? =
                AppConfig.gson.fromJson(value, listType)
            oldItems?.let { newItems ->
                for (item in newItems) {
                    if (item.selected) {
                        selectedItems.add(item)
                    }
                }
                // The list is replaced in place and a new adapter is bound to it, then
                // updateStatus rewrites the stored value from the restored state.
                items.clear()
                items.addAll(newItems)
                initRecyclerView()
                updateStatus(true)
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.apply {
            mainBodyViewBinding.tvItemName.text = if (this.required == false) {
                this.name
            } else {
                val content = SpannableStringBuilder().append(this.name).append(" *")
                content.setSpan(
                    ForegroundColorSpan(Color.RED),
                    this.name.length + 1,
                    this.name.length + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content
            }

            // Starts from an empty list on a fresh adapter; entries arrive later from the activity
            // load below or from initData.
            items.clear()
            initRecyclerView()

            val activity = if (context is BaseIssueActivity<*, *>) {
                context as BaseIssueActivity<*, *>
            } else {
                null
            }

            // Loads only when nothing is stored and the context is a BaseIssueActivity; every
            // loaded entry starts unselected.
            if (this@IssueBehindCheckItemSelector.mainBodyItemConfig?.itemValue == null && activity != null) {
                // 加载巡检项并刷新列表
                activity.lifecycleScope.launch {
                    val behindCheckItems = activity.loadBehindCheckItems()
                    behindCheckItems?.forEach {
                        items.add(BehindCheckSelectorItemData(it.id, it.name, false))
                    }
                    // The adapter reads items directly, so notifying it is enough to show the
                    // appended entries.
                    adapter?.notifyDataSetChanged()
                    updateStatus(true)
                }
            }
        }
    }

    fun initRecyclerView() {
        // setup recycler view : Use Behind Check Adapter
        mainBodyViewBinding.rvShowItem.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val behindCheckAdapter = BehindCheckAdapter(items, this@IssueBehindCheckItemSelector)
            // Checking is turned off in the adapter when the item is not editable.
            behindCheckAdapter.setDisabled(!editEnable)
            adapter = behindCheckAdapter
            // Keeping the same instance in the field lets initViews and the load callback notify
            // the adapter that the RecyclerView shows.
            this@IssueBehindCheckItemSelector.adapter = behindCheckAdapter
        }
    }
}
