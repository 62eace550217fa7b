/*
 * Binds a list of CallLogRecord entries to rows inflated from item_call_log, and each ViewHolder
 * keeps its row's four text views. The adapter only reads the list by position and never changes
 * it, so whoever owns the list has to notify the adapter of any change.
 */
package calllog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.debuginfo.R
import model.CallLogRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row per JSAPI call: time and method, then the parameters and the result as passed.
 */
class CallLogAdapter(private val data: List<CallLogRecord>) :
    RecyclerView.Adapter<CallLogAdapter.ViewHolder>() {

    /**
     * One formatter serves all rows. record.time goes through Date(long), so it is read as epoch
     * milliseconds and shown in the device's time zone, down to the millisecond.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMethod: TextView = itemView.findViewById(R.id.tvMethod)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvParams: TextView = itemView.findViewById(R.id.tvParams)
        val tvResult: TextView = itemView.findViewById(R.id.tvResult)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = data[position]
        val res = holder.itemView.resources
        holder.tvMethod.text = record.method
        holder.tvTime.text = dateFormat.format(Date(record.time))
        // A null params or result becomes an empty string passed into the string resource, so the
        // label text still shows with nothing after it.
        holder.tvParams.text = res.getString(R.string.debuginfo_call_params, record.params ?: "")
        holder.tvResult.text = res.getString(R.string.debuginfo_call_result, record.result ?: "")
    }

    override fun getItemCount(): Int = data.size
}
