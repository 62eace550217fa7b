/*
 * Shows a drop-down choice for an issue report entry, with options taken from saved display JSON
 * or from a query through the top BaseIssueActivity. initData restores the option list and the
 * saved choice from itemValue; initListeners sets the label and, when nothing was saved, starts
 * the query whose result reaches setSpinnerWrappers. bindSpinner attaches the adapter and a
 * listener that skips the first selection callback and then records the user's choice.
 * updateStatus writes the whole option list to the display JSON and the chosen option, under the
 * config key, to the server JSON, then stores both as itemValue.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import adapter.IssueSpinnerAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudbase.base.BaseApplication
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueSpinnerWrapper
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueSpinnerItemBinding
import java.util.ArrayList
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.core.AppConfig

/**
 * 问题上报的条目-下拉选择条目
 */
class IssueSpinnerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueSpinnerItemBinding>(
    context,
    attrs
) {

    /**
     * The chosen option; null until the user picks one or initData restores one. hasRequiredValue
     * depends only on it.
     */
    private var selectedWrapper: IssueSpinnerWrapper? = null

    /**
     * True until the first selection callback, which follows the adapter being bound and is
     * skipped. It is only ever cleared, never set back.
     */
    private var initialSelection = true

    /**
     * The same Gson type is used to write and read the display JSON, so the list round-trips as
     * IssueSpinnerWrapper elements.
     */
    private val listType = object : TypeToken<ArrayList<IssueSpinnerWrapper>>() {}.type

    private var spinnerWrappers: MutableList<IssueSpinnerWrapper> = arrayListOf()

    private fun bindSpinner() {
        mainBodyViewBinding.spinner.adapter = IssueSpinnerAdapter(spinnerWrappers)
        mainBodyViewBinding.spinner.isEnabled = editEnable
        mainBodyViewBinding.spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (initialSelection) {
                        initialSelection = false
                        // Hiding the row of the skipped pick leaves the spinner blank until the
                        // user chooses.
                        view?.visibility = View.GONE
                    } else {
                        view?.visibility = View.VISIBLE
                        // True only for the first real pick when no remote query was started and
                        // nothing was selected before.
                        val resumeOrInitData = selectedWrapper == null && needsInitialLoad
                        // The option comes from the selected row's tag; a tag that is not an
                        // IssueSpinnerWrapper clears the selection and skips saving.
                        selectedWrapper = view?.tag as? IssueSpinnerWrapper
                        if (selectedWrapper != null) {
                            updateStatus(resumeOrInitData)
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    override fun initViews() {
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        // With no options neither JSON is written, but itemValue is still replaced below.
        if (spinnerWrappers.isNotEmpty()) {
            showJsonObject.put(
                IssueItemViewType.TYPE_SPINNER.type, AppConfig.gson.toJson(
                    spinnerWrappers, listType
                )
            )
            if (selectedWrapper != null) {
                mainBodyItemConfig?.key?.let {
                    serverJsonObject.put(it, AppConfig.gson.toJson(selectedWrapper))
                }
            }
        }
        mainBodyItemConfig?.itemValue =
            ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }

    override fun hasRequiredValue(): Boolean {
        return selectedWrapper != null
    }

    /**
     * Cleared when the remote option query starts, so later picks pass false to updateStatus.
     */
    private var needsInitialLoad = true

    override fun initData() {
        mainBodyItemConfig?.let { mainBodyItemConfig ->
            mainBodyItemConfig.itemValue?.show?.takeIf { it.isNotEmpty() }?.let {
                // A non-empty display JSON rebuilds and binds the option list; then the server
                // JSON's entry under the config key is parsed as the saved choice.
                val showJsonObject = JSONObject(it)
                val value = showJsonObject.optString(IssueItemViewType.TYPE_SPINNER.type)
                if (!TextUtils.isEmpty(value)) {
                    AppConfig.gson.fromJson<List<IssueSpinnerWrapper>>(value, listType)?.let {
                        spinnerWrappers.clear()
                        spinnerWrappers.addAll(it)
                        bindSpinner()
                        val serverText =
                            mainBodyItemConfig.itemValue?.server?.let { str ->
                                if (str.isNotEmpty()) {
                                    JSONObject(str)
                                } else null
                            }
                                ?.optString(
                                    mainBodyItemConfig.key,
                                    ""
                                )
                        if (serverText?.isNotEmpty() == true) {
                            val selectWrapper =
                                AppConfig.gson.fromJson<IssueSpinnerWrapper>(
                                    serverText,
                                    IssueSpinnerWrapper::class.java
                                )
                            // Options are matched by name, and when several share it the last one
                            // wins. Clearing initialSelection first makes the next selection
                            // callback count as a real pick, so the row stays visible.
                            selectWrapper?.let { wrapperSelect ->
                                for (i in it.indices) {
                                    if (it[i].name == wrapperSelect.name) {
                                        initialSelection = false
                                        selectedWrapper = it[i]
                                        mainBodyViewBinding.spinner.setSelection(i, false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.let { mainBodyItemConfig ->
            mainBodyViewBinding.tvSpinnerHead.text =
                if (mainBodyItemConfig.required == false) {
                    mainBodyItemConfig.name
                } else {
                    SpannableStringBuilder().apply {
                        append(mainBodyItemConfig.name).append(" *")
                        setSpan(
                            ForegroundColorSpan(Color.RED),
                            mainBodyItemConfig.name.length + 1,
                            mainBodyItemConfig.name.length + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            val show = mainBodyItemConfig.itemValue?.show
            val topActivity = BaseApplication.getTopActivity()
            // The query runs only when nothing was saved and the top activity is a
            // BaseIssueActivity, inside that activity's lifecycleScope.
            if ((show.isNullOrEmpty()) && topActivity is BaseIssueActivity<*, *>) {
                topActivity.lifecycleScope.launch {
                    needsInitialLoad = false
                    val paramJson = mainBodyItemConfig.value
                    val queryItem = (BaseApplication.getTopActivity() as BaseIssueActivity<*, *>).queryItem(
                        IssueItemViewType.TYPE_SPINNER.type,
                        paramJson
                    )
                    setSpinnerWrappers(queryItem as? List<IssueSpinnerWrapper>)
                }
            }
        }
    }

    fun setSpinnerWrappers(issueSpinnerWrapperList: List<IssueSpinnerWrapper>?) {
        // A null or empty list is ignored and the current options stay. updateStatus runs before
        // bindSpinner, so the display JSON holds the list before any pick.
        if (issueSpinnerWrapperList != null && issueSpinnerWrapperList.isNotEmpty()) {
            spinnerWrappers = issueSpinnerWrapperList as MutableList<IssueSpinnerWrapper>
            updateStatus(true)
            bindSpinner()
        }
    }
}
