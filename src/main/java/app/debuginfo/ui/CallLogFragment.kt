/*
 * Shows a list of call log records taken from the fragment arguments under "callLogData", below a
 * header that shows the "title" argument. onCreateView inflates the layout and stores it in
 * rootView, then initViews binds the header and ends by calling initRecyclerView, which fills the
 * list. Tapping the header scrolls the list back to the top, and long-pressing it copies the title
 * to the clipboard and shows a toast.
 */
package app.debuginfo.ui

import calllog.CallLogAdapter
import utils.ClipboardUtil
import model.CallLogRecord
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

class CallLogFragment : Fragment() {

    /**
     * Holds the "title" argument, or an empty string when the arguments or the key are missing.
     * The long-click handler reads it later, so it keeps whatever value it had when the view was
     * set up.
     */
    private var urlText = ""
    private var adapter: CallLogAdapter? = null
    private lateinit var rootView: View
    private lateinit var rvCallRecord: RecyclerView
    private lateinit var tvUrl: TextView

    private fun initRecyclerView() {
        val list = arguments?.getParcelableArrayList<CallLogRecord>("callLogData")
        // A null or empty list leaves the RecyclerView without an adapter, so the page stays
        // blank.
        if (list?.isNotEmpty() == true) {
            adapter = CallLogAdapter(list)
            val layoutManager = LinearLayoutManager(context)
            rvCallRecord.apply {
                this.layoutManager = layoutManager
                this.adapter = this@CallLogFragment.adapter
                smoothScrollToPosition(0)
            }
        }
    }

    private fun initViews() {
        arguments?.getString("title").let {
            urlText = it ?: ""
        }
        rvCallRecord = rootView.findViewById(R.id.rvCallRecord)
        tvUrl = rootView.findViewById(R.id.tvUrl)
        tvUrl.apply {
            setOnClickListener {
                // Scrolls back to index 0, where the first record passed in is shown.
                rvCallRecord.smoothScrollToPosition(0)
            }
            setOnLongClickListener {
                ClipboardUtil.copyToClipboard(it.context, urlText)
                Toast.makeText(this@CallLogFragment.context, "url已复制！", Toast.LENGTH_SHORT).show()
                true
            }
            text = urlText
        }
        // Runs only after rvCallRecord is assigned above, because initRecyclerView reads that
        // lateinit field and would throw if it were still unset.
        initRecyclerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView must be assigned before initViews, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_call_record_debug, container, false)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
