package com.telrolia.ecloudinspectbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that does not report the selection it makes by itself when it gets its adapter; only
 * the user's choice (or a selection the code sets) reaches the listener.
 */
class CleanFirstItemAutoSelectedSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs) {

    private var userListener: AdapterView.OnItemSelectedListener? = null
    private var skipNext = true

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        userListener = listener
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (skipNext) {
                    skipNext = false
                    return
                }
                userListener?.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                userListener?.onNothingSelected(parent)
            }
        })
    }

    override fun setSelection(position: Int) {
        skipNext = false
        super.setSelection(position)
    }
}
