/*
 * At view creation, builds a vertical column of centred text rows from the items, and each row
 * reports its index to the listener.
 */
package app.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import dialog.BaseDialogFragment

/**
 * A bottom list of choices (the capture choices of a report's media line): a tap hands the
 * choice's position to the listener.
 */
class ChoiceDialogFragment : BaseDialogFragment() {
    private var items: Array<String> = emptyArray()
    private var listener: ((Int) -> Unit)? = null

    /**
     * Set this before the view is created; the rows are built once from the array, so later
     * changes are not shown.
     */
    fun setItems(items: Array<String>) {
        this.items = items
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            items.forEachIndexed { position, item ->
                addView(TextView(context).apply {
                    text = item
                    gravity = Gravity.CENTER
                    // The padding is in raw pixels, not scaled by screen density.
                    setPadding(0, 36, 0, 36)
                    // The position is the item's index in items; with no listener set, the tap
                    // does nothing.
                    setOnClickListener { listener?.invoke(position) }
                })
            }
        }
    }
}
