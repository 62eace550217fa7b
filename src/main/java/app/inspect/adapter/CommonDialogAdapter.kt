/*
 * Shows a list of CommonDialogItemData names as tappable rows and keeps a single-selection flag
 * inside the data itself. A tap marks the tapped item selected and every other item unselected,
 * then reports the position and item to the optional listener. No row is redrawn after a tap,
 * since each row shows only the name.
 */
package app.inspect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData

class CommonDialogAdapter(
    private var dataList: List<CommonDialogItemData>,
    private val itemClickListener: OnDialogItemClickListener?
) :
    RecyclerView.Adapter<CommonDialogAdapter.CommonDialogViewHolder>() {

    /**
     * Called on a row tap with the live list element, so the selected flags set just before the
     * call are already visible on it.
     */
    interface OnDialogItemClickListener {
        fun onItemSelected(
            position: Int,
            itemSelectAdapterDataWrapper: CommonDialogItemData
        )
    }

    class CommonDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.tvTitle)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonDialogViewHolder {
        return CommonDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_dialog_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CommonDialogViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        holder.textView.text = dataList[adapterPosition].name
        holder.itemView.setOnClickListener {
            //设置选中状态
            dataList.forEachIndexed { index, commonDialogItemData ->
                if (index == holder.adapterPosition) {
                    commonDialogItemData.selected = true
                } else {
                    commonDialogItemData.selected = false
                }
            }
            itemClickListener?.onItemSelected(
                holder.adapterPosition,
                dataList[holder.adapterPosition]
            )
        }
    }

}
