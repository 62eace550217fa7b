/*
 * Holds every text, colour, visibility and listener in fields and copies them onto the inflated
 * layout in bindViews. Each setter runs through update, which writes the field and then rebinds at
 * once if a view exists. Setters therefore work both before the dialog is shown, with values
 * applied when createContentView calls bindViews, and while it is on screen. Most setters are
 * aliases that forward to one of a few underlying ones and return the same dialog for chaining.
 */
package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrolia.dialog.R

/**
 * Title, message and one or two buttons. With two buttons the first is cancel and the second
 * confirm (texts, listeners and colours follow that order); with one text or listener only confirm
 * is shown. A button without a listener just dismisses the dialog.
 */
class ConfirmDialog : BaseDialogFragment() {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var messageColor: Int? = null
    private var cancelText: CharSequence? = null
    private var confirmText: CharSequence? = null
    private var cancelColor: Int? = null
    private var confirmColor: Int? = null
    private var cancelListener: View.OnClickListener? = null
    private var confirmListener: View.OnClickListener? = null
    private var cancelVisible = true
    /**
     * Set only between createContentView and onDestroyView. While it is null, bindViews returns at
     * once, so setters just store their values.
     */
    private var contentView: View? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_confirm, container, false)
        contentView = view
        view.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
            // The fallback dismiss runs only when no listener is set, because onClick returns
            // Unit, not null. A listener that is set must therefore close the dialog itself if
            // that is wanted.
            cancelListener?.onClick(it) ?: dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.dialog_confirm).setOnClickListener {
            confirmListener?.onClick(it) ?: dismissAllowingStateLoss()
        }
        bindViews()
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Sets the width to four fifths of the screen with integer division, e.g. 1080 × 4 / 5
            // = 864 px, and the height to the content; the default window background is replaced
            // by a transparent one.
            it.setLayout(resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        contentView = null
        super.onDestroyView()
    }

    private fun bindViews() {
        val view = contentView ?: return
        val titleView = view.findViewById<TextView>(R.id.dialog_title)
        titleView.text = title
        // Title and message are set to GONE when null or empty, so an unset one takes no space.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val messageView = view.findViewById<TextView>(R.id.dialog_message)
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null text or colour leaves the view's current value in place rather than clearing it,
        // e.g. setConfirmText(null) after "OK" keeps "OK" on screen.
        messageColor?.let { messageView.setTextColor(it) }
        val cancelView = view.findViewById<TextView>(R.id.dialog_cancel)
        cancelText?.let { cancelView.text = it }
        cancelColor?.let { cancelView.setTextColor(it) }
        // Only cancel is shown or hidden here; confirm's visibility is never changed.
        cancelView.visibility = if (cancelVisible) View.VISIBLE else View.GONE
        val confirmView = view.findViewById<TextView>(R.id.dialog_confirm)
        confirmText?.let { confirmView.text = it }
        confirmColor?.let { confirmView.setTextColor(it) }
    }

    private fun update(block: () -> Unit): ConfirmDialog {
        block()
        bindViews()
        return this
    }

    fun setTitle(title: CharSequence?) = update { this.title = title }

    fun setTitleText(title: CharSequence?) = setTitle(title)

    fun setMessage(message: CharSequence?) = update { this.message = message }

    fun setContent(content: CharSequence?) = setMessage(content)

    fun setContentText(content: CharSequence?) = setMessage(content)

    fun setContentColor(color: Int) = update { messageColor = color }

    fun setButtonTexts(vararg texts: CharSequence?) = update {
        // Two or more texts fill cancel then confirm and show cancel, ignoring extras. One text
        // goes to confirm and hides cancel. An empty call changes nothing but still rebinds.
        if (texts.size >= 2) {
            cancelText = texts[0]
            confirmText = texts[1]
            cancelVisible = true
        } else if (texts.size == 1) {
            confirmText = texts[0]
            cancelVisible = false
        }
    }

    fun setButtonText(vararg texts: CharSequence?) = setButtonTexts(*texts)

    fun setButtons(vararg texts: CharSequence?) = setButtonTexts(*texts)

    fun setConfirmText(text: CharSequence?) = update { confirmText = text }

    fun setPositiveText(text: CharSequence?) = setConfirmText(text)

    fun setCancelBtnVisible(visible: Boolean) = update { cancelVisible = visible }

    fun setButtonListeners(vararg listeners: View.OnClickListener?) = update {
        // Unlike the texts, a single listener sets only confirm and leaves cancel's listener and
        // visibility as they were; listeners beyond two are ignored.
        if (listeners.size >= 2) {
            cancelListener = listeners[0]
            confirmListener = listeners[1]
        } else if (listeners.size == 1) {
            confirmListener = listeners[0]
        }
    }

    fun setButtonClickListeners(vararg listeners: View.OnClickListener?) = setButtonListeners(*listeners)

    fun setClickListeners(vararg listeners: View.OnClickListener?) = setButtonListeners(*listeners)

    fun setListeners(vararg listeners: View.OnClickListener?) = setButtonListeners(*listeners)

    fun setOnButtonClick(vararg listeners: View.OnClickListener?) = setButtonListeners(*listeners)

    fun setOnButtonClickListener(vararg listeners: View.OnClickListener?) = setButtonListeners(*listeners)

    fun setConfirmListener(listener: View.OnClickListener?) = update { confirmListener = listener }

    fun setOnConfirmListener(listener: View.OnClickListener?) = setConfirmListener(listener)

    fun setOnConfirmClickListener(listener: View.OnClickListener?) = setConfirmListener(listener)

    fun setOnPositiveClickListener(listener: View.OnClickListener?) = setConfirmListener(listener)

    /** Text colours of cancel and confirm. */
    fun setButtonColors(cancel: Int, confirm: Int) = update {
        cancelColor = cancel
        confirmColor = confirm
    }

    fun setButtonTextColors(cancel: Int, confirm: Int) = setButtonColors(cancel, confirm)

    fun setButtonTextColor(cancel: Int, confirm: Int) = setButtonColors(cancel, confirm)

    fun setTextColors(cancel: Int, confirm: Int) = setButtonColors(cancel, confirm)

    fun setConfirmButtonColor(color: Int) = update { confirmColor = color }

    fun setConfirmColor(color: Int) = setConfirmButtonColor(color)

    /**
     * Not routed through update, as nothing it changes is read by bindViews.
     */
    fun setCancelOutside(isCancel: Boolean): ConfirmDialog {
        setCanceledOnTouchOutside(isCancel)
        return this
    }
}
