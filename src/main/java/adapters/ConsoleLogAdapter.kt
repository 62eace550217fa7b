/*
 * Shows a list of strings one per row, setting each row's tvConsoleLog text to the string at its
 * position. The adapter keeps the list it was given and reads its size on every call, so the count
 * follows the list as it grows, but nothing here notifies the RecyclerView of changes.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.debuginfo.R

/**
 * One row per console line of a web page, in the order the page wrote them.
 */
class ConsoleLogAdapter(private val data: List<String>) :
    RecyclerView.Adapter<ConsoleLogAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvConsoleLog: TextView = itemView.findViewById(R.id.tvConsoleLog)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_console_log, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvConsoleLog.text = data[position]
    }

    override fun getItemCount(): Int = data.size
}
