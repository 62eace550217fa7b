/*
 * Shows one pick-from-list field of an issue form and keeps the user's choice in the item's saved
 * value. The option list is fetched from the hosting BaseIssueActivity on the first click while it
 * is empty. setDialogData copies it into dataList and shows it in an ItemSelectDialog2, and
 * onItemSelected then records the pick. Every change passes through updateStatus, which writes the
 * whole option list as JSON into showJsonObject and the picked entry into serverJsonObject, then
 * stores both strings in itemValue. initData reads that show JSON back to rebuild the list and the
 * current pick.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.AppConfig
import app.inspect.adapter.DialogItemSelectAdapter
import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.view.activity.BaseIssueActivity
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTextLayoutBinding
import itemselect.ItemSelectDialog2
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 对话框输入类型
 */
class IssueDialogTextItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIssueItem<WidgetIssueTextLayoutBinding>(context, attrs, defStyleAttr),
    View.OnClickListener, DialogItemSelectAdapter.OnDialogItemSelectListener {

    // 选择对话框
    private var dialog: ItemSelectDialog2? = null

    /*
        用于显示的数据
     */
    private val dataList: MutableList<DialogItemSelectDataWrapper> = mutableListOf()

    /**
     * Null until the user picks an entry or initData finds one flagged selected; hasRequiredValue
     * and the server JSON both read it.
     */
    private var selectedData: DialogItemSelectData? = null

    /**
     * Keeps the generic element type for Gson, so the list written in updateStatus and the list
     * read in initData use the same type and round-trip.
     */
    private val listType = object : TypeToken<List<DialogItemSelectDataWrapper>>() {}.type

    private fun setDialogData(dialogItemSelectDataWrapperList: List<DialogItemSelectDataWrapper>?) {
        run {
            if (dialogItemSelectDataWrapperList.isNullOrEmpty()) {
                // On null or empty input only the copy is skipped: the current dataList stays as
                // it is, and the status update and dialog below still run.
                return@run
            }
            dataList.clear()
            for (dialogItemSelectDataWrapper in dialogItemSelectDataWrapperList) {
                dataList.add(dialogItemSelectDataWrapper)
            }
        }
        updateStatus(true)
        showDialog()
    }

    private fun showDialog() {
        // A new dialog is built only when none is open, so repeated clicks do not stack dialogs;
        // each new dialog takes the current dataList.
        if (dialog == null || !dialog!!.isShowing) {
            dialog = ItemSelectDialog2(
                context,
                dataList, this@IssueDialogTextItem
            )
            dialog?.setOnDismissListener {
                // Clearing the reference lets the next showDialog call build a fresh dialog.
                dialog = null
            }
            dialog?.show()
        }
    }

    override fun onItemSelected(
        position: Int, itemSelectAdapterDataWrapper: DialogItemSelectData
    ) {
        // Called back by the dialog's adapter; updateStatus(false) right after saves the new pick.
        selectedData = itemSelectAdapterDataWrapper
        mainBodyViewBinding.tvItemContent.text = itemSelectAdapterDataWrapper.name
        updateStatus(false)
    }

    override fun initViews() {
    }

    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)

        // 更新showJsonObject
        showJsonObject.put(IssueItemViewType.TYPE_DIALOG_TEXT.type, AppConfig.gson.toJson(dataList, listType))

        // 更新severJsonObject
        mainBodyItemConfig?.run {
            // Before any pick, selectedData is null, and org.json put with a null value removes
            // the key instead of storing it.
            key?.let { serverJsonObject.put(it, selectedData?.toJsonObject()) }
        }

        // 保存数据到itemValue
        mainBodyItemConfig?.apply {
            // Replaces itemValue each time with the current text of both JSON objects.
            itemValue = ItemValue(showJsonObject.toString(), serverJsonObject.toString())
        }
    }

    override fun hasRequiredValue(): Boolean {
        return selectedData != null
    }

    override fun initData() {
        mainBodyItemConfig?.apply {
            this.itemValue?.show?.let { json ->
                val savedListJson =
                    JSONObject(json).optString(IssueItemViewType.TYPE_DIALOG_TEXT.type)
                if (!TextUtils.isEmpty(savedListJson)) {
                    val list =
                        AppConfig.gson.fromJson<List<DialogItemSelectDataWrapper>>(savedListJson, listType)
                    list?.let { dialogList ->
                        dataList.clear()
                        dataList.addAll(dialogList)
                        for (dialogItemSelectDataWrapper in dialogList) {
                            for (dialogItemSelectData in dialogItemSelectDataWrapper.data) {
                                // Compared with true because the flag is nullable; if several
                                // entries are flagged, the last one in list order wins.
                                if (dialogItemSelectData.selected == true) {
                                    selectedData = dialogItemSelectData
                                    mainBodyViewBinding.tvItemContent.text = dialogItemSelectData.name
                                }
                            }
                        }
                        // Re-saves the restored list so that itemValue matches what is shown.
                        updateStatus(true)
                    }
                }
            }
        }
    }

    override fun initListeners() {
        mainBodyItemConfig?.apply {
            // Any value of required other than false marks the field: for the name "位置" the text
            // is "位置 *", and the span from 3 to 4 colours only the asterisk red.
            mainBodyViewBinding.tvItemName.text = if (required == false) name else {
                SpannableStringBuilder().apply {
                    append(name)
                    append(" *")
                    setSpan(
                        ForegroundColorSpan(Color.RED),
                        name.length + 1,
                        name.length + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            mainBodyViewBinding.tvItemContent.text = "点击选择"
            mainBodyViewBinding.ivItemGo.visibility = View.VISIBLE
            if (editEnable) {
                // 页面可编辑，设置点击选中
                mainBodyViewBinding.tvItemContent.setOnClickListener(this@IssueDialogTextItem)
                mainBodyViewBinding.ivItemGo.setOnClickListener(this@IssueDialogTextItem)
            } else {
                // 页面不可编辑，设置无点击事件
                mainBodyViewBinding.tvItemContent.setOnClickListener(null)
                mainBodyViewBinding.ivItemGo.setOnClickListener(null)
            }
        }
    }

    override fun onClick(v: View) {
        // A loaded list is reused; only an empty list triggers loading.
        if (dataList.isNotEmpty()) {
            // 点击显示dialog
            showDialog()
        } else {
            // 通过页面加载数据
            if (context is BaseIssueActivity<*, *>) {
                (context as BaseIssueActivity<*, *>).lifecycleScope.launch {
                    // Runs in the activity's lifecycleScope, so the load is cancelled with the
                    // activity; if the context is not a BaseIssueActivity, the click does nothing.
                    val list = (context as BaseIssueActivity<*, *>).loadDialogItems()
                    setDialogData(list)
                }
            }
        }
    }
}
