/*
 * Single-choice list of villages. selectedPosition holds the index of the one highlighted row, or
 * -1 for none. selectVillage sets it by matching id, but it does not refresh the list, so the
 * caller must redraw. A tap on another row moves the selection, rebinds only the old and new rows,
 * then tells the listener given through setListener.
 */
package inspect.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.VillageItemData

class VillageAdapter(dataList: List<VillageItemData>) : RecyclerView.Adapter<VillageAdapter.VillageViewHolder>() {

    interface VillageSelectListener {
        /**
         * data is typed Any, but the adapter always passes the tapped VillageItemData.
         */
        fun onItemSelected(position: Int, data: Any)
    }

    private var listener: VillageSelectListener? = null

    /**
     * -1 means no row is selected.
     */
    private var selectedPosition: Int = -1

    val villages: List<VillageItemData> = dataList

    class VillageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvVillageName)
        val iconView: ImageView = itemView.findViewById(R.id.ivSelected)
    }

    /**
     * Scans in order and keeps the first id match. For ids [5, 7, 9] and a village with id 7, it
     * sets and returns 1. A null village or no match clears the selection and returns -1.
     */
    fun selectVillage(village: VillageItemData?): Int {
        selectedPosition = -1
        village?.let { data: VillageItemData ->
            for (i in 0 until villages.size) {
                if (villages[i].id == data.id) {
                    selectedPosition = i
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Item ids equal positions, so a row's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VillageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.xgy_adapter_taskinfo_action_single_select_item, null, false)
        val viewHolder = VillageViewHolder(view)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return villages.size
    }

    override fun onBindViewHolder(holder: VillageViewHolder, position: Int) {
        holder.nameView.text = villages[holder.adapterPosition].name

        // Both branches set the color, drawable and icon visibility, so a recycled holder never
        // keeps the previous row's selected look.
        if (selectedPosition == holder.adapterPosition) {
            holder.nameView.setTextColor(Color.parseColor("#1683F6"))
            val drawable: Drawable? = ContextCompat.getDrawable(holder.itemView.context, R.mipmap.xgy_selected_icon)
            // setCompoundDrawables draws nothing unless the bounds are set, so the drawable's
            // intrinsic size is applied here first.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            holder.nameView.setCompoundDrawables(drawable, null, null, null)

            holder.iconView.visibility = View.VISIBLE
        } else {
            holder.nameView.setTextColor(Color.parseColor("#666666"))
            val drawable: Drawable? = ContextCompat.getDrawable(holder.itemView.context, R.mipmap.xgy_unselected_icon)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            holder.nameView.setCompoundDrawables(drawable, null, null, null)

            holder.iconView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing; a row cannot be deselected by
            // tapping it.
            if (holder.adapterPosition != selectedPosition) {
                // The old index is saved before it is overwritten, so both the previously selected
                // row and the new one are redrawn.
                val previousPosition = selectedPosition
                selectedPosition = holder.adapterPosition
                notifyItemChanged(previousPosition)
                notifyItemChanged(holder.adapterPosition)

                // With no listener set, the highlight still moves but no one is notified.
                listener?.onItemSelected(holder.adapterPosition, villages[holder.adapterPosition])
            }
        }
    }

    fun setListener(listener: VillageSelectListener?) {
        this.listener = listener
    }
}
