/*
 * Lists the HTTP calls recorded in RequestDatabase in a RecyclerView, one row per call with its
 * URL, method, status, content type, duration, size and date. onCreateView attaches the adapter
 * and starts loadRequests. loadRequests reads and converts the records on a background thread,
 * then swaps them into the shared records list on the UI thread. The adapter reads that same list,
 * so the list is only changed on the UI thread. Tapping a row toggles a JSON dump of the whole
 * captured record below it, and clearRequests empties only what is on screen.
 */
package app.debuginfo.network

import adapter.AdapterRequestRecordDataWrapper
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.debuginfo.R
import com.telrolia.debuginfo.initializer.RequestCaptureInitializer
import inspect.data.RequestStatisticsData
import storage.RequestDatabase
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.IdentityHashMap
import java.util.Locale
import kotlin.concurrent.thread

/**
 * The captured HTTP calls from RequestDatabase, newest first. Tapping a row shows or hides the
 * whole record (headers and bodies).
 */
class NetworkRequestFragment : Fragment() {

    /**
     * Shared by the loader and the adapter: the adapter holds this same list, so replacing its
     * contents and calling notifyDataSetChanged is how new data reaches the screen.
     */
    private val records = mutableListOf<AdapterRequestRecordDataWrapper>()
    private val adapter = RequestRecordAdapter(records)
    /**
     * Null whenever there is no view; loadRequests checks it to drop results that arrive after
     * onDestroyView.
     */
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_network_request, container, false)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rvNetworkRequest).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NetworkRequestFragment.adapter
        }
        loadRequests()
        return rootView
    }

    override fun onDestroyView() {
        // Detaching lets the RecyclerView release its view holders. The adapter is a field and
        // outlives the view, and a recreated view attaches it again.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * Reads the database off the main thread and shows the result if the view still exists.
     */
    private fun loadRequests() {
        // Taken before the thread starts, because requireContext throws once the fragment is
        // detached. The application context is enough for the string and size formatting in
        // toAdapterData.
        val appContext = requireContext().applicationContext
        thread(name = "debuginfo-requests") {
            // Conversion happens here, off the main thread, so the UI thread only copies the
            // finished list.
            val loaded = RequestDatabase.getInstance().loadRecords().map { it.toAdapterData(appContext) }
            // activity is null once the fragment is detached, and then the loaded result is simply
            // dropped.
            activity?.runOnUiThread {
                if (recyclerView != null) {
                    records.clear()
                    records.addAll(loaded)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Empties the list shown; the caller clears the database itself.
     */
    fun clearRequests() {
        // Runs on the caller's thread, so call it on the UI thread, because the adapter reads this
        // list while drawing.
        records.clear()
        adapter.notifyDataSetChanged()
    }

    private fun RequestStatisticsData.toAdapterData(context: android.content.Context): AdapterRequestRecordDataWrapper {
        // Built per call, since SimpleDateFormat instances are not meant to be shared across
        // threads and this runs on the loader thread.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return AdapterRequestRecordDataWrapper(
            url = generalInfo.url,
            method = generalInfo.requestMethod,
            status = generalInfo.statusCode.toString(),
            contentType = generalInfo.contentType,
            duration = requestDuration?.let {
                // A record without duration data shows an empty duration cell.
                context.getString(R.string.debuginfo_duration_format, it.totalDuration)
            } ?: "",
            size = Formatter.formatShortFileSize(context, generalInfo.bodySize),
            date = dateFormat.format(Date(generalInfo.requestDate)),
            fullData = this
        )
    }

    private class RequestRecordAdapter(private val data: List<AdapterRequestRecordDataWrapper>) :
        RecyclerView.Adapter<RequestRecordAdapter.ViewHolder>() {

        /** Rows whose full record is shown, by identity so a reload or clear drops them. */
        private val expanded: MutableSet<AdapterRequestRecordDataWrapper> =
            Collections.newSetFromMap(IdentityHashMap())

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvUrl: TextView = itemView.findViewById(R.id.tvUrl)
            val tvMethod: TextView = itemView.findViewById(R.id.tvMethod)
            val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
            val tvContentType: TextView = itemView.findViewById(R.id.tvContentType)
            val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
            val tvSize: TextView = itemView.findViewById(R.id.tvSize)
            val tvDate: TextView = itemView.findViewById(R.id.tvDate)
            val tvDetail: TextView = itemView.findViewById(R.id.tvDetail)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_network_request, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.tvUrl.text = item.url
            holder.tvMethod.text = item.method
            holder.tvStatus.text = item.status
            holder.tvContentType.text = item.contentType
            holder.tvDuration.text = item.duration
            holder.tvSize.text = item.size
            holder.tvDate.text = item.date
            // An expanded row serializes its full record with the shared Gson on every bind. A
            // collapsed row clears the text, so a recycled holder shows nothing left over from
            // another row.
            if (item in expanded) {
                holder.tvDetail.text = RequestCaptureInitializer.gson.toJson(item.fullData)
                holder.tvDetail.visibility = View.VISIBLE
            } else {
                holder.tvDetail.text = ""
                holder.tvDetail.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                // remove returns false when the row was not expanded, so this one line toggles:
                // expanded rows collapse and the others expand.
                if (!expanded.remove(item)) expanded.add(item)
                // Rebinding only this row applies the new state.
                notifyItemChanged(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int = data.size
    }
}
