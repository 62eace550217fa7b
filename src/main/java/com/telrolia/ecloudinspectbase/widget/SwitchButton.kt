package com.telrolia.ecloudinspectbase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * The switch of a report form's switch line, showing the texts of its two states; its state can
 * be set without telling the listener (when a saved report is shown again).
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {

    private var listener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setSwitchText(onText: CharSequence?, offText: CharSequence?) {
        textOn = onText
        textOff = offText
        showText = true
        text = if (isChecked) onText else offText
    }

    fun setCheckedImmediatelyNoEvent(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        text = if (checked) textOn else textOff
        super.setOnCheckedChangeListener(listener)
    }
}
