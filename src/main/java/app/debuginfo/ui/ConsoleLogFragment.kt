/*
 * Shows console output strings, passed in the arguments under "consoleData", as a list below a
 * header that shows the "title" argument. The setup runs in the same order as the call log page:
 * inflate, find the views and set the header, then attach the adapter. All views are held as
 * nullable fields, so a missing view ID leaves that part unset instead of throwing. Long-pressing
 * the header copies the title and shows a toast, while a plain tap does nothing.
 */
package app.debuginfo.ui

import utils.ClipboardUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrolia.debuginfo.R
import adapters.ConsoleLogAdapter

class ConsoleLogFragment : Fragment() {

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var urlText = ""

    private var adapter: ConsoleLogAdapter? = null

    private fun initRecyclerView() {
        val data = arguments?.getStringArrayList("consoleData")
        // A null or empty list attaches no adapter, so the list stays blank.
        if (data?.isNotEmpty() == true) {
            adapter = ConsoleLogAdapter(data)
            val layoutManager = LinearLayoutManager(context)
            recyclerView?.apply {
                this.layoutManager = layoutManager
                this.adapter = this@ConsoleLogFragment.adapter
                smoothScrollToPosition(0)
            }
        }
    }

    private fun initViews() {
        // Must be looked up before initRecyclerView runs, which only configures the list when this
        // field is non-null.
        recyclerView = rootView?.findViewById(R.id.rvConsoleLog)
        urlText = arguments?.getString("title") ?: ""
        val urlView = rootView?.findViewById<TextView>(R.id.tvUrl)
        urlView?.apply {
            setOnClickListener {
            }
            setOnLongClickListener {
                ClipboardUtil.copyToClipboard(it.context, urlText)
                Toast.makeText(this@ConsoleLogFragment.context, "url已复制！", Toast.LENGTH_SHORT).show()
                true
            }
            text = urlText
        }
        initRecyclerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_console_log, container, false)
        initViews()
        return rootView
    }
}
