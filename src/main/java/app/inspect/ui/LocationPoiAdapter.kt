/*
 * Lists POIs in a RecyclerView with single selection. The selected row is tracked by
 * selectedPosition, while each item's selected flag decides whether its check mark is drawn. A
 * click clears the previous item's flag, sets the clicked one, rebinds both rows and reports the
 * click to PoiClickListener.
 */
package app.inspect.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.LocationPoiItemData
import com.telrolia.ecloudinspectbase.databinding.BaseInsepctAdapterLocationPoiBinding

class LocationPoiAdapter(
    val poiItemList: List<LocationPoiItemData>,
    val itemClickListener: PoiClickListener
) :
    RecyclerView.Adapter<LocationPoiAdapter.PoiViewHolder>() {

    /**
     * Starts at 0, so row 0 counts as selected for clicks. Tapping it first does nothing, though
     * its check mark still follows its own flag.
     */
    private var selectedPosition = 0

    fun handleItemClick(holder: PoiViewHolder, clickedItem: LocationPoiItemData, view: View) {
        // Tapping the row that is already selected neither rebinds anything nor calls the
        // listener.
        if (selectedPosition != holder.adapterPosition) {
            val lastSelectedPosition = selectedPosition
            selectedPosition = holder.adapterPosition
            // Only a non-negative previous index has its row rebound and its flag cleared.
            if (lastSelectedPosition >= 0) {
                notifyItemChanged(lastSelectedPosition)
                poiItemList[lastSelectedPosition].selected = false
            }
            clickedItem.selected = true
            notifyItemChanged(selectedPosition)
            itemClickListener.onPoiItemClick(holder.adapterPosition, clickedItem)
        }
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        // The item is read by the holder's adapter position rather than the position argument.
        val currentPoiItem = poiItemList[holder.adapterPosition]
        if (currentPoiItem.selected) {
            holder.binding.ivSelected.visibility = View.VISIBLE
        } else {
            holder.binding.ivSelected.visibility = View.GONE
        }
        holder.binding.tvName.text = currentPoiItem.title
        // An empty short address hides the detail line entirely.
        if (currentPoiItem.shortAddress.isNotEmpty()) {
            holder.binding.tvDetail.visibility = View.VISIBLE
            holder.binding.tvDetail.text = currentPoiItem.shortAddress
        } else {
            holder.binding.tvDetail.visibility = View.GONE
        }
        // The listener is reset on every bind, so it captures the item bound most recently.
        holder.binding.root.setOnClickListener {
            handleItemClick(holder,currentPoiItem,it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        val binding = BaseInsepctAdapterLocationPoiBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.base_inspect_adapter_location_poi,parent,false)
        )
        return PoiViewHolder(binding)
    }

    override fun getItemCount(): Int = poiItemList.size

    class PoiViewHolder(val binding: BaseInsepctAdapterLocationPoiBinding) :
        RecyclerView.ViewHolder(binding.root)


    interface PoiClickListener {
        fun onPoiItemClick(position: Int, clickedItem: LocationPoiItemData)
    }

}
