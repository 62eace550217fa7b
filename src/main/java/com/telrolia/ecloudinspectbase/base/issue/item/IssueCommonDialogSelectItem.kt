/*
 * A form item that lets the user pick one entry from grouped option lists shown in an
 * ItemSelectDialog. Options come either from the saved show JSON in initData or, when nothing is
 * saved, from the hosting BaseIssueActivity's queryItemSuspend, and both paths fill dataList. A
 * pick arrives through onItemSelected and is kept in selectedData. updateStatus then writes the
 * whole option list into showJsonObject and the selection into serverJsonObject, and stores both
 * strings as the config's ItemValue. hasRequiredValue reports whether a selection exists.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import app.inspect.adapter.CommonDialogAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueCommonDialogLayoutBinding
import app.core.AppConfig
import itemselect.ItemSelectDialog
import kotlinx.coroutines.launch
import log.Logger
import org.json.JSONObject
import java.lang.reflect.Type

class IssueCommonDialogSelectItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseIssueItem<WidgetIssueCommonDialogLayoutBinding>(context, attrs), View.OnClickListener,
    CommonDialogAdapter.OnDialogItemClickListener {

    /**
     * Stays null until the user picks an entry or initData finds a saved entry flagged selected;
     * hasRequiredValue depends only on this.
     */
    var selectedData: CommonDialogItemData? = null

    override fun initViews() {

    }

    /**
     * The position is ignored; the picked entry is stored, shown, and serialized at once through
     * updateStatus.
     */
    override fun onItemSelected(position: Int, itemSelectAdapterDataWrapper: CommonDialogItemData) {
        selectedData = itemSelectAdapterDataWrapper
        mainBodyViewBinding.tvItemContent.text = itemSelectAdapterDataWrapper.name
        updateStatus(false)
    }

    /**
     * The TypeToken keeps the generic element type for Gson, so entries are serialized and parsed
     * as CommonDialogDataWrapper rather than as generic maps.
     */
    private val dataListType = object : TypeToken<List<CommonDialogDataWrapper>>() {}.type

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        showJsonObject.put(
            IssueItemViewType.TYPE_COMMON_DIALOG.type,
            AppConfig.gson.toJson(dataList, dataListType)
        )
        // With no config key, the server JSON keeps its previous content; a null selection passed
        // to JSONObject.put removes the key.
        mainBodyItemConfig?.key?.let {
            serverJsonObject.put(it, selectedData?.toJsonObject())
        }
        mainBodyItemConfig?.let {
            it.itemValue = ItemValue(
                showJsonObject.toString(),
                serverJsonObject.toString()
            )
        }
    }

    override fun hasRequiredValue(): Boolean {
        return selectedData != null
    }

    private val dataList = mutableListOf<CommonDialogDataWrapper>()
    private var dialog: ItemSelectDialog? = null

    override fun initData() {
        // This runs only when saved show JSON exists. optString yields an empty string when the
        // type key is missing, which skips restoring.
        mainBodyItemConfig?.itemValue?.show?.takeIf { it.isNotEmpty() }?.let {
            JSONObject(it).optString(IssueItemViewType.TYPE_COMMON_DIALOG.type).let { jsonString ->
                if (!TextUtils.isEmpty(jsonString)) {
                    val dialogDataList =
                        AppConfig.gson.fromJson<List<CommonDialogDataWrapper>>(jsonString, dataListType)
                    if (dialogDataList != null) {
                        dataList.clear()
                        dataList.addAll(dialogDataList)
                        // Every flagged entry overwrites the previous one, so with two flagged
                        // entries in different wrappers the later one is kept.
                        for (wrapper in dialogDataList) {
                            for (data in wrapper.data) {
                                if (data.selected == true) {
                                    selectedData = data
                                    mainBodyViewBinding.tvItemContent.text = data.name
                                    Logger.e("检查是否有选中项3:${data}")
                                }
                            }
                        }
                        // Re-serializing after a restore keeps ItemValue consistent with the
                        // parsed list.
                        updateStatus(true)
                    }
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.let { itemConfig ->
            mainBodyViewBinding.tvItemName.text = if (itemConfig.required == false) {
                itemConfig.name
            } else {
                SpannableStringBuilder()
                    .append(itemConfig.name)
                    .append(" *").apply {
                        // The span covers only the star. For the name "Area", the text is "Area
                        // *", so the span runs from 5 to 6.
                        setSpan(
                            ForegroundColorSpan(Color.RED),
                            itemConfig.name.length + 1,
                            itemConfig.name.length + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }

            mainBodyViewBinding.tvItemContent.text = "点击选择"
            mainBodyViewBinding.ivItemGo.visibility = if (editEnable) VISIBLE else GONE

            val jsonString = mainBodyItemConfig?.itemValue?.show

            // Nothing saved yet: load the options from the hosting activity
            if (jsonString.isNullOrEmpty()) {
                if (context is BaseIssueActivity<*, *>) {
                    val context = this.context as BaseIssueActivity<*, *>
                    context.lifecycleScope.launch {
                        val dataList = context.queryItemSuspend(
                            IssueItemViewType.TYPE_COMMON_DIALOG.type,
                            itemConfig.value
                        )
                        setDataList(dataList as? List<CommonDialogDataWrapper>)
                    }
                }
            }

            // Clearing the listeners in read-only mode stops the dialog from opening.
            if (editEnable) {
                mainBodyViewBinding.tvItemContent.setOnClickListener(this)
                mainBodyViewBinding.ivItemGo.setOnClickListener(this)
            } else {
                mainBodyViewBinding.tvItemContent.setOnClickListener(null)
                mainBodyViewBinding.ivItemGo.setOnClickListener(null)
            }
        }
    }

    override fun onClick(v: View) {
        // Loaded options open the dialog immediately. Otherwise they are fetched first, and
        // nothing happens when the context is not a BaseIssueActivity.
        if (dataList.isNotEmpty()) {
            showDialog()
        } else {
            if (context is BaseIssueActivity<*, *>) {
                val context = this.context as BaseIssueActivity<*, *>
                context.lifecycleScope.launch {
                    val dataList = context.queryItemSuspend(
                        IssueItemViewType.TYPE_COMMON_DIALOG.type,
                        mainBodyItemConfig?.value,
                    )
                    setDataList(dataList as? List<CommonDialogDataWrapper>)
                    showDialog()
                }
            }
        }
    }

    /**
     * A null or empty input keeps the current options, but updateStatus(true) still runs and
     * rewrites the stored JSON.
     */
    fun setDataList(dialogItemSelectDataWrapperList: List<CommonDialogDataWrapper>?) {
        if (dialogItemSelectDataWrapperList?.isNotEmpty() == true) {
            dataList.clear()
            for (dataWrapper in dialogItemSelectDataWrapperList) {
                dataList.add(dataWrapper)
            }
        }
        updateStatus(true)
    }

    private fun showDialog() {
        // The guard stops a second dialog from stacking over a visible one. The dismiss listener
        // clears the reference, so the next click builds a fresh dialog from the current dataList.
        if (dialog == null || dialog?.isShowing != true) {
            dialog = ItemSelectDialog(context, "选择${mainBodyItemConfig?.name}", dataList, this)
            dialog?.setOnDismissListener {
                dialog = null
            }
            dialog?.show()
        }
    }

}
