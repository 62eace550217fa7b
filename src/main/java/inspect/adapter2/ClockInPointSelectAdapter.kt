/*
 * Shows clock-in points as a single-choice list of radio buttons. The choice is kept both in
 * selectedIndex and in each point's selected flag. When nothing is chosen yet, binding makes the
 * first point the default. Checking another row moves the choice and refreshes the old and new
 * rows, and findSelectedPoint reads the choice back from the flags.
 */
package inspect.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.core.AppProvider
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroClockInPoint
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterClockInPointSelectBinding

class ClockInPointSelectAdapter(private val clockInPoints: MutableList<CydeTroClockInPoint>) :
    RecyclerView.Adapter<ClockInPointSelectAdapter.ClockInPointViewHolder>() {

    /**
     * -1 means nothing is chosen yet; the first bind replaces it with 0.
     */
    var selectedIndex: Int = -1

    /**
     * Returns the first point whose flag is set, or null, so it depends on the flags rather than
     * on selectedIndex.
     */
    fun findSelectedPoint(): CydeTroClockInPoint? {
        return clockInPoints.firstOrNull { it.selected }
    }

    override fun onBindViewHolder(holder: ClockInPointViewHolder, position: Int) {
        val clockInPoint = clockInPoints[holder.adapterPosition]
        // This runs on whichever row binds first, and it always marks item 0, not the bound row.
        // An empty list never binds, so index 0 exists here.
        if (selectedIndex < 0) {
            selectedIndex = 0
            clockInPoints[0].selected = true
        }
        // The old listener is removed before isChecked is set, so restoring a recycled row's state
        // does not fire onPointChecked.
        holder.binding.rbClockInPoint.setOnCheckedChangeListener(null)
        holder.binding.rbClockInPoint.isChecked = selectedIndex == holder.adapterPosition
        holder.binding.rbClockInPoint.text = clockInPoint.name
        holder.binding.rbClockInPoint.setOnCheckedChangeListener { buttonView, isChecked ->
            onPointChecked(clockInPoint, this, holder, buttonView, isChecked)
        }
    }

    private fun onPointChecked(
        clockInPoint: CydeTroClockInPoint,
        adapter: ClockInPointSelectAdapter,
        holder: ClockInPointViewHolder,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Unchecking is ignored; a row loses its check only when another row is chosen. Example:
        // with row 0 chosen, checking row 2 clears point 0's flag, sets selectedIndex to 2 and
        // rebinds rows 0 and 2.
        if (isChecked) {
            clockInPoint.selected = true

            val preIndex = adapter.selectedIndex
            adapter.selectedIndex = holder.adapterPosition
            if (preIndex >= 0) {
                adapter.clockInPoints[preIndex].selected = false
                adapter.notifyItemChanged(preIndex)
            }
            adapter.notifyItemChanged(adapter.selectedIndex)
        }
    }
    class ClockInPointViewHolder(val binding: CydetroAdapterClockInPointSelectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClockInPointViewHolder {
        val binding = CydetroAdapterClockInPointSelectBinding
            .bind(LayoutInflater.from(parent.context ?: AppProvider.getApplication()).inflate(R.layout.cydetro_adapter_clock_in_point_select, parent, false))
        return ClockInPointViewHolder(binding)
    }

    override fun getItemCount(): Int = clockInPoints.size
}
