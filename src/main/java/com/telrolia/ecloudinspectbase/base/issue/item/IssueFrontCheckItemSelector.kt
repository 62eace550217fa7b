/*
 * Shows a checklist of items, records which ones are checked, and stores both the full list and
 * the checked ids in the item value. The list is restored from the saved show JSON in initData.
 * When nothing is saved, initListeners loads it asynchronously instead, and it also sets a label
 * that carries a red asterisk for required items. The adapter is built over itemList itself, so
 * changes to that list appear after notifyDataSetChanged. Check changes arrive in
 * onItemCheckChanged, which updates selectedList and rewrites the item value through updateStatus.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import app.inspect.adapter.FrontCheckSelectorAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueMultiTypeSelectLayoutBinding
import app.core.AppConfig
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class IssueFrontCheckItemSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    BaseIssueItem<WidgetIssueMultiTypeSelectLayoutBinding>(
        context,
        attrs
    ),
    FrontCheckSelectorAdapter.OnCheckChangeListener {

    private val itemListType = object : com.google.gson.reflect.TypeToken<List<FrontCheckSelectorItemData>>() {}.type
    private var checkAdapter: FrontCheckSelectorAdapter? = null
    private val itemList = mutableListOf<FrontCheckSelectorItemData>()
    /**
     * Holds the checked objects from itemList, so their isSelected flags and this list must agree.
     */
    private val selectedList = ArrayList<FrontCheckSelectorItemData>()

    init {
        isNestedScrollingEnabled = false
    }

    override fun initViews() {
        // Does nothing until setupRecycler has created the adapter.
        checkAdapter?.notifyDataSetChanged()
    }

    private fun setupRecycler() {
        with(mainBodyViewBinding.rvShowItem) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            checkAdapter = FrontCheckSelectorAdapter(itemList, this@IssueFrontCheckItemSelector).apply {
                // Check boxes are disabled whenever the item is not editable.
                disabled = !editEnable
            }
            adapter = checkAdapter
        }
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        val jsonArray = JSONArray()
        selectedList.forEach {
            jsonArray.put(it.id)
        }
        showJsonObject.put(
            IssueItemViewType.TYPE_FRONT_CHECK_SELECTOR.type,
            AppConfig.gson.toJson(itemList, itemListType)
        )
        // Without a key the server JSON keeps its old content, but itemValue is still rebuilt.
        mainBodyItemConfig?.key?.let { serverJsonObject.put(it, jsonArray) }
        mainBodyItemConfig?.itemValue =
            ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }

    override fun hasRequiredValue(): Boolean {
        return selectedList.isNotEmpty()
    }

    override fun initData() {
        mainBodyItemConfig?.itemValue?.let {
            it.show?.let { json ->
                val jsonObject = JSONObject(json)
                val frontCheckString =
                    jsonObject.optString(IssueItemViewType.TYPE_FRONT_CHECK_SELECTOR.type)
                val frontCheckList = AppConfig.gson
                    .fromJson<List<FrontCheckSelectorItemData>?>(frontCheckString, itemListType)
                // A null parse result leaves the list as it was; checked items are collected
                // before itemList is replaced.
                frontCheckList?.let { list ->
                    list.forEach { item ->
                        if (item.isSelected) {
                            selectedList.add(item)
                        }
                    }
                    itemList.clear()
                    itemList.addAll(list)
                    setupRecycler()
                    updateStatus(resumeOrInitData = true)
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.let {
            with(mainBodyViewBinding.tvItemName) {
                // Only an explicit false counts as optional, so a true or missing required flag
                // adds the marker. The span covers just the asterisk: for the name "Area" (length
                // 4) the text is "Area *", and the span runs from 5 to 6.
                val itemName = if (it.required == false) it.name else {
                    SpannableStringBuilder()
                        .append(it.name)
                        .append(" *")
                        .apply {
                            setSpan(
                                ForegroundColorSpan(Color.RED),
                                it.name.length + 1,
                                it.name.length + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                }
                text = itemName
            }
            itemList.clear()
            // The remote load happens only when no value is saved.
            if (it.itemValue == null && context is BaseIssueActivity<*, *>) {
                val activity = context as BaseIssueActivity<*, *>
                activity.lifecycleScope.launch {
                    val remoteItems = activity.loadFrontCheckItems()
                    remoteItems?.forEach { item ->
                        itemList.add(FrontCheckSelectorItemData(item.id, item.name, false))
                    }
                    // The safe call covers the case where the adapter does not exist yet.
                    // updateStatus then saves the loaded list even before anything is checked.
                    checkAdapter?.notifyDataSetChanged()
                    updateStatus(resumeOrInitData = true)
                }
            }
            // The adapter is built over itemList right away, so items that the coroutine adds
            // later appear once it notifies.
            setupRecycler()
        }
    }

    override fun onItemCheckChanged(position: Int, itemData: FrontCheckSelectorItemData) {
        // Reads the flag the adapter has already set to decide whether the item joins or leaves
        // the selection.
        if (itemData.isSelected) {
            selectedList.add(itemData)
        } else {
            selectedList.remove(itemData)
        }
        updateStatus(resumeOrInitData = false)
    }
}
