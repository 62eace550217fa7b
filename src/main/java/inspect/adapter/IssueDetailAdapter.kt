/*
 * Shows a fixed list of issue detail beans, one row each with a 1-based sequence number, address,
 * time and type. Row taps go to the supplied listener with the bean and the row's current adapter
 * position.
 */
package inspect.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryIssueDetailBean
import com.telrolia.inspect_for_xgy.databinding.XgyAdapterTemporaryIssueDetailBinding

class IssueDetailAdapter(
    private val issueDetailList: List<XgyTemporaryIssueDetailBean>, private val itemClickListener: IssueDetailClickListener
) : RecyclerView.Adapter<IssueDetailAdapter.IssueDetailViewHolder>() {

    interface IssueDetailClickListener {
        fun onItemClick(itemData: XgyTemporaryIssueDetailBean, position: Int)
    }

    class IssueDetailViewHolder(val binding: XgyAdapterTemporaryIssueDetailBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueDetailViewHolder {
        /**
         * The row is inflated with attachToRoot false, because RecyclerView attaches it itself;
         * bind then wraps the inflated view.
         */
        val binding: XgyAdapterTemporaryIssueDetailBinding =
            XgyAdapterTemporaryIssueDetailBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.xgy_adapter_temporary_issue_detail, parent, false))
        return IssueDetailViewHolder(binding)
    }

    override fun getItemCount(): Int = issueDetailList.size

    override fun onBindViewHolder(holder: IssueDetailViewHolder, position: Int) {
        val item = issueDetailList[holder.adapterPosition]
        // Numbering is 1-based: the bean at index 0 shows "1", index 4 shows "5".
        holder.binding.tvNumber.text = (holder.adapterPosition + 1).toString()
        holder.binding.tvAddress.text = item.address
        holder.binding.tvTime.text = item.time
        holder.binding.tvType.text = item.type
        holder.binding.root.setOnClickListener {
            // The bean is captured at bind time, but the position is read when the click happens,
            // so it reflects any shift since binding.
            itemClickListener.onItemClick(item, holder.adapterPosition)
        }
    }


}
