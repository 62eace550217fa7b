/*
 * Shows one free-text field of an issue form and keeps its text in the item's saved value.
 * initListeners builds the title and hint from the configured name and fills any preset value.
 * When editing is allowed, it also attaches a TextWatcher that calls updateStatus after every
 * edit. updateStatus writes the text into showJsonObject and, under the config key, into
 * serverJsonObject, then stores both strings in itemValue. initData reads the show JSON back into
 * the field.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueEditLyoutBinding
import org.json.JSONObject

/**
 * 输入框类型
 */
class IssueEditItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIssueItem<WidgetIssueEditLyoutBinding>(context, attrs, defStyleAttr) {

    /**
     * Held so a later read-only setup can detach the watcher that was added while editable.
     */
    private var textWatcher: TextWatcher? = null

    override fun initViews() {
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)

        // 更新showJsonObject
        showJsonObject.put(
            IssueItemViewType.TYPE_EDIT.type,
            mainBodyViewBinding.etIssueDetailInput.text.toString()
        )

        // 更新severJsonObject
        mainBodyItemConfig?.run {
            key?.let { serverJsonObject.put(it, mainBodyViewBinding.etIssueDetailInput.text.toString()) }
        }

        // 保存数据到itemValue
        mainBodyItemConfig?.apply {
            itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
        }
    }

    /**
     * Only zero-length text fails; text made of spaces still counts as filled.
     */
    override fun hasRequiredValue(): Boolean {
        return !TextUtils.isEmpty(mainBodyViewBinding.etIssueDetailInput.text)
    }

    override fun initData() {
        mainBodyItemConfig?.apply {
            itemValue?.show?.let {
                val editInputJson = JSONObject(it).optString(IssueItemViewType.TYPE_EDIT.type)
                if (!TextUtils.isEmpty(editInputJson)) {
                    mainBodyViewBinding.etIssueDetailInput.setText(editInputJson)
                    // Saves the restored text back into itemValue at once; when no text was saved
                    // and the item is read-only, the hint is cleared instead, so the empty field
                    // shows no prompt.
                    updateStatus(true)
                } else if (!editEnable) {
                    // 只读
                    mainBodyViewBinding.etIssueDetailInput.hint = ""
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.apply {
            // The part before the first underscore is the title and the second part is the hint:
            // "备注_请输入" gives the title "备注" and the hint "请输入", and any further parts are ignored.
            val nameParts = name.split("_")
            if (nameParts.isNotEmpty()) {
                // Required unless required is false; only the trailing asterisk is coloured red.
                mainBodyViewBinding.tvItemName.text = if (required == false) nameParts[0] else {
                    SpannableStringBuilder().apply {
                        append(nameParts[0])
                        append(" *")
                        setSpan(
                            ForegroundColorSpan(Color.RED),
                            nameParts[0].length + 1,
                            nameParts[0].length + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            if (nameParts.size > 1) {
                val hint = nameParts[1]
                if (hint.isNotEmpty()) {
                    mainBodyViewBinding.etIssueDetailInput.hint = hint
                }
            }
            // A preset value from the config is shown only when non-empty; saved text is restored
            // separately by initData.
            if (value.isNullOrEmpty().not()) {
                mainBodyViewBinding.etIssueDetailInput.setText(value)
            }
        }
        // Disabling the input keeps read-only items from being edited.
        mainBodyViewBinding.etIssueDetailInput.isEnabled = editEnable
        if (editEnable) {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each finished edit is saved immediately, so itemValue follows the field text
                // while the field is editable.
                override fun afterTextChanged(s: Editable?) {
                    updateStatus(false)
                }
            }
            mainBodyViewBinding.etIssueDetailInput.addTextChangedListener(textWatcher)
        } else {
            // Only a watcher kept from an earlier editable setup is removed; if none was attached,
            // nothing happens.
            textWatcher?.let {
                mainBodyViewBinding.etIssueDetailInput.removeTextChangedListener(it)
            }
        }
    }
}
