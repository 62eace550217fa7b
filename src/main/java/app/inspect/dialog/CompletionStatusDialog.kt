/*
 * Shows a summary of the day's patrol completion taken from a CydeTroUserInfoResponse. It displays
 * the day's status, the amount done and not done for the morning and the afternoon, each with a
 * valid or invalid icon, and the rules joined into one line. The data can arrive before or after
 * the view is created: setCompletionStatus stores it and redraws only once the binding exists, and
 * createContentView draws whatever has been stored so far. Both buttons simply dismiss the dialog.
 */
package app.inspect.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrolia.inspect_for_cydetro.R
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.databinding.CydetroDialogCompletionStatusBinding
import base.BaseDialogFragment2
import java.text.DecimalFormat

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

    /**
     * Today's status, the morning's and the afternoon's patrols done and not done (marked valid
     * when none is left), and the day's goals.
     */
    fun updateViews() {
        // If no status has been set, the layout's own text and icons are left unchanged.
        val status = completionStatus ?: return
        // "0.#" keeps at most one decimal and drops a trailing zero, so 2.0 is shown as "2" and
        // 1.26 as "1.3".
        val count = DecimalFormat("0.#")
        // A null todayStatus is shown as "-"; a null amount below counts as 0.
        binding.tvTitle.text = "今日巡河状态：${status.todayStatus ?: "-"}"
        binding.tvFirstStatus.text = "上午 已巡：${count.format(status.amTime ?: 0.0)} 未巡：${count.format(status.amUndoneTime ?: 0.0)}"
        // The invalid icon appears only when the undone amount is above zero: 0.5 gives the
        // invalid icon, while 0 or null gives the valid one. The afternoon row follows the same
        // rule.
        binding.ivFirstStatus.setImageResource(if ((status.amUndoneTime ?: 0.0) > 0) R.mipmap.ic_status_invalid else R.mipmap.ic_status_valid)
        binding.tvSecondStatus.text = "下午 已巡：${count.format(status.pmTime ?: 0.0)} 未巡：${count.format(status.pmUndoneTime ?: 0.0)}"
        binding.ivSecondStatus.setImageResource(if ((status.pmUndoneTime ?: 0.0) > 0) R.mipmap.ic_status_invalid else R.mipmap.ic_status_valid)
        // Each rule is written as label, value and unit with no spaces between them, and the rules
        // are separated by a full-width comma; an empty rules list gives empty text.
        binding.tvDetailInfo.text = status.rules.joinToString("，") { "${it.label}${it.value}${it.unit}" }
    }

    fun setCompletionStatus(completionStatus: CydeTroUserInfoResponse?) {
        this.completionStatus = completionStatus
        // This check is needed because the setter may run before createContentView, and reading
        // the lateinit binding earlier would throw; the stored value is drawn later by
        // refreshContent.
        if (this::binding.isInitialized) {
            updateViews()
        }
    }
}
