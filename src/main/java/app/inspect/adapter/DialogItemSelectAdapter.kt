/*
 * Lists DialogItemSelectData names as rows and forwards each tap, with the row's current position
 * and its element, to the optional listener. Unlike a selection adapter, it changes no state on a
 * tap and keeps no record of which item was chosen.
 */
package app.inspect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectData

class DialogItemSelectAdapter(
    private var dataList: List<DialogItemSelectData>,
    private val itemClickListener: OnDialogItemSelectListener?
) : RecyclerView.Adapter<DialogItemSelectAdapter.DialogItemViewHolder>() {

    interface OnDialogItemSelectListener {
        fun onItemSelected(position: Int, itemSelectAdapterDataWrapper: DialogItemSelectData)
    }

    class DialogItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView = itemView.findViewById<TextView>(R.id.tvTitle)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogItemViewHolder {
        return DialogItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_dialog_item, parent, false)
        )
    }


    override fun onBindViewHolder(holder: DialogItemViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        holder.textView.text = dataList[adapterPosition].name
        // The position is looked up when the tap happens, so a row whose place has changed since
        // binding still reports the element at its current position.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemSelected(
                holder.adapterPosition,
                dataList[holder.adapterPosition]
            )
        }
    }

}
