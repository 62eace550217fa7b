/*
 * Renders a list of check items where each row shows a name, plus an icon and a background color
 * that reflect the item's selected flag. Tapping a row flips that flag directly on the item in the
 * list, reports the position and item to the listener, and rebinds the row so its look updates.
 * The disabled flag is read only at bind time. Rows bound earlier keep their enabled state and
 * click handler until they are bound again.
 */
package app.inspect.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.BehindCheckSelectorItemData
import com.telrolia.ecloudinspectbase.databinding.BaseAdapterIssueBehindCheckBinding

class BehindCheckAdapter(
    private val items: List<BehindCheckSelectorItemData>,
    private val listener: OnCheckChangeListener
) : RecyclerView.Adapter<BehindCheckAdapter.ItemViewHolder>() {

    /**
     * Set by setDisabled; while true, rows bound are disabled and get no click handler.
     */
    private var disabled = false

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: BaseAdapterIssueBehindCheckBinding = BaseAdapterIssueBehindCheckBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.base_adapter_issue_behind_check, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // This index is captured by the click listener below, so a tap acts on the index the row
        // held when it was last bound.
        val currentPosition = holder.adapterPosition
        holder.binding.root.isEnabled = !disabled
        holder.binding.apply {
            tvCheckItem.apply {
                text = items[currentPosition].name
            }
            // The selected flag picks both the icon and the background color, so the two always
            // change together.
            if (items[currentPosition].selected) {
                ivCheckItemHead.setImageResource(R.mipmap.ic_behind_check_selected)
                clCheckBoxRoot.setBackgroundColor(Color.parseColor("#FEEBEB"))
            } else {
                ivCheckItemHead.setImageResource(R.mipmap.ic_behind_check_unselected)
                clCheckBoxRoot.setBackgroundColor(Color.parseColor("#F8FCFF"))
            }
            if (!disabled) {
                root.setOnClickListener {
                    // Changes the item in the caller's list itself, so the caller's data shows the
                    // new state without a copy.
                    items[currentPosition].selected = !items[currentPosition].selected
                    listener.onItemCheckChanged(currentPosition, items[currentPosition])
                    // Rebinding this row redraws its icon and background from the flipped flag.
                    notifyItemChanged(currentPosition)
                }
            }
        }
    }

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    fun isDisabled() = disabled

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnCheckChangeListener {
        fun onItemCheckChanged(position: Int, itemData: BehindCheckSelectorItemData)
    }
}
