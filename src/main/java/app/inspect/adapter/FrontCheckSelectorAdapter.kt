/*
 * Renders check items as toggleable rows, and each bind draws the selected or unselected icon and
 * background from the item's isSelected flag. A tap flips that flag in the shared list, tells the
 * listener, then asks for a rebind of that one row so the new state is drawn. The disabled flag is
 * read only while binding, so a change to it shows on rows bound afterwards.
 */
package app.inspect.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.FrontCheckSelectorItemData
import com.telrolia.ecloudinspectbase.databinding.AdapterMultiTypeSelectBinding

class FrontCheckSelectorAdapter(
    private val itemList: List<FrontCheckSelectorItemData>,
    private val frontCheckItemCheckChangeListener: OnCheckChangeListener
) :
    RecyclerView.Adapter<FrontCheckSelectorAdapter.CheckItemViewHolder>() {
    var disabled = false //为true时条目不可点击


    interface OnCheckChangeListener {
        fun onItemCheckChanged(position: Int, itemData: FrontCheckSelectorItemData)
    }

    class CheckItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = AdapterMultiTypeSelectBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        // When disabled, the root view is disabled and no listener is attached. A listener left on
        // a recycled view from an earlier bind does not fire, because disabled views do not
        // perform clicks.
        if (disabled) {
            holder.binding.root.isEnabled = false
        } else {
            holder.binding.root.isEnabled = true
        }
        holder.binding.tvCheckItem.setText(itemList[adapterPosition].name)
        if (itemList[adapterPosition].isSelected) {
            holder.binding.ivCheckItemHead.setImageResource(R.mipmap.ic_check_item_selected)
            holder.binding.clCheckBoxRoot.setBackgroundColor(Color.parseColor("#FEEBEB"))
        } else {
            holder.binding.ivCheckItemHead.setImageResource(R.mipmap.ic_check_item_unselected)
            holder.binding.clCheckBoxRoot.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        if (!disabled) {
            holder.binding.root.setOnClickListener {
                // The listener uses the position captured at bind time, and the rebind requested
                // below attaches a fresh listener for that row.
                itemList[adapterPosition].isSelected = !itemList[adapterPosition].isSelected
                frontCheckItemCheckChangeListener.onItemCheckChanged(adapterPosition, itemList[adapterPosition])
                notifyItemChanged(adapterPosition) // 更新列表
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemViewHolder {
        return CheckItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_multi_type_select, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return itemList.size
    }
}
