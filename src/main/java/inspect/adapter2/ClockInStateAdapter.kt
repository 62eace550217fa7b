/*
 * Shows each clock-in point's name next to an icon that tells whether the point has been clocked
 * in. A point counts as done when it has a bound issue or was clocked in automatically; only a
 * point with neither shows the undone icon. The list is displayed as given and is never changed
 * here.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterClockInStateBinding

class ClockInStateAdapter(private val points: MutableList<CydeTroClockInPoint>) :
    RecyclerView.Adapter<ClockInStateAdapter.ClockInStateViewHolder>() {
    override fun onBindViewHolder(holder: ClockInStateViewHolder, position: Int) {
        val point = points[holder.absoluteAdapterPosition]

        // Example: bindIssue null with autoClockIn false gives the undone icon, while a bound
        // issue or autoClockIn true gives the done icon.
        if (point.bindIssue == null && !point.autoClockIn) {
            holder.binding.ivStatus.setImageResource(R.mipmap.ic_clock_in_undone)
        } else {
            holder.binding.ivStatus.setImageResource(R.mipmap.ic_clock_in_done)
        }

        holder.binding.tvStatus.text = point.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClockInStateViewHolder {
        val binding = CydetroAdapterClockInStateBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cydetro_adapter_clock_in_state, parent, false)
        )
        return ClockInStateViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return points.size
    }

    class ClockInStateViewHolder(val binding: CydetroAdapterClockInStateBinding) : RecyclerView.ViewHolder(binding.root)
}
