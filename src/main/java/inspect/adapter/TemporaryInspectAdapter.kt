/*
 * Renders each temporary inspection record as its task name, an issue count styled through HTML
 * and the inspection date, and reports taps with the record and its current position. Every field
 * is set on each bind, so recycled rows never show an earlier record's text.
 */
package inspect.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_xgy.R
import com.telrolia.inspect_for_xgy.bean.XgyTemporaryInspectBean
import com.telrolia.inspect_for_xgy.databinding.XgyAdapterTemporaryInspectBinding
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

class TemporaryInspectAdapter(
    val inspectList: List<XgyTemporaryInspectBean>, val itemClickListener: TemporaryInspectClickListener
) : RecyclerView.Adapter<TemporaryInspectAdapter.TemporaryInspectViewHolder>() {

    interface TemporaryInspectClickListener {
        fun onItemClick(item: XgyTemporaryInspectBean, position: Int)
    }

    class TemporaryInspectViewHolder(val binding: XgyAdapterTemporaryInspectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporaryInspectViewHolder {
        val binding: XgyAdapterTemporaryInspectBinding =
            XgyAdapterTemporaryInspectBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.xgy_adapter_temporary_inspect, parent, false))
        return TemporaryInspectViewHolder(binding)
    }

    override fun getItemCount(): Int = inspectList.size

    override fun onBindViewHolder(holder: TemporaryInspectViewHolder, position: Int) {
        val data = inspectList[holder.adapterPosition]
        holder.binding.tvVillageName.text = data.inspect.task.taskName
        // The string resource is a format string whose placeholder receives the count as text, for
        // example issueCount 3 gives "3". The result is then parsed as HTML, so markup in the
        // resource shows as styling.
        holder.binding.tvCount.text = Html.fromHtml(
            String.format(holder.itemView.resources.getString(R.string.xgy_issue_count), data.issueCount.toString())
        )
        // A new formatter is built on every bind. The pattern gives year, month and day separated
        // by dots, with month and day padded to two digits.
        val format: Format = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        // DateFormat.format accepts a Date or a Number taken as epoch milliseconds; any other type
        // throws IllegalArgumentException.
        holder.binding.tvDate.text = format.format(data.inspect.time)
        holder.binding.root.setOnClickListener {
            itemClickListener.onItemClick(data, holder.adapterPosition)
        }
    }


}
