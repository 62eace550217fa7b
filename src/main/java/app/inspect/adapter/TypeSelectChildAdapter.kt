/*
 * Shows child options either as text chips or as icon-and-name cells, choosing the layout by the
 * adapter-wide type string. In any mode other than "single", a tap simply toggles the item. In
 * "single" mode, the selected position and the list it belongs to are stored in the companion
 * object, so all instances share one selection. A tap clears the previously selected item, even
 * when it sits in another adapter's list, and records the tapped row as the new selection.
 * lockSelection turns every tap into a no-op.
 */
package app.inspect.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.TypeSelectChildData
import com.telrolia.ecloudinspectbase.databinding.AdapterChildGridTextViewBinding
import com.telrolia.ecloudinspectbase.databinding.AdapterChildGridViewBinding
import com.telrolia.module_location.R as LocationR

class TypeSelectChildAdapter(
    private val dataList: List<TypeSelectChildData>,
    private val expandMultiGroupItemClickListener: OnItemClickListener,
    private val selectFirst: Boolean,
    private val mode: String,
    private val type: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(childData: TypeSelectChildData, position: Int)
    }

    /**
     * With selectFirst, an instance created while no shared position is set points the shared
     * selection at index 0 of its own list. It does not set that item's isSelected flag.
     */
    init {
        if (selectFirst) {
            if (selectedPosition < 0)
                selectPosition(0, dataList)
        }
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: AdapterChildGridTextViewBinding = AdapterChildGridTextViewBinding.bind(itemView)
    }

    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: AdapterChildGridViewBinding = AdapterChildGridViewBinding.bind(itemView)
    }

    private var selectionLocked = false //为true时不可选
    fun lockSelection(locked: Boolean) {
        selectionLocked = locked
    }

    /**
     * Returns the same default icon whatever the name or selected state.
     */
    fun getIconResource(name: String, selected: Boolean): Int {
        return LocationR.mipmap.ic_type_default

    }

    /**
     * Being static, the position and list outlive every adapter instance, so a new adapter starts
     * with whatever selection the last one left.
     */
    companion object {
        //单选模式下所有实例共用的选中位置
        private var selectedPosition = -1
        // The list that selectedPosition indexes; null means the list of the adapter clicked.
        private var selectedList: List<TypeSelectChildData>? = null
        fun selectPosition(position: Int, list: List<TypeSelectChildData>? = null) {
            selectedPosition = position
            selectedList = list
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position, and
     * each distinct position gets a newly created holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = dataList[holder.adapterPosition]
        //设置数据到item中
        if (holder is TextViewHolder) {
            holder.binding.brsvChild.setText(item.name)
            if (item.isSelected) {
                holder.binding.brsvChild.select()
            } else {
                holder.binding.brsvChild.deselect()
            }
            holder.itemView.setOnClickListener {
                if (!selectionLocked) {
                    if (mode == "single") {
                        // Falls back to this adapter's list when none has been recorded. The tap
                        // is ignored only when it hits the already-selected row of this same list.
                        // For example, if this list holds selection 2 and row 5 is tapped, row 5
                        // is toggled on, row 2 is cleared, both are redrawn, and (5, this list) is
                        // recorded.
                        val selected = selectedList ?: dataList
                        if (selected !== dataList || holder.adapterPosition != selectedPosition) {
                            item.isSelected = !item.isSelected
                            // getOrNull tolerates a stored position beyond the recorded list's
                            // size.
                            if (selectedPosition >= 0) selected.getOrNull(selectedPosition)?.isSelected = false
                            //刷新之前选中的条目和当前点击的条目
                            if (selected === dataList) notifyItemChanged(selectedPosition)
                            notifyItemChanged(holder.adapterPosition)
                            selectPosition(holder.adapterPosition, dataList)
                            expandMultiGroupItemClickListener.onItemClick(item, holder.adapterPosition)
                        }
                    } else {
                        // Outside single mode, each tap toggles just the tapped item,
                        // independently of the others.
                        item.isSelected = !item.isSelected
                        notifyItemChanged(holder.adapterPosition)
                        expandMultiGroupItemClickListener.onItemClick(item, holder.adapterPosition)
                    }
                }
            }
            return
        }
        //设置数据到item中
        if (holder is GridViewHolder) {
            holder.binding.tvTypeName.setText(item.name)
            if (item.isSelected) {
                holder.binding.ivTypeIcon.setImageResource(getIconResource(item.name, true))
            } else {
                holder.binding.ivTypeIcon.setImageResource(getIconResource(item.name, false))
            }
            holder.itemView.setOnClickListener {
                if (!selectionLocked) {
                    if (mode == "single") {
                        val selected = selectedList ?: dataList
                        if (selected !== dataList || holder.adapterPosition != selectedPosition) {
                            // Same steps as for the text rows, except the old selection is cleared
                            // before the tapped item is toggled.
                            if (selectedPosition >= 0) selected.getOrNull(selectedPosition)?.isSelected = false
                            item.isSelected = !item.isSelected
                            //刷新之前选中的条目和当前点击的条目
                            if (selected === dataList) notifyItemChanged(selectedPosition)
                            notifyItemChanged(holder.adapterPosition)
                            selectPosition(holder.adapterPosition, dataList)
                            expandMultiGroupItemClickListener.onItemClick(item, holder.adapterPosition)
                        }
                    } else {
                        item.isSelected = !item.isSelected
                        notifyItemChanged(holder.adapterPosition)
                        expandMultiGroupItemClickListener.onItemClick(item, holder.adapterPosition)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // type is fixed for the adapter, so every holder it creates is of one class. A null, empty
        // or "text" type gives text rows, and anything else gives grid cells.
        if (type.isNullOrEmpty() || type == "text") {
            return TextViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_child_grid_text_view, parent, false)
            )
        }
        return GridViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_child_grid_view, parent, false)
        )
    }
}
