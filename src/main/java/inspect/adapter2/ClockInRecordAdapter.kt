/*
 * Lists clock-in records, each showing its time, point name, address, optional description and up
 * to two media thumbnails. Each record gets one of three layouts, picked by its media count: one
 * thumbnail, two thumbnails with a badge counting the extra items, or no thumbnails. A mask is
 * drawn over any thumbnail whose media type is not 0. Taps on a thumbnail go to the
 * ClockInRecordClickListener with index 0 or 1 and the whole record.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppProvider
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.ClockInRecordData
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterClockInRecordBinding
import com.bumptech.glide.Glide

class ClockInRecordAdapter(
    private val records: MutableList<ClockInRecordData>,
    private val clickListener: ClockInRecordClickListener
) : RecyclerView.Adapter<ClockInRecordAdapter.ClockInRecordViewHolder>() {
    override fun onBindViewHolder(holder: ClockInRecordViewHolder, position: Int) {
        val data = records[holder.adapterPosition]
        holder.binding.tvClockInTime.text = data.hourTime
        holder.binding.tvClockInPointName.text = data.clockInPointName
        holder.binding.tvClockInAddress.text = data.clockInAddress
        // Exactly one item: only the first thumbnail and its mask can show. The second thumbnail,
        // its mask and the badge are hidden so that a recycled row does not keep them.
        if (data.clockInImgList.isNotEmpty() && data.clockInImgList.size < 2) {
            val mediaItem = data.clockInImgList.first()
            holder.binding.ivFirstItem.visibility = View.VISIBLE
            holder.binding.ivSecondItem.visibility = View.GONE
            holder.binding.ivSecondVideoMask.visibility = View.GONE
            holder.binding.tvImgCount.visibility = View.GONE
            // Glide is given the application, so these loads follow the application's lifecycle
            // rather than a screen's.
            Glide.with(AppProvider.getApplication()).load(mediaItem.path).into(holder.binding.ivFirstItem)
            // Type 0 gets no mask; any other type gets the mask drawn over the thumbnail.
            if (mediaItem.type != 0) {
                holder.binding.ivFirstVideoMask.visibility = View.VISIBLE
            } else {
                holder.binding.ivFirstVideoMask.visibility = View.GONE
            }
        } else if (data.clockInImgList.size >= 2) {
            // Two or more items: the first two are shown, and each gets its own mask decision.
            val mediaItem = data.clockInImgList.first()
            val secondMediaItem = data.clockInImgList[1]
            holder.binding.ivFirstItem.visibility = View.VISIBLE
            holder.binding.ivSecondItem.visibility = View.VISIBLE

            Glide.with(AppProvider.getApplication()).load(mediaItem.path).into(holder.binding.ivFirstItem)
            if (mediaItem.type != 0) {
                holder.binding.ivFirstVideoMask.visibility = View.VISIBLE
            } else {
                holder.binding.ivFirstVideoMask.visibility = View.GONE
            }

            Glide.with(AppProvider.getApplication()).load(secondMediaItem.path).into(holder.binding.ivSecondItem)
            if (secondMediaItem.type != 0) {
                holder.binding.ivSecondVideoMask.visibility = View.VISIBLE
            } else {
                holder.binding.ivSecondVideoMask.visibility = View.GONE
            }

            if (data.clockInImgList.size > 2) {
                // The badge counts the items beyond the first two. For example, five items show 3,
                // and with exactly two items the badge is hidden.
                holder.binding.tvImgCount.text = (data.clockInImgList.size - 2).toString()
                holder.binding.tvImgCount.visibility = View.VISIBLE
            } else {
                holder.binding.tvImgCount.visibility = View.GONE
            }
        } else {
            // With no media, both thumbnails, both masks and the badge are hidden.
            holder.binding.ivFirstItem.visibility = View.GONE
            holder.binding.ivSecondItem.visibility = View.GONE
            holder.binding.ivFirstVideoMask.visibility = View.GONE
            holder.binding.ivSecondVideoMask.visibility = View.GONE
            holder.binding.tvImgCount.visibility = View.GONE
        }

        // A null or empty description hides its view. Otherwise the view is made visible and
        // filled again, because a recycled row may have hidden it.
        if (data.clockInDesc.isNullOrEmpty()) {
            holder.binding.tvClockInDesc.visibility = View.GONE
        } else {
            holder.binding.tvClockInDesc.visibility = View.VISIBLE
            holder.binding.tvClockInDesc.text = data.clockInDesc
        }

        // The listeners are reset on every bind so that they carry the record bound now. A
        // thumbnail set to GONE keeps its listener but cannot be tapped.
        holder.binding.ivFirstItem.setOnClickListener { onFirstImageClick(this, data, it) }
        holder.binding.ivSecondItem.setOnClickListener { onSecondImageClick(this, data, it) }
    }

    /**
     * The fixed index 0 tells the listener that the first thumbnail was tapped, and
     * onSecondImageClick sends 1 for the second.
     */
    private fun onFirstImageClick(adapter: ClockInRecordAdapter, data: ClockInRecordData, view: View) {
        adapter.clickListener.onItemClick(0, data)
    }

    private fun onSecondImageClick(adapter: ClockInRecordAdapter, data: ClockInRecordData, view: View) {
        adapter.clickListener.onItemClick(1, data)
    }

    override fun getItemCount(): Int = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClockInRecordViewHolder {
        val binding = CydetroAdapterClockInRecordBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cydetro_adapter_clock_in_record, parent, false)
        )
        return ClockInRecordViewHolder(binding)
    }

    class ClockInRecordViewHolder(val binding: CydetroAdapterClockInRecordBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Receives the tapped thumbnail's position (0 or 1) and the record it belongs to.
     */
    interface ClockInRecordClickListener {
        fun onItemClick(index: Int, record: ClockInRecordData)
    }
}
