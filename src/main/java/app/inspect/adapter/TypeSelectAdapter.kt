/*
 * Adapter for an expandable list built from ExpandMultiGroupAdapterData. Each group header shows a
 * group name, and each child row holds a grid RecyclerView of TypeSelectChildData run by
 * TypeSelectChildAdapter. Selection is tracked through TypeSelectChildAdapter.selectPosition,
 * which is called on the class itself, not on an instance. init resets it and then seeds it from
 * the first group's first child before any view is built. After that, getChildView creates a new
 * child adapter every time it binds a row. The header gets a red asterisk when data.must is true.
 */
package app.inspect.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupAdapterData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupChildData
import com.telrolia.ecloudinspectbase.base.issue.bean.ExpandMultiGroupTypeData
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.ecloudinspectbase.databinding.AdapterTypeSelectChildViewBinding
import com.telrolia.ecloudinspectbase.databinding.AdapterTypeSelectGroupViewBinding
import androidx.core.content.ContextCompat

class TypeSelectAdapter(
    private val data: ExpandMultiGroupAdapterData,
    private val itemClickListener: TypeSelectChildAdapter.OnItemClickListener,
    private val selectFirst: Boolean,
    private val mode: String,
    private val type: String?
) : BaseExpandableListAdapter() {

    private val selectedPositions = mutableListOf<Int>()
    /**
     * Passed to lockSelection on each child adapter created after it is set. Adapters already
     * attached keep the old value until getChildView runs again.
     */
    private var childChecked = false
    /**
     * Holds only the child adapter created most recently, since every getChildView call replaces
     * it.
     */
    var childAdapter: TypeSelectChildAdapter? = null

    fun setChildChecked(childChecked: Boolean) {
        this.childChecked = childChecked
    }

    init {
        // Only the first group's first child list is examined. If there are no groups or no
        // children, multiList is null and both blocks below do nothing.
        val expandMultiGroupChildList = data.expandMultiGroupTypeDataList.firstOrNull()
        val multiList: MutableList<TypeSelectChildData>? =
            expandMultiGroupChildList?.childList?.firstOrNull()?.childData?.run {
                // The as? cast gives null when childData is not a MutableList, but the element
                // type is not checked at runtime.
                this as? MutableList<TypeSelectChildData>
            }
        // The shared selection is reset with -1 before the scan, so a list with no selected item
        // leaves that value in place.
        TypeSelectChildAdapter.selectPosition(-1)
        // Stop at the first item that is already selected
        run loop@{
            // Worked example: flags [false, true, true] record index 1 and stop there, so index 2
            // is never recorded.
            multiList?.forEachIndexed { index, data ->
                if (data.isSelected) {
                    TypeSelectChildAdapter.selectPosition(index, multiList)
                    return@loop
                }

            }
        }
        // Worked example: flags [false, true] with selectFirst set. The scan records index 1, then
        // this block records 0 and marks item 0 selected, and item 1 keeps its true flag.
        if (selectFirst && multiList?.firstOrNull()?.isSelected != true) {
            multiList?.apply {
                firstOrNull()?.let {
                    TypeSelectChildAdapter.selectPosition(0, this)
                    it.isSelected = true
                    // Fires the listener during construction, so it must be ready to handle a
                    // click before this adapter is created.
                    itemClickListener.onItemClick(it, 0)
                }
            }
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ExpandMultiGroupChildData {
        val group = data.expandMultiGroupTypeDataList[groupPosition]
        // No bounds check is made, so a position out of range throws IndexOutOfBoundsException.
        return group.childList[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view = convertView ?: LayoutInflater.from(parent?.context)
            .inflate(R.layout.adapter_type_select_child_view, parent, false)
        val childBinding = AdapterTypeSelectChildViewBinding.bind(view)
        val multiDataList: ExpandMultiGroupChildData = getChild(groupPosition, childPosition)
        val multiChildList: MutableList<TypeSelectChildData> =
            multiDataList.childData as MutableList<TypeSelectChildData>
        // Only group 0, child 0 passes selectFirst through, which matches the list that init
        // preselected. A null type falls back to "text".
        childAdapter = TypeSelectChildAdapter(
            multiChildList, itemClickListener,
            groupPosition == 0 && childPosition == 0 && selectFirst,
            mode, type ?: "text"
        )
        childAdapter?.lockSelection(childChecked)
        childBinding.rvChildRoot.adapter = childAdapter
        childBinding.rvChildRoot.layoutManager =
            GridLayoutManager(parent?.context, if (type.isNullOrEmpty() || type == "text") 3 else 5)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data.expandMultiGroupTypeDataList[groupPosition].childList.size
    }

    override fun getGroup(groupPosition: Int): ExpandMultiGroupTypeData {
        return data.expandMultiGroupTypeDataList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return data.expandMultiGroupTypeDataList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view = convertView ?: LayoutInflater.from(parent?.context)
            .inflate(R.layout.adapter_type_select_group_view, parent, false)
        val groupBinding = AdapterTypeSelectGroupViewBinding.bind(view)
        val multiDataList: ExpandMultiGroupTypeData = getGroup(groupPosition)
        val groupName = multiDataList.groupName
        var str: CharSequence = groupName
        if (data.must) {
            // Worked example: for groupName "Size" (length 4), the text becomes "Size *". The span
            // covers index 5 to 6, which is only the asterisk, so the space stays uncolored.
            str = SpannableStringBuilder().append(str).append(" *").apply {
                setSpan(
                    ForegroundColorSpan(Color.RED),
                    groupName.length + 1,
                    groupName.length + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        groupBinding.tvGroupName.text = str
        val drawable = ContextCompat.getDrawable(
            groupBinding.tvGroupName.context,
            if (isExpanded) R.mipmap.ic_group_expanded else R.mipmap.ic_group_collapsed
        )
        // setCompoundDrawablesRelative uses the drawable's bounds as they are, so bounds have to
        // be set first or the icon is not drawn.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        groupBinding.tvGroupName.setCompoundDrawablesRelative(drawable, null, null, null)
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Returning true lets the ExpandableListView deliver clicks on child rows.
        return true
    }

    override fun onGroupCollapsed(groupPosition: Int) {

    }

    override fun onGroupExpanded(groupPosition: Int) {

    }
}
