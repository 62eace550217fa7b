package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueSpinnerWrapper
import com.telrolia.ecloudinspectbase.databinding.AdapterIssueSpinnerItemBinding

/**
 * The options of a report form's spinner line: each row shows an option's name and carries the
 * option as its tag (IssueSpinnerItem reads the chosen one from there).
 */
class IssueSpinnerAdapter(private val items: List<IssueSpinnerWrapper>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): IssueSpinnerWrapper = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = convertView?.let { AdapterIssueSpinnerItemBinding.bind(it) }
            ?: AdapterIssueSpinnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.text = items[position].name
        binding.root.tag = items[position]
        return binding.root
    }
}
