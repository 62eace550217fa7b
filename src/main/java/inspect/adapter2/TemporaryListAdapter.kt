/*
 * Shows inspection report entries as RecyclerView rows and forwards row taps to a listener. The
 * caller owns the mutable list, and the adapter reads it by position on every bind and for its
 * count. Any change to the list must be followed by a matching notify call to keep the rows in
 * step.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryListWrapper
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterTemporaryListBinding
import util.DateFormats

/**
 * 巡查上报的list
 */
class TemporaryListAdapter(
    val inspectList: MutableList<CydeTroTemporaryListWrapper>,
    private val clickListener: OnItemClickListener
) :
    RecyclerView.Adapter<TemporaryListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, inspectWrapper: CydeTroTemporaryListWrapper)
    }

    class ViewHolder(val binding: CydetroAdapterTemporaryListBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            CydetroAdapterTemporaryListBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cydetro_adapter_temporary_list, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val inspectWrapper = inspectList[holder.adapterPosition]
        // A null task name shows as an empty string. The issue and clock-in counts are set as text
        // unchanged.
        holder.binding.tvRiverName.text = inspectWrapper.inspect.task.taskName ?: ""
        holder.binding.tvCount.text = inspectWrapper.issueCount
        holder.binding.tvClockInCount.text = inspectWrapper.clockInCount
        holder.binding.tvDate.text =
            DateFormats.dateFormat().format(inspectWrapper.inspect.inspectTime)
        // Recycled views may carry the other state, so both branches set visibility, label and
        // background explicitly.
        if (inspectWrapper.validState) {
            holder.binding.tvState.visibility = View.VISIBLE
            holder.binding.tvState.text = "有效"
            holder.binding.tvState.setBackgroundResource(R.drawable.cydetro_bg_state_valid)
        } else {
            holder.binding.tvState.visibility = View.VISIBLE
            holder.binding.tvState.text = "无效"
            holder.binding.tvState.setBackgroundResource(R.drawable.cydetro_bg_state_invalid)
        }
        // The listener is replaced on every bind so that it captures this row's wrapper.
        holder.binding.root.setOnClickListener { view -> notifyItemClicked(holder, inspectWrapper, view) }
    }

    private fun notifyItemClicked(
        holder: ViewHolder,
        inspectWrapper: CydeTroTemporaryListWrapper,
        view: View
    ) {
        // The position is read at click time, so it reflects moves since binding, while the
        // wrapper is the one captured when the row was bound.
        clickListener.onItemClick(holder.adapterPosition, inspectWrapper)
    }

    override fun getItemCount(): Int {
        return inspectList.size
    }
}
