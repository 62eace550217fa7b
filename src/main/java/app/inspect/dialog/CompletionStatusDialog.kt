package app.inspect.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogCompletionStatusBinding
import base.BaseDialogFragment2

/**
 * Close and confirm both just dismiss. No result is reported back.
 */
class CompletionStatusDialog : BaseDialogFragment2() {
    private lateinit var binding: CydetroDialogCompletionStatusBinding

    private var completionStatus: CydeTroUserInfoResponse? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.cydetro_dialog_completion_status, container, false)
        binding = CydetroDialogCompletionStatusBinding.bind(view)
        refreshContent()
        bindListeners()
        return binding.root
    }

    private fun bindListeners() {
        binding.ivCloseDialog.setOnClickListener { onCloseClick(it) }
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    private fun refreshContent() {
        updateViews()
    }

    fun updateViews() {
    }

    /**
     * Can be called before or after the view exists. Before, refreshContent in createContentView
     * picks the value up. The isInitialized check avoids touching binding before it is set.
     */
    fun setCompletionStatus(completionStatus: CydeTroUserInfoResponse?) {
        this.completionStatus = completionStatus
        if (this::binding.isInitialized) {
            updateViews()
        }
    }
}
