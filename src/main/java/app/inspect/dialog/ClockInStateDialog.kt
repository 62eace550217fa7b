/*
 * Lists the clock-in points of one inspection record, with a single button that closes the dialog.
 * The record is read from the fragment arguments under the key "inspectParcelable". Creating the
 * view starts loadClockInList, which queries ClockInPointRepository on the IO dispatcher and then
 * sets up the RecyclerView on the main thread.
 */
package app.inspect.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogClockInStateBinding
import inspect.adapter2.ClockInStateAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import entity.InspectRecord
import base.BaseDialogFragment2
import app.inspect.cydetro.ClockInPointRepository

class ClockInStateDialog : BaseDialogFragment2() {
    private lateinit var binding: CydetroDialogClockInStateBinding
    private var adapter: ClockInStateAdapter? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.cydetro_dialog_clock_in_state, container, false)
        binding = CydetroDialogClockInStateBinding.bind(view)
        bindViews()
        return binding.root
    }

    private fun bindViews() {
        binding.btnConfirm.setOnClickListener { onCloseClick(it) }
        loadClockInList()
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Public; each call fetches again and replaces the adapter with a new one.
     */
    fun loadClockInList() {
        val inspectRecord = arguments?.let {
            it.getParcelable<InspectRecord>("inspectParcelable")
        }
        // Without that argument nothing is fetched and the list stays empty.
        inspectRecord?.let { record ->
            lifecycleScope.launch {
                val clockInList = withContext(Dispatchers.IO) {
                    ClockInPointRepository.fetchClockInPoints(record)
                }
                /**
                 * The layout manager and adapter are attached only once the data has arrived, and
                 * the result is copied into a mutable list for the adapter.
                 */
                adapter = ClockInStateAdapter(clockInList.toMutableList())
                binding.rvClockInList.layoutManager = LinearLayoutManager(context)
                binding.rvClockInList.adapter = adapter
            }
        }
    }
}
