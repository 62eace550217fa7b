/*
 * Builds its content in code: a vertical layout holding a DatePicker, a TimePicker and a confirm
 * button. The pickers start at the selected date, or at the current moment, and are bounded by the
 * optional start and end dates. createContentView reads the fields when it builds the view, so the
 * setters take effect only if called before that. On confirm it builds a Date from the pickers
 * with seconds and milliseconds at zero, passes it to the listener if one is set, and dismisses.
 */
package com.telrolia.dialog.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import dialog.BaseDialogFragment
import java.util.Calendar
import java.util.Date

/**
 * A dialog to pick a date (type 3) or a date with its time (type 5), between a start and an end,
 * that hands the picked moment to its listener.
 */
class DatePickerDialog : BaseDialogFragment() {
    /**
     * Only the value 5 shows and reads the time picker. Any other value yields the picked day at
     * 00:00.
     */
    private var type = 5
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var selectedDate: Date? = null
    private var listener: ((Date) -> Unit)? = null

    fun setType(type: Int) {
        this.type = type
    }

    fun setStartDate(date: Date?) {
        startDate = date
    }

    fun setEndDate(date: Date?) {
        endDate = date
    }

    fun setSelectedDate(date: Date?) {
        selectedDate = date
    }

    fun setOnDateSelectedListener(listener: (Date) -> Unit) {
        this.listener = listener
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // With no selected date, the calendar keeps the current time, so both pickers open on now.
        val calendar = Calendar.getInstance().apply { selectedDate?.let { time = it } }
        val datePicker = DatePicker(context).apply {
            init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null)
            startDate?.let { minDate = it.time }
            endDate?.let { maxDate = it.time }
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
            visibility = if (type == 5) View.VISIBLE else View.GONE
        }
        val confirm = Button(context).apply {
            text = "确定"
            setOnClickListener {
                // DatePicker months and Calendar months are both zero-based, so the month passes
                // through unchanged. For example, March 2 at 14:30 with type 5 becomes month index
                // 2, hour 14, minute 30 and second 0.
                val picked = Calendar.getInstance().apply {
                    set(datePicker.year, datePicker.month, datePicker.dayOfMonth,
                        if (type == 5) timePicker.hour else 0, if (type == 5) timePicker.minute else 0, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                listener?.invoke(picked.time)
                dismissAllowingStateLoss()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
            addView(confirm)
        }
    }
}
