/*
 * A form item that holds one date-time value as a "yyyy-MM-dd HH:mm:ss" string in selectedTime and
 * lets the user change it through a date picker dialog. On setup it takes the value from the saved
 * show JSON if there is one, and falls back to the current time when the config has no itemValue.
 * Every change goes through updateStatus, which writes the time into the show and server JSON
 * objects and stores both back on mainBodyItemConfig.itemValue. initData later reads that same
 * show JSON back.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import util.DateFormats
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.telrolia.dialog.datepicker.DatePickerDialog
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTimeSelectorBinding
import org.json.JSONObject

/**
 * desc   : 自定义辅助控件：时间选择器
 */
class IssueTimeSelectorItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueTimeSelectorBinding>(context, attrs), View.OnClickListener {

    /**
     * 当前已选时间，格式：yyyy-MM-dd HH:mm:ss
     */
    private var selectedTime = ""
    /**
     * Kept only while a picker is open, so a second tap can tell that one is already showing. The
     * dismiss listener sets it back to null.
     */
    private var datePickerDialog: DatePickerDialog? = null

    override fun initViews() {

    }

    override fun hasRequiredValue(): Boolean
        = true

    override fun initData() {
        // Looks up the show JSON under the time selector type key, which is the key updateStatus
        // writes to. An empty or missing value leaves selectedTime and the label unchanged.
        mainBodyItemConfig?.itemValue?.show?.let {
            val showTime = JSONObject(it).optString(IssueItemViewType.TYPE_TIME_SELECTOR.type)
            if (!TextUtils.isEmpty(showTime)) {
                selectedTime = showTime
                mainBodyViewBinding.tvItemContent.text = selectedTime
                // Passes true because this call restores a saved value, while the default and
                // picker paths pass false.
                updateStatus(true)
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.let { mainBodyItemConfig ->
            mainBodyViewBinding.tvItemName.text = if (mainBodyItemConfig.required == false) {
                mainBodyItemConfig.name
            } else {
                // The text becomes name + " *", and the span covers only the asterisk. For the
                // name "Time" (length 4) the text is "Time *" and the span runs from 5 to 6.
                SpannableStringBuilder().append(mainBodyItemConfig.name).append(" *").apply {
                    this.setSpan(
                        ForegroundColorSpan(Color.RED),
                        mainBodyItemConfig.name.length + 1,
                        mainBodyItemConfig.name.length + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // When the config has no itemValue, the field starts at the current time. updateStatus
            // then creates an itemValue, so this default is applied only while none exists.
            if (mainBodyItemConfig.itemValue == null) {
                selectedTime = DateFormats.getLongDateFormatInstance().format(DateFormats.getNowDate())
                mainBodyViewBinding.tvItemContent.text = selectedTime
                updateStatus(false)
            }

            // When editing is off, the listener is cleared so that taps do nothing.
            if (editEnable) {
                mainBodyViewBinding.tvItemContent.setOnClickListener(this)
            } else {
                mainBodyViewBinding.tvItemContent.setOnClickListener(null)
            }
        }
    }

    override fun onClick(v: View?) {
        // show date picker dialog
        val activity = context
        // The picker needs the activity's supportFragmentManager. If the context is any other
        // type, the click does nothing.
        if (activity is BaseIssueActivity<*, *>) {
            if (datePickerDialog?.isShowing() == true) {
                // 如果已经显示了就不重复显示了
                return
            }

            datePickerDialog = DatePickerDialog()
            datePickerDialog?.setType(5)

            // Each parse is wrapped on its own, so a failed parse skips only that setter. For
            // example, an empty selectedTime leaves the picker without a preset date but still
            // sets the start and end dates.
            runCatching {
                datePickerDialog?.setStartDate(DateFormats.getLongDateFormatInstance().parse("1970-01-01 00:00:00"))
            }
            runCatching {
                datePickerDialog?.setEndDate(DateFormats.getLongDateFormatInstance().parse("2099-12-31 23:59:59"))
            }
            runCatching {
                datePickerDialog?.setSelectedDate(DateFormats.getLongDateFormatInstance().parse(selectedTime))
            }
            datePickerDialog?.setOnDateSelectedListener {
                // The picked date is formatted back into the same long pattern, and
                // updateStatus(false) stores it as the item's value.
                selectedTime = DateFormats.getLongDateFormatInstance().format(it)
                mainBodyViewBinding.tvItemContent.text = selectedTime
                updateStatus(false)
            }
            datePickerDialog?.setOnDismissListener {
                datePickerDialog = null
            }
            datePickerDialog?.showDialog(activity.supportFragmentManager)
        }
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        // The same selectedTime goes into the show JSON under the type key and into the server
        // JSON under the config key. Nothing goes to the server JSON when the config has no key.
        showJsonObject.put(IssueItemViewType.TYPE_TIME_SELECTOR.type, selectedTime)
        mainBodyItemConfig?.key?.let {
            serverJsonObject.put(it, selectedTime)
        }

        // store to mainBodyItemConfig.
        mainBodyItemConfig?.itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }
}
