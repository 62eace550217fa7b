/*
 * Lists inspection tasks with at most one checked, keeping that state in each item's isCheck flag
 * rather than in the adapter. A row tap moves the check to that row, redraws the old and new rows
 * and reports the task with this adapter's type to the listener. clearChecked unchecks every task.
 * onBindViewHolder reads isCheck, isAssign, name and finished to choose the check image, assign
 * icon, name text and status badge.
 */
package inspect.adapter2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.bean.CydeTroSingleHomeTaskWrapper
import com.telrolia.inspect_for_cydetro.databinding.CydetroAdapterSingleHomeInspectTaskBinding

class SingleHomeTaskAdapter(
    private val taskList: List<CydeTroSingleHomeTaskWrapper>,
    private val type: String,
    private val listener: TaskClickListener
) :
    RecyclerView.Adapter<SingleHomeTaskAdapter.TaskViewHolder>() {

    class TaskViewHolder(val binding: CydetroAdapterSingleHomeInspectTaskBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Sets isCheck false on every task and redraws the last one found checked; when none was
     * checked, no row is notified.
     */
    fun clearChecked() {
        var oldCheckedPosition = -1
        taskList.forEachIndexed { index, inspectTask ->
            if (inspectTask.isCheck) {
                oldCheckedPosition = index
            }
            inspectTask.isCheck = false
        }
        if (oldCheckedPosition >= 0) {
            notifyItemChanged(oldCheckedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val binding = CydetroAdapterSingleHomeInspectTaskBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cydetro_adapter_single_home_inspect_task, parent, false)
        )
        return TaskViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val item = taskList[holder.adapterPosition]
        if (item.isCheck) {
            holder.binding.ivCheck.setImageResource(R.mipmap.ic_task_checked)
        } else {
            holder.binding.ivCheck.setImageResource(R.mipmap.ic_task_unchecked)
        }

        if (item.isAssign) {
            holder.binding.ivAssign.visibility = View.VISIBLE
        } else {
            holder.binding.ivAssign.visibility = View.GONE
        }
        // A null or empty name leaves the text view's current text in place.
        if (!item.name.isNullOrEmpty()) {
            holder.binding.tvTaskName.text = item.name
        }
        // finished chooses between two status labels, each with its own text color and background
        // drawable.
        if (item.finished) {
            holder.binding.tvStatus.text = "已巡"
            holder.binding.tvStatus.setTextColor(Color.parseColor("#1994f6"))
            holder.binding.tvStatus.setBackgroundResource(R.drawable.bg_task_finished)
        } else {
            holder.binding.tvStatus.text = "待巡"
            holder.binding.tvStatus.setTextColor(Color.parseColor("#ff7675"))
            holder.binding.tvStatus.setBackgroundResource(R.drawable.bg_task_unfinished)
        }
        holder.binding.root.setOnClickListener {
            var oldSelectPosition = -1
            // A single pass finds the previously checked index and sets isCheck true only on the
            // tapped row, false on all others.
            for (index in taskList.indices) {
                val inspectTask = taskList[index]
                if (inspectTask.isCheck) {
                    // A tap on the already checked row returns here, so there is no redraw and no
                    // callback; with one row checked, earlier rows were already false.
                    if (index == holder.adapterPosition) {
                        return@setOnClickListener
                    }
                    oldSelectPosition = index
                }
                inspectTask.isCheck = index == holder.adapterPosition
            }

            notifyItemChanged(holder.adapterPosition)
            if (oldSelectPosition >= 0) {
                notifyItemChanged(oldSelectPosition)
            }
            // item was captured at bind time, so the callback gets the task bound to this row.
            listener.onTaskChecked(holder.adapterPosition, type, item)
        }
    }

    override fun getItemCount(): Int {
        return taskList.size
    }

    interface TaskClickListener {
        fun onTaskChecked(
            position: Int,
            type: String,
            inspectTask: CydeTroSingleHomeTaskWrapper
        )
    }
}
