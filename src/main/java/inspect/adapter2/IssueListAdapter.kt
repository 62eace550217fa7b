/*
 * Shows issues as rows with a head image, type, upload type, processing state and time, built from
 * wrapper objects around each InspectIssue. The wrapper supplies ready-made display strings and an
 * upload state object, and the adapter maps that state to a label and a background. Tapping a row
 * hands the wrapped InspectIssue, not the wrapper, to the IssueItemClickListener.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppProvider
import com.bumptech.glide.Glide
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.IssueListShowWrapper
import com.telrolia.inspect_for_cydetro.bean.IssueNotProcess
import com.telrolia.inspect_for_cydetro.bean.IssueNotUpload
import com.telrolia.inspect_for_cydetro.bean.IssueUploaded
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterIssueListShowBinding
import entity.InspectIssue

class IssueListAdapter(
    private val issues: List<IssueListShowWrapper>,
    private val itemClickListener: IssueItemClickListener
) : RecyclerView.Adapter<IssueListAdapter.IssueViewHolder>() {
    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        // bindingAdapterPosition gives the holder's position within this adapter, read at bind
        // time.
        val iss = issues[holder.bindingAdapterPosition]
        // Each field is written only when it is non-null and non-empty; otherwise the image, type,
        // upload type and time views are cleared.
        Glide.with(AppProvider.getApplication()).clear(holder.binding.ivIssueHead)
        // The clear just above cancels any pending load for an earlier item, so an old image
        // cannot arrive late in this row. A null or empty path leaves the image blank.
        iss.mediaPath?.let {
            if (it.isNotEmpty()) {
                Glide.with(AppProvider.getApplication())
                    .load(it)
                    .into(holder.binding.ivIssueHead)
            }
        }
        holder.binding.tvIssueType.text = ""
        iss.issueType?.let {
            if (it.isNotEmpty()) {
                holder.binding.tvIssueType.text = it
            }
        }
        holder.binding.tvUploadType.text = ""
        iss.uploadStateWrapper?.let {
            val uploadType = it.uploadType
            if (uploadType.isNotEmpty()) {
                holder.binding.tvUploadType.text = uploadType
            }
            val state = it.state
            // Each state class maps to its own label and background drawable: not processed (未处理),
            // not uploaded (未上报) and uploaded (已上报).
            when (state) {
                is IssueNotProcess -> {
                    holder.binding.btnProcessState.text = "未处理"
                    holder.binding.btnProcessState.setBackgroundResource(R.drawable.bg_issue_not_process)
                }
                is IssueNotUpload -> {
                    holder.binding.btnProcessState.text = "未上报"
                    holder.binding.btnProcessState.setBackgroundResource(R.drawable.bg_issue_not_upload)
                }
                is IssueUploaded -> {
                    holder.binding.btnProcessState.text = "已上报"
                    holder.binding.btnProcessState.setBackgroundResource(R.drawable.bg_issue_uploaded)
                }
            }
        }

        holder.binding.tvIssueTime.text = ""
        iss.time?.let {
            if (it.isNotEmpty()) {
                holder.binding.tvIssueTime.text = it
            }
        }
        // The click listener captures this row's wrapper at bind time, and only the wrapper's
        // issue is sent on a tap.
        holder.binding.root.setOnClickListener { itemView: View? ->
            onItemClicked(
                this, iss, itemView
            )
        }
    }

    private fun onItemClicked(
        adapter: IssueListAdapter, issue: IssueListShowWrapper, itemView: View?
    ) {
        adapter.itemClickListener.onIssueClick(issue.issue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val binding = CydetroAdapterIssueListShowBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.cydetro_adapter_issue_list_show, parent, false)
        )
        return IssueViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    class IssueViewHolder(val binding: CydetroAdapterIssueListShowBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    /**
     * Receives the InspectIssue held inside the tapped row's wrapper.
     */
    interface IssueItemClickListener {
        fun onIssueClick(issue: InspectIssue)
    }
}
