/*
 * Shows a single-line text field for an issue report entry and keeps the entry's stored value in
 * step with what is typed. initListeners sets the label, hint, preset text, input type and enabled
 * state from the item config, and, when editing is allowed, adds a watcher that calls updateStatus
 * after each change. updateStatus copies the text into the display and server JSON and stores both
 * as itemValue, which initData reads back.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueLineEditLayoutBinding
import org.json.JSONObject

/**
 * 问题上报的条目-输入框条目
 */
class IssueLineEditItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueLineEditLayoutBinding>(context, attrs) {

    /**
     * 输入框内容监听器
     */
    private var textWatcher: TextWatcher? = null

    override fun initViews() {}

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        // The display JSON keeps the text under the line-edit type name, the same key initData
        // reads back; the server JSON is only written when the config has a key.
        showJsonObject.put(IssueItemViewType.TYPE_LINE_EDIT.type, mainBodyViewBinding.etItem.text.toString())
        mainBodyItemConfig?.key?.let {
            serverJsonObject.put(it, mainBodyViewBinding.etItem.text.toString())
        }
        mainBodyItemConfig?.itemValue = ItemValue(
            showJsonObject.toString(),
            serverJsonObject.toString()
        )
    }

    override fun hasRequiredValue(): Boolean {
        // A null Editable counts as empty, so this is true only when there is at least one
        // character; whitespace still counts.
        return !(mainBodyViewBinding.etItem.text?.isEmpty() ?: true)
    }

    override fun initData() {
        // With no saved display JSON nothing happens. Saved non-empty text is restored and saved
        // again through updateStatus(true); otherwise a read-only field loses its hint.
        mainBodyItemConfig?.itemValue?.show?.let {
            val showJsonObject = JSONObject(it)
            val value = showJsonObject.optString(IssueItemViewType.TYPE_LINE_EDIT.type)
            if (!TextUtils.isEmpty(value)) {
                mainBodyViewBinding.etItem.setText(value)
                updateStatus(true)
            } else {
                if (!editEnable) {
                    mainBodyViewBinding.etItem.hint = ""
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.let { mainBodyItemConfig ->
            mainBodyItemConfig.name.split("_").takeIf { it.isNotEmpty() }?.run {
                // The name packs label and hint as "label_hint": "Depth_Enter meters" gives label
                // "Depth" and hint "Enter meters". Only an explicit required == false drops the
                // red star.
                mainBodyViewBinding.tvItemName.text =
                    if (mainBodyItemConfig.required == false) {
                        get(0)
                    } else {
                        SpannableStringBuilder().apply {
                            append(get(0)).append(" *")
                            // The span covers just the star: "Depth" becomes "Depth *", and
                            // indices 6 to 7 colour the '*'.
                            setSpan(
                                ForegroundColorSpan(Color.RED),
                                this@run[0].length + 1,
                                this@run[0].length + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
            }
            if (mainBodyItemConfig.name.split("_").size > 1) {
                val hintText = mainBodyItemConfig.name.split("_")[1]
                if (hintText.isNotEmpty()) {
                    mainBodyViewBinding.etItem.hint = hintText
                }
            }
            // The preset value is set before this call adds its watcher.
            val valueText = mainBodyItemConfig.value
            if (!valueText.isNullOrEmpty()) {
                mainBodyViewBinding.etItem.setText(mainBodyItemConfig.value)
            }
            // Only the mode "number" gives a numeric keyboard; any other or missing mode gives
            // plain text.
            if (mainBodyItemConfig.mode == "number") {
                mainBodyViewBinding.etItem.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                mainBodyViewBinding.etItem.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        mainBodyViewBinding.etItem.isEnabled = editEnable

        // When editable, every finished edit is saved through updateStatus(false); otherwise a
        // watcher kept from an earlier call is removed.
        if (editEnable) {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    updateStatus(false)
                }
            }
            mainBodyViewBinding.etItem.addTextChangedListener(textWatcher)
        } else {
            textWatcher?.let {
                mainBodyViewBinding.etItem.removeTextChangedListener(it)
            }
        }
    }
}
