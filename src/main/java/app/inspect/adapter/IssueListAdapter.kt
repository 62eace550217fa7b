/*
 * Shows issue items, each through an IssueViewHolder that builds its own item view, and every row
 * gets the same editEnable flag passed at construction. Only one view type is used, so any holder
 * can be reused for any row.
 */
package app.inspect.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.ecloudinspectbase.bean.common.IssueItem

class IssueListAdapter(
    private val dataList: List<IssueItem>,
    private val editEnable: Boolean
) :
    RecyclerView.Adapter<IssueViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        return IssueViewHolder(parent.context)
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        holder.bind(dataList[adapterPosition], editEnable)
    }
}
