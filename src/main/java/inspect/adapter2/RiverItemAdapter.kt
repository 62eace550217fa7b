/*
 * Lists river entries with single selection, held in selectedPosition as an index or -1 for none.
 * onBindViewHolder colors each name and shows the icon only on the selected row. Row taps,
 * setSelectedPosition, findPosition and clearSelectionIfMismatch all change the selection. Taps
 * and setSelectedPosition redraw the old and new rows, only taps call the listener, and
 * findPosition notifies no rows.
 */
package inspect.adapter2

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroRiverItemData

class RiverItemAdapter(val dataList: List<CydeTroRiverItemData>) :
    RecyclerView.Adapter<RiverItemAdapter.RiverItemViewHolder>() {

    private var selectedPosition = -1

    var listener: RiverItemSelectListener? = null

    interface RiverItemSelectListener {
        fun onRiverItemSelected(position: Int, riverItemData: Any?)
    }

    class RiverItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_river_name)
        val iconView: ImageView = itemView.findViewById(R.id.iv_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiverItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cydetro_adapter_river_item, parent, false)
        return RiverItemViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(
        holder: RiverItemViewHolder,
        position: Int
    ) {
        holder.nameView.text = dataList[holder.adapterPosition].name

        // Assignment outranks selection: an assigned item gets the same color whether or not it is
        // selected.
        val selectColor = getItemColor(dataList[holder.adapterPosition], selectedPosition == holder.adapterPosition)

        holder.nameView.setTextColor(selectColor)

        // Only the selected row shows the icon, tinted when the item is assigned to me and
        // untinted otherwise.
        if (selectedPosition == holder.adapterPosition) {
            if (dataList[holder.adapterPosition].assignToMe) {
                holder.iconView.imageTintList = ColorStateList.valueOf(Color.parseColor("#F59B24"))
            } else {
                holder.iconView.imageTintList = null
            }
            holder.iconView.visibility = View.VISIBLE
        } else {
            holder.iconView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            val lastSelectedPosition = selectedPosition
            // Tapping the row that is already selected does nothing, so the listener fires once
            // per change.
            if (holder.adapterPosition != lastSelectedPosition) {
                selectedPosition = holder.adapterPosition

                notifyItemChanged(lastSelectedPosition)
                notifyItemChanged(holder.adapterPosition)
                listener?.onRiverItemSelected(holder.adapterPosition,dataList[holder.adapterPosition])
            }
        }

    }

    /**
     * Selects index from code and redraws both rows without calling the listener.
     */
    fun setSelectedPosition(index:Int){
        val previousPosition = selectedPosition
        selectedPosition = index
        notifyItemChanged(previousPosition)
        notifyItemChanged(index)
    }

    /**
     * Matches by id and stores the match's index as the selection, returning it; a null item or no
     * match leaves -1. For example, an id equal to dataList[2].id sets and returns 2.
     */
    fun findPosition(cydeTroRiverItemData: CydeTroRiverItemData?):Int{
        selectedPosition = -1
        cydeTroRiverItemData?.let {
            for (i in dataList.indices){
                if (dataList[i].id ==cydeTroRiverItemData.id){
                    selectedPosition = i
                    return selectedPosition
                }
            }
        }
        return selectedPosition
    }

    /**
     * Clears the selection when position is out of range or its item's id differs from
     * nowSelectedData, redrawing only the previously selected row.
     */
    fun clearSelectionIfMismatch(position: Int,nowSelectedData: CydeTroRiverItemData){
        if(position !in dataList.indices || dataList[position].id != nowSelectedData.id){
            val lastSelectedPosition = selectedPosition
            selectedPosition = -1

            notifyItemChanged(lastSelectedPosition)
        }
    }

    /**
     * Assigned items always get the first color; otherwise isSelect chooses between the selected
     * and unselected colors.
     */
    fun getItemColor(cydeTroRiverItemData: CydeTroRiverItemData, isSelect: Boolean): Int {
        return if (cydeTroRiverItemData.assignToMe) {
            Color.parseColor("#F59B24")
        } else if (isSelect) {
            Color.parseColor("#1683F6")
        } else {
            Color.parseColor("#666666")
        }
    }
}
