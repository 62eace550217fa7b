/*
 * Shows one picture per entry of the given list of drawable resource ids, such as those
 * StepRepository picks for the phone's system; an empty list shows nothing.
 */
package keepalive

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.module_location.databinding.AdapterStepImgBinding

/** The background-run guide's step pictures, side by side. */
class StepAdapter(private val steps: List<Int>) : RecyclerView.Adapter<StepAdapter.StepHolder>() {

    class StepHolder(val binding: AdapterStepImgBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepHolder =
        StepHolder(AdapterStepImgBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StepHolder, position: Int) {
        /**
         * Each entry is a resource id, so setImageResource loads it directly.
         */
        holder.binding.ivStep.setImageResource(steps[position])
    }

    override fun getItemCount(): Int = steps.size
}
