/*
 * A form item that shows a two-state switch, restores its state from stored JSON and, whenever the
 * state changes, shows the related child items of the chosen branch and rewrites its saved value.
 * initData restores the checked state from the "show" JSON. initListeners sets the label and calls
 * bindSwitch, which applies the default branch when nothing is stored and attaches this class as
 * the listener. onCheckedChanged applies the branch's relations, calls updateStatus and notifies
 * the host context. updateStatus keeps showJsonObject, serverJsonObject and itemValue in step.
 */
package com.telrolia.ecloudinspectbase.base.issue.item

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.CompoundButton
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.common.SwitchValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueSwitchLayoutBinding
import org.json.JSONObject

class IssueSwitchButtonItem constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseIssueItem<WidgetIssueSwitchLayoutBinding>(context, attrs, defStyleAttr),
    CompoundButton.OnCheckedChangeListener {

    override fun initViews() {
    }

    override fun initData() {
        // 判断JSON值
        val showValueStr = mainBodyItemConfig?.itemValue?.show
        showValueStr?.let {
            // A missing key reads as false. A "show" string that is not valid JSON makes the
            // JSONObject constructor throw.
            val value = JSONObject(showValueStr).optBoolean(IssueItemViewType.TYPE_SWITCH.type, false)
            mainBodyViewBinding.sbStatus.setCheckedImmediatelyNoEvent(value)
            val item = if (value) {
                mainBodyItemConfig?.switchValue?.on
            } else {
                mainBodyItemConfig?.switchValue?.off
            }
            item?.let {
                applyItemRelations(item)
                // Passes true to mark this as initial data, unlike user changes, which pass false.
                updateStatus(true)
            }
        }
    }

    override fun initListeners() {
        val itemConfig = mainBodyItemConfig ?: return
        // Required items get " *" appended. For the name "Leak" the text is "Leak *", and the red
        // span covers index 5 to 6, which is just the asterisk.
        mainBodyViewBinding.tvItemName.text = itemConfig.let {
            if (it.required == false) {
                it.name
            } else {
                SpannableStringBuilder().append(it.name)
                    .append(" *").apply {
                        setSpan(
                            ForegroundColorSpan(Color.RED),
                            it.name.length + 1,
                            it.name.length + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }
        }

        // Without a switchValue no listener is attached, so toggling does nothing here.
        itemConfig.switchValue?.let { bindSwitch(it) }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            mainBodyItemConfig?.switchValue?.on?.apply {
                applyItemRelations(this)
                updateStatus(false)
            }
        } else {
            mainBodyItemConfig?.switchValue?.off?.apply {
                applyItemRelations(this)
                updateStatus(false)
            }
        }

        (context as? IssueSwitchChangeListener)?.onSwitchChanged(isChecked)
    }

    /**
     * 保存小数据和服务器数据
     */
    override fun updateStatus(resumeOrInitData: Boolean) {
        super.updateStatus(resumeOrInitData)
        val itemJson = getStatusValue()

        // The show JSON keeps only the boolean, keyed by the switch type name.
        showJsonObject.put(
            IssueItemViewType.TYPE_SWITCH.type, mainBodyViewBinding.sbStatus.isChecked
        )

        mainBodyItemConfig?.key?.let {
            var objectJson: JSONObject? = null
            try {
                // A plain value such as "1" is not a JSON object, so this throws and the raw
                // string is stored. A branch value holding a JSON object string is stored as a
                // nested object instead.
                objectJson = JSONObject(itemJson)
            } catch (_: Exception) {
            }
            if (objectJson == null) {
                serverJsonObject.put(it, itemJson)
            } else {
                serverJsonObject.put(it, objectJson)
            }
        }

        mainBodyItemConfig?.itemValue =
            ItemValue(showJsonObject.toString(), serverJsonObject.toString())
    }

    /**
     * 获取服务器需要数据
     */
    private fun getStatusValue(): String {
        return if (mainBodyViewBinding.sbStatus.isChecked) {
            // Falls back to "1" or "0" when the branch or its value is null.
            mainBodyItemConfig?.switchValue?.on?.value ?: "1"
        } else {
            mainBodyItemConfig?.switchValue?.off?.value ?: "0"
        }
    }

    /**
     * 应用关联节点
     */
    fun applyItemRelations(issueItem: IssueItem) {
        // 关联节点
        removeRelationViews()
        // Old relation views are removed first, so a null relation list leaves no related items.
        issueItem.relation?.forEach { item ->
            addRelationItem(item)
        }
    }

    fun bindSwitch(issueSwitch: SwitchValue) {
        mainBodyViewBinding.sbStatus.isEnabled = editEnable
        mainBodyViewBinding.sbStatus.setSwitchText(issueSwitch.on.name, issueSwitch.off.name)

        // Defaults apply only when no value is stored. A stored value is restored by initData
        // instead.
        if (mainBodyItemConfig?.itemValue == null) {
            if (issueSwitch.on.select == true) {
                mainBodyViewBinding.sbStatus.setCheckedImmediatelyNoEvent(true)
                applyItemRelations(issueSwitch.on)
            } else {
                mainBodyViewBinding.sbStatus.setCheckedImmediatelyNoEvent(false)
                applyItemRelations(issueSwitch.off)
            }
        }

        // The listener is attached after the default is set, so setting the default does not reach
        // onCheckedChanged through this listener.
        mainBodyViewBinding.sbStatus.setOnCheckedChangeListener(this)
    }

    /**
     * Always true, so this item never counts as a missing required value.
     */
    override fun hasRequiredValue(): Boolean = true

    constructor(context: Context) : this(context, null, 0)

    interface IssueSwitchChangeListener {
        fun onSwitchChanged(isChecked: Boolean)
    }
}
