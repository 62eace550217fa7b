/*
 * Shows expandable groups of selectable children and keeps that selection in step with the saved
 * item value and with the related items configured for the chosen children. Groups come either
 * from the saved show JSON in initData or, when nothing is saved, from an asynchronous load in
 * initListeners; both paths replace groupData and build the adapter over it. Clicks reach
 * onItemClick, which updates selectedChildren, redraws the relation views and calls updateStatus.
 * updateStatus writes the whole group tree to the show JSON and the selected ids to the server
 * JSON. In "single" mode only the last clicked child stays selected.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import app.inspect.adapter.TypeSelectAdapter
import app.inspect.adapter.TypeSelectChildAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupAdapterData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTypeSelectorLayoutBinding
import app.core.AppConfig
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class IssueExpandMultiGroupItem : BaseIssueItem<WidgetIssueTypeSelectorLayoutBinding>,
    TypeSelectChildAdapter.OnItemClickListener {

    private lateinit var expandAdapter: TypeSelectAdapter
    private val groupData = mutableListOf<ExpandMultiGroupTypeData>()
    /**
     * Holds the same child objects that sit inside groupData, so their isSelected flags and this
     * list describe one selection.
     */
    private val selectedChildren = mutableListOf<TypeSelectChildData>()
    /**
     * Gson needs this token to rebuild the generic list, since the element type is erased at
     * runtime.
     */
    private val groupListType = object : TypeToken<List<ExpandMultiGroupTypeData>>() {}.type

    /**
     * Delegates with no attributes and a zero default style.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        isNestedScrollingEnabled = false
    }

    private fun setupAdapter() {
        val adapterData = ExpandMultiGroupAdapterData(groupData)
        expandAdapter = TypeSelectAdapter(
            data = adapterData,
            itemClickListener = this,
            selectFirst = mainBodyItemConfig?.select ?: false,
            mode = mainBodyItemConfig?.mode ?: "",
            type = mainBodyItemConfig?.value
        ).apply {
            setChildChecked(!editEnable)
        }
        mainBodyViewBinding.elvTypeSelect.setAdapter(expandAdapter)

        // Runs after setAdapter so that every group already exists and can be expanded, which
        // leaves all children visible at once.
        groupData.forEachIndexed { index, _ ->
            mainBodyViewBinding.elvTypeSelect.expandGroup(index)
        }
    }

    override fun initViews() {

    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)

        // An empty selection still writes an empty array under the key rather than dropping it.
        val valueArray = JSONArray()
        selectedChildren.forEach { childData ->
            valueArray.put(childData.id)
        }
        // Stores the full tree with each child's selection flag, which is what initData reads back
        // to rebuild both the list and the selection.
        showJsonObject.put(IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type, AppConfig.gson.toJson(groupData, groupListType))
        // Without a key the server JSON keeps its old content, but itemValue is still rebuilt.
        mainBodyItemConfig?.key?.let { serverJsonObject.put(it, valueArray) }
        mainBodyItemConfig?.itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }

    override fun hasRequiredValue(): Boolean {
        return selectedChildren.isNotEmpty()
    }

    override fun initData() {
        // Nothing is restored when there is no itemValue, no show string, or the parse yields
        // null.
        mainBodyItemConfig?.itemValue?.let {
            it.show?.let { json->
                val saved = JSONObject(json).optString(IssueItemViewType.TYPE_EXPAND_MULTI_GROUP.type)
                val parsed = AppConfig.gson.fromJson<List<ExpandMultiGroupTypeData>?>(saved, groupListType)
                parsed?.let { list ->
                    list.forEach { group ->
                        group.childList.forEach { child ->
                            child.childData.forEach { childData ->
                                if (childData.isSelected) {
                                    selectedChildren.add(childData)
                                    // Each selected child replaces the relation views in turn, and
                                    // updateRelations below redraws them from the full selection
                                    // anyway.
                                    if (mainBodyItemConfig?.mode == "single") {
                                        selectRelation(childData)
                                    }
                                }
                            }
                        }
                    }

                    groupData.clear()
                    groupData.addAll(list)
                    // The adapter is built only once groupData holds the restored list; then the
                    // value is rewritten and relations are drawn for every selected child.
                    setupAdapter()
                    updateStatus(resumeOrInitData = true)
                    updateRelations()
                }
            }
        }
    }

    override fun initListeners() {
        // Loads groups only when no value is saved, because saved values are restored by initData
        // instead. The coroutine runs in the activity's lifecycle scope, so it stops with that
        // activity.
        if (mainBodyItemConfig?.itemValue == null && context is BaseIssueActivity<*, *>) {
            val activity = context as BaseIssueActivity<*, *>
            activity.lifecycleScope.launch {
                // Falls back to a fixed default name when the config has none.
                val itemName = mainBodyItemConfig?.name ?: "类型选择"
                val items = activity.loadExpandGroupItems(itemName)
                setGroupData(items)
            }
        }
    }

    override fun onItemClick(childData: TypeSelectChildData, position: Int) {
        // The clicked child becomes the only selection whatever its flag says, and its relations
        // replace the shown ones.
        if (mainBodyItemConfig?.mode == "single") {
            selectedChildren.clear()
            selectedChildren.add(childData)
            selectRelation(childData)
        } else {
            // Relies on the adapter having already flipped isSelected before this call, because
            // the flag decides whether the child joins or leaves the selection.
            if (childData.isSelected) {
                selectedChildren.add(childData)
            } else {
                selectedChildren.remove(childData)
            }
            updateRelations()
        }
        // Saves the new selection to both JSON objects after every click.
        updateStatus(false)

    }

    /**
     * Clears the relation views, then marks a relation selected only when its name equals the
     * child's childRelate, adding its related items. All others are marked unselected. For
     * example, with relations A and B and a child relating to B, A ends up unselected and only B's
     * items are shown.
     */
    fun selectRelation(selectedChild: TypeSelectChildData) {
        removeRelationViews()
        mainBodyItemConfig?.childRelation?.forEach { item ->
            if (item.name == selectedChild.childRelate) {
                item.isSelected = true
                item.relation.forEach { relatedItem ->
                    addRelationItem(relatedItem)
                }
            } else {
                item.isSelected = false
            }
        }
    }

    /**
     * Like selectRelation, but a relation counts when any selected child points at it, so several
     * can be shown together. An empty selection unselects them all and shows none.
     */
    fun updateRelations() {
        removeRelationViews()
        mainBodyItemConfig?.childRelation?.forEach { item ->
            if (selectedChildren.any { child -> item.name == child.childRelate }) {
                item.isSelected = true
                item.relation.forEach { relatedItem ->
                    addRelationItem(relatedItem)
                }
            } else {
                item.isSelected = false
            }
        }
    }

    fun setGroupData(expandMultiGroupTypeData: List<ExpandMultiGroupTypeData>?) {
        // Null leaves the current groups untouched; otherwise the list is replaced and written to
        // the item value, then the adapter is rebuilt over it.
        expandMultiGroupTypeData?.let {
            groupData.clear()
            groupData.addAll(it)
            updateStatus(resumeOrInitData = true)
            setupAdapter()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A new gesture lets the parent intercept touches again
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
