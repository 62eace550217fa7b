/*
 * Lists temporary issue details as numbered rows showing address, time and type, and reports the
 * tapped row's position and bean to the listener. Rows bind straight from issueDetailList, and the
 * adapter keeps no selection state.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroTemporaryIssueDetailBean
import com.telrolia.inspect_for_cydetro.databinding.CydeTroAdapterTemporaryIssueDetailBinding

class TemporaryIssueAdapter(
    private val issueDetailList: List<CydeTroTemporaryIssueDetailBean>,
    private val listener: TemporaryIssueClickListener) :
    RecyclerView.Adapter<TemporaryIssueAdapter.TemporaryIssueViewHolder>() {

    class TemporaryIssueViewHolder(val binding: CydeTroAdapterTemporaryIssueDetailBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporaryIssueViewHolder {
        val binding =
            CydeTroAdapterTemporaryIssueDetailBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.nan_ping_adapter_temporary_issue_detail, parent, false)
            )
        return TemporaryIssueViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: TemporaryIssueViewHolder,
        position: Int
    ) {
        val issueWrapper = issueDetailList[holder.adapterPosition]

        // Numbering starts at 1, so position 0 shows "1".
        holder.binding.tvNumber.text = (holder.adapterPosition+1).toString()
        holder.binding.tvAddress.text = issueWrapper.address

        holder.binding.tvTime.text = issueWrapper.time

        holder.binding.tvType.text = issueWrapper.type

        // The bean is captured at bind time, while the position is read when the tap happens, so
        // the callback gets the holder's current adapter position.
        holder.binding.root.setOnClickListener {
            listener.onIssueSelected(
                holder.adapterPosition,
                issueWrapper
            )
        }
    }

    override fun getItemCount(): Int {
        return issueDetailList.size
    }

    /**
     * Called on every tap, including repeated taps on the same row, since no selection is tracked.
     */
    interface TemporaryIssueClickListener {
        fun onIssueSelected(
            position: Int,
            issueWrapper: CydeTroTemporaryIssueDetailBean
        )
    }
}
