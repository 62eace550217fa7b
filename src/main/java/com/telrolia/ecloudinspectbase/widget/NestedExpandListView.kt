package com.telrolia.ecloudinspectbase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/** An expandable list that is as tall as its content, to sit inside the report form's scrolling list. */
class NestedExpandListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandableListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
