/*
 * Shows one read-only text value on an issue form, chosen by the config's value field: the current
 * time, the current address, a bundle, group or note taken from the host activity, or the literal
 * text itself. With no saved itemValue, initListeners resolves the value in the activity's
 * lifecycleScope, shows it and calls updateStatus. With a saved itemValue, initData restores it
 * instead. currentText is the state these paths share: updateStatus writes it to the show JSON and
 * writes either that text or a parsed bundle id to the server JSON, then stores both as itemValue.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import app.core.AppConfig
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueBundleShowValue
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTextLayoutBinding
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.DateFormats

class IssueTextItem(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    BaseIssueItem<WidgetIssueTextLayoutBinding>(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    //当前内容：地址、时间或传递数据的JSON
    var currentText = ""

    override fun initViews() {

    }

    /**
     * Every branch puts currentText under the TYPE_TEXT key of the show JSON. Only the server
     * entry differs: the raw text for time and address, the parsed bundle id for bundle types.
     */
    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        if (mainBodyItemConfig?.value == "local_address") {
            showJsonObject.put(IssueItemViewType.TYPE_TEXT.type, currentText)
            mainBodyItemConfig?.key?.let {
                serverJsonObject.put(
                    it,
                    currentText
                )
            }
        } else if (mainBodyItemConfig?.value == "bundle_group_value") {
            showJsonObject.put(IssueItemViewType.TYPE_TEXT.type, currentText)
            mainBodyItemConfig?.key?.let {
                // The server gets only the id, while the show side keeps the full JSON, so
                // initData can later recover showValue from it.
                val issueBundleShowValue = AppConfig.gson.fromJson(currentText, IssueBundleShowValue::class.java)
                issueBundleShowValue?.let { bundleShow -> serverJsonObject.put(it, bundleShow.id) }
            }
        } else if (mainBodyItemConfig?.value == "bundle_note_value") {
            showJsonObject.put(IssueItemViewType.TYPE_TEXT.type, currentText)
            mainBodyItemConfig?.key?.let {
                val issueBundleShowValue = AppConfig.gson.fromJson(currentText, IssueBundleShowValue::class.java)
                issueBundleShowValue?.let { bundleShow -> serverJsonObject.put(it, bundleShow.id) }
            }
        } else if (mainBodyItemConfig?.value == "local_time") {
            showJsonObject.put(IssueItemViewType.TYPE_TEXT.type, currentText)
            mainBodyItemConfig?.key?.let {
                serverJsonObject.put(
                    it,
                    currentText
                )
            }
        } else {
            // This branch also handles "bundle_value". A null parse result (Gson gives null for
            // empty or "null" input) leaves the server key unset. Literal text is only shown and
            // saved, since it is not bundle JSON.
            showJsonObject.put(IssueItemViewType.TYPE_TEXT.type, currentText)
            mainBodyItemConfig?.key?.takeIf { mainBodyItemConfig?.value == "bundle_value" }?.let {
                AppConfig.gson.fromJson(currentText, IssueBundleShowValue::class.java)?.let { bundleShow ->
                    serverJsonObject.put(it, bundleShow.id)
                }
            }
        }
        // Runs after every branch, so itemValue always reflects the latest currentText.
        mainBodyItemConfig?.itemValue = ItemValue(
            showJsonObject.toString(),
            serverJsonObject.toString()
        )
    }

    /**
     * This item never blocks submission for a missing value, even though initListeners marks its
     * name as required.
     */
    override fun hasRequiredValue(): Boolean {
        return true
    }

    override fun initData() {
        // Runs only when a saved show string exists. JSONObject throws if that string is not valid
        // JSON.
        if (mainBodyItemConfig != null && mainBodyItemConfig!!.itemValue != null) {
            val str = mainBodyItemConfig!!.itemValue!!.show
            if (str != null) {
                val jsonObject = JSONObject(str)
                val value = jsonObject.optString(IssueItemViewType.TYPE_TEXT.type)
                // An empty or absent TYPE_TEXT entry leaves currentText and the view unchanged and
                // skips updateStatus.
                if (TextUtils.isEmpty(value).not()) {
                    currentText = value
                    if (mainBodyItemConfig?.value == "local_address") {
                        mainBodyViewBinding.tvItemContent.text = value
                        updateStatus(true)
                    } else if (mainBodyItemConfig?.value == "local_time") {
                        mainBodyViewBinding.tvItemContent.text = value
                        updateStatus(true)
                    } else if (mainBodyItemConfig?.value == "bundle_value" ||
                        mainBodyItemConfig?.value == "bundle_group_value" ||
                        mainBodyItemConfig?.value == "bundle_note_value"
                    ) {
                        // The show JSON holds the bundle's JSON, so it is parsed back to display
                        // showValue. If the parse gives null, the error text is shown.
                        val issueBundleShowValue = AppConfig.gson.fromJson(value, IssueBundleShowValue::class.java)
                        mainBodyViewBinding.tvItemContent.text = issueBundleShowValue?.showValue ?: "数据传递异常！"
                        // Saves again so itemValue is rebuilt from the restored currentText.
                        updateStatus(true)
                    } else {
                        mainBodyViewBinding.tvItemContent.text = value
                        updateStatus(true)
                    }
                }
            }
        }
    }

    override fun initListeners() {
        if (mainBodyItemConfig != null) {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(mainBodyItemConfig!!.name)
                .append(" *")
            // Puts the red span on the asterisk only. For a name "Area", the builder holds "Area
            // *" and the span covers index 5 to 6, which is the '*'.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.RED),
                mainBodyItemConfig!!.name.length + 1,
                mainBodyItemConfig!!.name.length + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mainBodyViewBinding.tvItemName.text = spannableStringBuilder
            // Resolves a value only when none was saved, so a restored time or address is not
            // replaced by a fresh one.
            if (mainBodyItemConfig!!.itemValue == null) {
                val value = mainBodyItemConfig!!.value
                // Outside a BaseIssueActivity nothing is resolved, the content stays blank and no
                // itemValue is written.
                if (value != null && context is BaseIssueActivity<*, *>) {
                    (context as BaseIssueActivity<*, *>).lifecycleScope.launch {
                        // Launched in a coroutine because resolveValue may suspend while waiting
                        // for a location. The text is set first, then the value is saved.
                        mainBodyViewBinding.tvItemContent.text = resolveValue(value)
                        updateStatus(false)
                    }
                }
            }
        }
    }

    /**
     * Returns the text to display and, as a side effect, sets currentText. For bundle types these
     * two differ: the display is showValue, while currentText is the serialized object.
     */
    suspend fun resolveValue(
        value: String
    ): String {
        return when (value) {
            "local_time" -> {
                val date = DateFormats.getLongDateFormat().format(DateFormats.getNowDate())
                currentText = date
                date
            }

            "local_address" -> {
                if (context is BaseIssueActivity<*, *>) {
                    val issueActivity = context as BaseIssueActivity<*, *>
                    var address: String?
                    address = issueActivity.locationPoint?.location?.address
                    // A cached locationPoint is used when it has an address; otherwise the call
                    // suspends on awaitLocation.
                    if (address == null) {
                        //没有缓存的位置时等待定位结果
                        address = issueActivity.awaitLocation()?.location?.address
                        // When no address comes back, the failure message is shown and also kept
                        // as currentText.
                        currentText = address ?: "获取位置信息失败！"
                        currentText
                    } else {
                        currentText = address
                        currentText
                    }
                } else {
                    "获取位置信息失败！"
                }
            }

            "bundle_value" -> {
                if (context is BaseIssueActivity<*, *>) {
                    val issueBundle = (context as BaseIssueActivity<*, *>).getIssueBundle()
                    // Gson serializes a null bundle as "null". Parsing that back in updateStatus
                    // gives null, so no server id is written.
                    currentText = AppConfig.gson.toJson(issueBundle)
                    issueBundle?.showValue ?: "数据传递异常！"
                } else {
                    "数据传递异常！"
                }
            }

            "bundle_group_value" -> {
                if (context is BaseIssueActivity<*, *>) {
                    val issueBundleGroup = (context as BaseIssueActivity<*, *>).getIssueBundleGroup()
                    currentText = AppConfig.gson.toJson(issueBundleGroup)
                    issueBundleGroup?.showValue ?: "数据传递异常！"
                } else {
                    "数据传递异常！"
                }
            }

            "bundle_note_value" -> {
                if (context is BaseIssueActivity<*, *>) {
                    val issueBundleNote = (context as BaseIssueActivity<*, *>).getIssueBundleNote()
                    currentText = AppConfig.gson.toJson(issueBundleNote)
                    issueBundleNote?.showValue ?: "数据传递异常！"
                } else {
                    "数据传递异常！"
                }
            }

            else -> {
                // Any other config value is itself the text to show and save.
                currentText = value
                value
            }
        }
    }

    companion object
}
