/*
 * Hosts one issue row. The holder owns an empty container and, on each bind, replaces its content
 * with a newly created item view chosen by the issue's view string.
 */
package app.inspect.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.dialog.IssueItemHelper
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.databinding.IssueViewHolderRootBinding

class IssueViewHolder(activityContext: Context) :
    RecyclerView.ViewHolder(LayoutInflater.from(activityContext).inflate(R.layout.issue_view_holder_root, null, false)) {
    private var currentItem: IssueItem? = null
    private var currentView: BaseIssueItem<*>? = null

    private val context = activityContext

    private val binding = IssueViewHolderRootBinding.bind(itemView)

    fun bind(issueItem: IssueItem, editEnable: Boolean) {
        this.currentItem = issueItem
        binding.root.removeAllViews()
        // A null view string becomes empty. If the helper returns null, the row stays empty after
        // the clear above.
        currentView = IssueItemHelper.createItem(context, currentItem?.view ?: "")
        currentView?.let {
            it.bindItem(issueItem, editEnable)
            binding.root.addView(it)
        }
    }
}
