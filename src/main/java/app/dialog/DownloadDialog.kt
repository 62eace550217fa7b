/*
 * A dialog that cannot be cancelled, showing a title, a progress bar, a progress text and a single
 * button. Each setter stores its value and, through update, pushes every value into the views if
 * the content view exists. createContentView pushes them again after inflating, so values set
 * before showing still appear. The button runs the listener set through any of the three listener
 * setters, or dismisses the dialog when none is set. Setters return the dialog, so calls can be
 * chained.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.telrolia.ecloudbase.R
import dialog.BaseDialogFragment

/**
 * A download under way: title, progress bar with its text, and one button (cancel). Setters may
 * be called before or while it shows.
 */
class DownloadDialog : BaseDialogFragment() {
    private var title: CharSequence? = null
    private var progress = 0
    private var progressText: CharSequence? = null
    private var buttonText: CharSequence? = null
    private var buttonListener: View.OnClickListener? = null
    private var contentView: View? = null

    init {
        // Back presses and outside taps do not close it; the button or the caller must.
        isCancelable = false
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_download, container, false)
        contentView = view
        view.findViewById<View>(R.id.download_button).setOnClickListener {
            // With no listener the click dismisses; the state-loss variant does not fail if the
            // host's state has already been saved.
            buttonListener?.onClick(it) ?: dismissAllowingStateLoss()
        }
        bindViews()
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is four fifths of the screen: on a 1080-pixel-wide display, 1080 * 4 / 5 = 864
            // pixels. Height follows the content.
            it.setLayout(resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        // Cleared so bindViews stops writing to views that are gone; later setters just store
        // their values.
        contentView = null
        super.onDestroyView()
    }

    private fun bindViews() {
        val view = contentView ?: return
        view.findViewById<TextView>(R.id.download_title).text = title
        view.findViewById<ProgressBar>(R.id.download_progress).progress = progress
        view.findViewById<TextView>(R.id.download_progress_text).text = progressText
        // Only a button text that has been set replaces the layout's own label.
        buttonText?.let { view.findViewById<TextView>(R.id.download_button).text = it }
    }

    private fun update(block: () -> Unit): DownloadDialog {
        block()
        bindViews()
        return this
    }

    fun setTitle(title: CharSequence?) = update { this.title = title }

    fun setProgress(progress: Int) = update { this.progress = progress }

    fun getProgress() = progress

    fun setProgressText(text: CharSequence?) = update { progressText = text }

    fun setButtonText(text: CharSequence?) = update { buttonText = text }

    fun setCancelText(text: CharSequence?) = setButtonText(text)

    fun setOnButtonClickListener(listener: View.OnClickListener?) = update { buttonListener = listener }

    fun setCancelListener(listener: View.OnClickListener?) = setOnButtonClickListener(listener)

    fun setOnCancelClickListener(listener: View.OnClickListener?) = setOnButtonClickListener(listener)

}
