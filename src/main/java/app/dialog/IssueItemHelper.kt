/*
 * Walks a tree of IssueItem form entries and answers four questions about it: which required
 * entries are still unfilled, which were modified, which saved ItemValues the tree holds, and
 * which keys belong to a given view type. Switch, expand-multi-group and button-group entries act
 * as containers. Each walk follows only their currently active branch, which isSwitchOn,
 * findSelectedChild and findSelectedButton work out. The same view-type strings also choose a
 * layout binding in createItemView and an item widget in createItem. Any view type without a
 * built-in branch goes to the shared providers list, which is asked in list order until one gives
 * a useful answer.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.common.AppGlobals
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.BaseIssueItem
import com.telrolia.ecloudinspectbase.base.issue.bean.IssueItemFilledBean
import com.telrolia.ecloudinspectbase.base.issue.item.IssueAddressAdjustItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueBehindCheckItemSelector
import com.telrolia.ecloudinspectbase.base.issue.item.IssueButtonGroupItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueCommonDialogSelectItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueDialogTextItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueEditItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueExpandMultiGroupItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueFrontCheckItemSelector
import com.telrolia.ecloudinspectbase.base.issue.item.IssueLineEditItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueMediaItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueSpinnerItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueSwitchButtonItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueTextItem
import com.telrolia.ecloudinspectbase.base.issue.item.IssueTimeSelectorItem
import com.telrolia.ecloudinspectbase.bean.common.ChildRelation
import com.telrolia.ecloudinspectbase.bean.common.IssueConfig
import com.telrolia.ecloudinspectbase.bean.common.IssueItem
import com.telrolia.ecloudinspectbase.bean.common.ItemValue
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_ADDRESS_ADJUST
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_BEHIND_CHECK_SELECTOR
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_BUTTON_GROUP
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_COMMON_DIALOG
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_DIALOG_TEXT
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_EDIT
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_EXPAND_MULTI_GROUP
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_FRONT_CHECK_SELECTOR
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_LINE_EDIT
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_MEDIA
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_SPINNER
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_SWITCH
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_TEXT
import com.telrolia.ecloudinspectbase.bean.type.IssueItemViewType.TYPE_TIME_SELECTOR
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueAddressAdjustLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueBehindCheckItemSelectorBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueButtonGroupLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueCommonDialogLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueEditLyoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueEmptyLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueLineEditLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueMultiTypeSelectLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueSpinnerItemBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueSwitchLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTextLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTimeSelectorBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTypeMediaLayoutBinding
import com.telrolia.ecloudinspectbase.databinding.WidgetIssueTypeSelectorLayoutBinding
import org.json.JSONObject

/**
 * Holds no state apart from providers. The walks below build fresh result lists, and the code here
 * does not assign to any IssueItem it reads.
 */
object IssueItemHelper {
    /**
     * Returns this same singleton object, for callers that expect an instance accessor.
     */
    val instance: IssueItemHelper get() = this


    // Handlers consulted for view types that are not built in here
    @JvmField
    var providers: MutableList<IssueItemProvider> = mutableListOf()

    /**
     * Extension point for view types outside the built-in set, consulted in providers order. To
     * pass to the next provider, validate and describeModified return an empty string,
     * getItemValues returns an empty list, and createProviderItem and createBinding return null.
     */
    interface IssueItemProvider {
        // Takes no item, so the values it returns cannot depend on which IssueItem
        // collectItemValues is visiting.
        fun getItemValues(): MutableList<ItemValue>
        // Returns the unfilled message for the item, or an empty string so that later providers or
        // the default text decide.
        fun validate(issueItem: IssueItem): String
        // Builds the widget for a config string this provider recognises; null means it does not
        // handle that string.
        fun createProviderItem(config: String): BaseIssueItem<*>?
        fun createBinding(view: String): ViewBinding?
        fun describeModified(view: String?): String
    }

    /**
     * Returns one IssueItemFilledBean per unfilled item in the tree, with a parent's bean before
     * its children's. Each built-in type uses the item's tips when non-empty and otherwise its own
     * fixed default message. Only the active branch of a switch, expand-multi-group or
     * button-group is visited, so required children on an inactive branch never block. The plain
     * relation list is not walked here.
     */
    fun collectUnfilled(issueItem: IssueItem): MutableList<IssueItemFilledBean> {
        val result = mutableListOf<IssueItemFilledBean>()
        if (issueItem.view == TYPE_TEXT.type) {
            // isFilled is taken as already computed; this method does not inspect the widget's
            // content itself.
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "数据获取失败！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_DIALOG_TEXT.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请先选择对象！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_SWITCH.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "状态异常！" else issueItem.tips!!
                    )
                )
            }
            // The switch's own unfilled bean is added first, then the results for the active
            // side's children. An unfilled switch still has its current side checked, and that
            // side is the off side whenever isSwitchOn returns false.
            if (isSwitchOn(issueItem)) {
                // A missing on value or relation list adds nothing, so the switch alone decides
                // the result.
                issueItem.switchValue?.on?.relation?.forEach {
                    result.addAll(collectUnfilled(it))
                }
            } else {
                issueItem.switchValue?.off?.relation?.forEach {
                    result.addAll(collectUnfilled(it))
                }
            }
        } else if (issueItem.view == TYPE_EXPAND_MULTI_GROUP.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择类型！" else issueItem.tips!!
                    )
                )
            }
            // Only the first child with selected set is followed. With no selection, no children
            // are checked and only the group's own isFilled counts.
            val selectedChild = findSelectedChild(issueItem)
            selectedChild?.relation?.forEach {
                result.addAll(collectUnfilled(it))
            }
        } else if (issueItem.view == TYPE_BUTTON_GROUP.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择上报方式！" else issueItem.tips!!
                    )
                )
            }
            // With a saved itemValue the active button comes from its JSON, otherwise from the
            // buttons' select flags; see findSelectedButton.
            findSelectedButton(issueItem)?.relation?.forEach {
                result.addAll(collectUnfilled(it))
            }
        } else if (issueItem.view == TYPE_EDIT.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请输入问题描述！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_MEDIA.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        when {
                            // Precedence is tips, then a message built from count, then the
                            // generic default. For example, empty tips and count 3 give the count
                            // message with 3 inserted, and a null count falls through to the
                            // generic text.
                            !issueItem.tips.isNullOrEmpty() -> issueItem.tips!!
                            issueItem.count != null -> "请选择至少${issueItem.count}个媒体文件"
                            else -> "请选择问题图片或视频！"
                        }
                    )
                )
            }
        } else if (issueItem.view == TYPE_FRONT_CHECK_SELECTOR.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择隐患点！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_BEHIND_CHECK_SELECTOR.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择隐患内容！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_SPINNER.type) {
            // Spinner and common-dialog items share the same default message.
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择点位！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_LINE_EDIT.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请输入内容！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_TIME_SELECTOR.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择时间！" else issueItem.tips!!
                    )
                )
            }
        } else if (issueItem.view == TYPE_COMMON_DIALOG.type) {
            if (!issueItem.isFilled) {
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view,
                        false,
                        if (issueItem.tips.isNullOrEmpty()) "请选择点位！" else issueItem.tips!!
                    )
                )
            }
        } else {
            // Covers every view not listed above. That includes TYPE_ADDRESS_ADJUST, which has no
            // branch in this method, and items whose view is null.
            if (!issueItem.isFilled) {
                var message = if (issueItem.tips.isNullOrEmpty()) {
                    "请检查所有必填项已填写！"
                } else {
                    issueItem.tips!!
                }
                // A non-empty provider answer replaces the default built from tips. The first provider
                // that returns a non-empty message decides, and later providers are not asked.
                for (provider in providers) {
                    val provided = provider.validate(issueItem)
                    if (provided.isNotEmpty()) {
                        message = provided
                        break
                    }
                }
                // Here view falls back to an empty string, while the built-in branches pass
                // issueItem.view through unchanged.
                result.add(
                    IssueItemFilledBean(
                        issueItem.id ?: "",
                        issueItem.view ?: "",
                        false,
                        message
                    )
                )
            }
        }
        return result
    }

    /**
     * Decides which switch branch is active. With no saved itemValue, the live on.select flag
     * decides. Once itemValue exists, its show string is parsed as JSON, the boolean under the
     * switch type's key decides, and on.select is ignored. A null show or a missing key gives
     * false, so the off branch counts as active.
     */
    fun isSwitchOn(issueItem: IssueItem): Boolean {
        if (issueItem.itemValue == null) {
            return issueItem.switchValue?.on?.select == true
        }
        return issueItem.itemValue?.show?.let {
            // JSONObject throws JSONException when show is not valid JSON, and nothing here
            // catches it. The exception reaches every walk that calls this method, including
            // collectKeys, which calls it for items of any view.
            val json = JSONObject(it)
            return@let json.optBoolean(TYPE_SWITCH.type)
        } ?: false
    }

    /**
     * Lists the view-type strings of modified items in the tree, one entry per modified item, so a
     * type can appear several times. It uses the same active-branch walk as collectUnfilled.
     * TYPE_TEXT items are never reported, and TYPE_ADDRESS_ADJUST has its own branch here.
     */
    fun collectModifiedTypes(issueItem: IssueItem): MutableList<String> {
        val result = mutableListOf<String>()
        // Text items add nothing even when isModified is set.
        if (issueItem.view == TYPE_TEXT.type) {
        } else if (issueItem.view == TYPE_DIALOG_TEXT.type) {
            // A container's own modified flag is reported separately from any modified children
            // found on its active branch.
            if (issueItem.isModified) {
                result.add(TYPE_DIALOG_TEXT.type)
            }
        } else if (issueItem.view == TYPE_SWITCH.type) {
            if (issueItem.isModified) {
                result.add(TYPE_SWITCH.type)
            }
            // Children on the inactive switch side are skipped, so edits made there are not
            // reported.
            if (isSwitchOn(issueItem)) {
                issueItem.switchValue?.on?.relation?.forEach {
                    result.addAll(collectModifiedTypes(it))
                }
            } else {
                issueItem.switchValue?.off?.relation?.forEach {
                    result.addAll(collectModifiedTypes(it))
                }
            }
        } else if (issueItem.view == TYPE_EXPAND_MULTI_GROUP.type) {
            if (issueItem.isModified) {
                result.add(TYPE_EXPAND_MULTI_GROUP.type)
            }
            val selectedChild = findSelectedChild(issueItem)
            selectedChild?.relation?.forEach {
                result.addAll(collectModifiedTypes(it))
            }
        } else if (issueItem.view == TYPE_BUTTON_GROUP.type) {
            if (issueItem.isModified) {
                result.add(TYPE_BUTTON_GROUP.type)
            }
            findSelectedButton(issueItem)?.relation?.forEach {
                result.addAll(collectModifiedTypes(it))
            }
        } else if (issueItem.view == TYPE_EDIT.type) {
            if (issueItem.isModified) {
                result.add(TYPE_EDIT.type)
            }
        } else if (issueItem.view == TYPE_MEDIA.type) {
            if (issueItem.isModified) {
                result.add(TYPE_MEDIA.type)
            }
        } else if (issueItem.view == TYPE_FRONT_CHECK_SELECTOR.type) {
            if (issueItem.isModified) {
                result.add(TYPE_FRONT_CHECK_SELECTOR.type)
            }
        } else if (issueItem.view == TYPE_BEHIND_CHECK_SELECTOR.type) {
            if (issueItem.isModified) {
                result.add(TYPE_BEHIND_CHECK_SELECTOR.type)
            }
        } else if (issueItem.view == TYPE_SPINNER.type) {
            if (issueItem.isModified) {
                result.add(TYPE_SPINNER.type)
            }
        } else if (issueItem.view == TYPE_LINE_EDIT.type) {
            if (issueItem.isModified) {
                result.add(TYPE_LINE_EDIT.type)
            }
        } else if (issueItem.view == TYPE_TIME_SELECTOR.type) {
            if (issueItem.isModified) {
                result.add(TYPE_TIME_SELECTOR.type)
            }
        } else if (issueItem.view == TYPE_ADDRESS_ADJUST.type) {
            if (issueItem.isModified) {
                result.add(TYPE_ADDRESS_ADJUST.type)
            }
        } else if (issueItem.view == TYPE_COMMON_DIALOG.type) {
            if (issueItem.isModified) {
                result.add(TYPE_COMMON_DIALOG.type)
            }
        } else {
            // For other views, the first non-empty describeModified answer is added. If every
            // provider answers empty, or the list is empty, an empty string is still added for the
            // modified item.
            if (issueItem.isModified) {
                var message = ""
                for (provider in providers) {
                    message = provider.describeModified(issueItem.view)
                    if (message.isNotEmpty()) {
                        break
                    }
                }
                result.add(message)
            }
        }
        return result
    }

    /**
     * Gathers saved ItemValues in pre-order: the item's own value first, then everything under its
     * relation list, then the active branch of a switch, expand-multi-group or button-group.
     * Unlike the two walks above, relation children are visited for every view type.
     */
    fun collectItemValues(issueItem: IssueItem): MutableList<ItemValue> {
        val result = mutableListOf<ItemValue>()
        issueItem.itemValue?.let {
            result.add(it)
        }
        issueItem.relation?.forEach {
            result.addAll(collectItemValues(it))
        }
        // Built-in leaf types add nothing beyond the steps above. The empty branches exist so that
        // these types do not reach the provider fallback.
        if (issueItem.view == TYPE_TEXT.type) {
        } else if (issueItem.view == TYPE_DIALOG_TEXT.type) {
        } else if (issueItem.view == TYPE_SWITCH.type) {
            if (isSwitchOn(issueItem)) {
                issueItem.switchValue?.on?.relation?.forEach {
                    result.addAll(collectItemValues(it))
                }
            } else {
                issueItem.switchValue?.off?.relation?.forEach {
                    result.addAll(collectItemValues(it))
                }
            }
        } else if (issueItem.view == TYPE_EXPAND_MULTI_GROUP.type) {
            val selectedChild = findSelectedChild(issueItem)
            selectedChild?.relation?.forEach {
                result.addAll(collectItemValues(it))
            }
        } else if (issueItem.view == TYPE_BUTTON_GROUP.type) {
            findSelectedButton(issueItem)?.relation?.forEach {
                result.addAll(collectItemValues(it))
            }
        } else if (issueItem.view == TYPE_EDIT.type) {
        } else if (issueItem.view == TYPE_MEDIA.type) {
        } else if (issueItem.view == TYPE_FRONT_CHECK_SELECTOR.type) {
        } else if (issueItem.view == TYPE_BEHIND_CHECK_SELECTOR.type) {
        } else if (issueItem.view == TYPE_SPINNER.type) {
        } else if (issueItem.view == TYPE_LINE_EDIT.type) {
        } else if (issueItem.view == TYPE_TIME_SELECTOR.type) {
        } else if (issueItem.view == TYPE_ADDRESS_ADJUST.type) {
        } else if (issueItem.view == TYPE_COMMON_DIALOG.type) {
        } else {
            // Reached only for views without a built-in branch. The first provider with a
            // non-empty list contributes all of it, and that list is added again for each such
            // item visited.
            for (provider in providers) {
                val itemValues = provider.getItemValues()
                if (itemValues.isNotEmpty()) {
                    result.addAll(itemValues)
                    break
                }
            }
        }
        return result
    }

    /**
     * Returns the first child whose selected flag is set, in list order; returns null when
     * childRelation is null, empty or has no selection.
     */
    fun findSelectedChild(issueItem: IssueItem): ChildRelation? {
        issueItem.childRelation?.forEach {
            if (it.selected) {
                return it
            }
        }
        return null
    }

    /**
     * Finds the active button of a button group. Without a saved itemValue, the first button with
     * select == true wins. With one, show is parsed as JSON, the string under the button-group
     * type's key is read, and the first button whose value equals that string is returned; the
     * select flags are then ignored.
     */
    fun findSelectedButton(issueItem: IssueItem): IssueItem? {
        if (issueItem.itemValue == null) {
            issueItem.switchButtonValue?.forEach {
                if (it.select == true) {
                    return it
                }
            }
        } else {
            issueItem.itemValue?.show?.let {
                // Follows the same JSONException rule as isSwitchOn: a show string that is not
                // JSON throws.
                val json = JSONObject(it)
                // optString gives an empty string for a missing key, and that counts as no
                // selection. Null is then returned rather than a match against a button whose
                // value is empty.
                json.optString(TYPE_BUTTON_GROUP.type).takeIf { json -> !json.isEmpty() }?.apply {
                    issueItem.switchButtonValue?.forEach { button ->
                        if (button.value == this) {
                            return button
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Runs collectKeys over each top-level line entry of the config and joins the results; a null
     * config or null line gives an empty list. Duplicates across different lines are kept, because
     * distinct applies only inside each collectKeys call.
     */
    fun collectKeysByLine(issueConfig: IssueConfig?, viewType: String): List<String> {
        val result = mutableListOf<String>()
        issueConfig?.line?.forEach { it ->
            result.addAll(collectKeys(it, viewType))
        }
        return result
    }

    /**
     * Returns the keys of items whose view equals type, in the order they are met, with duplicates
     * removed by distinct, which keeps first occurrences. The walk visits relation children, then
     * the active switch side, then the selected button itself, then the selected child's relation.
     */
    fun collectKeys(issueItem: IssueItem, type: String): List<String> {
        val result = mutableListOf<String>()
        if (issueItem.view == type) {
            issueItem.key?.apply {
                result.add(this)
            }
        }
        issueItem.relation?.forEach {
            result.addAll(collectKeys(it, type))
        }
        // isSwitchOn runs on every item whatever its view, so a non-switch item with a saved
        // itemValue has its show JSON parsed here too. Items without switchValue simply add
        // nothing.
        if (isSwitchOn(issueItem)) {
            issueItem.switchValue?.on?.relation?.forEach { relation ->
                result.addAll(collectKeys(relation, type))
            }
        } else {
            issueItem.switchValue?.off?.relation?.forEach { relation ->
                result.addAll(collectKeys(relation, type))
            }
        }
        // The selected button is walked as an IssueItem in its own right. Its own key counts if
        // its view matches, and its relation and branches are followed as well.
        findSelectedButton(issueItem)?.also { button ->
            result.addAll(collectKeys(button, type))
        }
        findSelectedChild(issueItem)?.relation?.forEach {
            result.addAll(collectKeys(it, type))
        }
        return result.distinct()
    }

    /**
     * Inflates the layout binding for a view type without attaching it: the parent is null and
     * attachToRoot is false, so the caller must add the root view to a container. A null context
     * falls back to AppGlobals.application.
     */
    fun createItemView(context: Context?, view: String): ViewBinding {
        if (view == TYPE_TEXT.type) {
            return WidgetIssueTextLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_text_layout, null, false)
            )
        } else if (view == TYPE_DIALOG_TEXT.type) {
            // Dialog-text reuses the plain text layout and binding class.
            return WidgetIssueTextLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_text_layout, null, false)
            )
        } else if (view == TYPE_SWITCH.type) {
            return WidgetIssueSwitchLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_switch_layout, null, false)
            )
        } else if (view == TYPE_EXPAND_MULTI_GROUP.type) {
            return WidgetIssueTypeSelectorLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_type_selector_layout, null, false)
            )
        } else if (view == TYPE_BUTTON_GROUP.type) {
            return WidgetIssueButtonGroupLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_button_group_layout, null, false)
            )
        } else if (view == TYPE_EDIT.type) {
            return WidgetIssueEditLyoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_edit_lyout, null, false)
            )
        } else if (view == TYPE_MEDIA.type) {
            return WidgetIssueTypeMediaLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_type_media_layout, null, false)
            )
        } else if (view == TYPE_FRONT_CHECK_SELECTOR.type) {
            // The front-check selector uses the multi-type-select layout rather than a layout of
            // its own name.
            return WidgetIssueMultiTypeSelectLayoutBinding.bind(
                LayoutInflater.from(context ?: AppGlobals.application)
                    .inflate(R.layout.widget_issue_multi_type_select_layout, null, false)
            )
        } else if (view == TYPE_BEHIND_CHECK_SELECTOR.type) {
            return WidgetIssueBehindCheckItemSelectorBinding.bind(
                LayoutInflater.from(context ?: AppGlobals.application)
                    .inflate(R.layout.widget_issue_behind_check_item_selector, null, false)
            )
        } else if (view == TYPE_SPINNER.type) {
            return WidgetIssueSpinnerItemBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_spinner_item, null, false)
            )
        } else if (view == TYPE_LINE_EDIT.type) {
            return WidgetIssueLineEditLayoutBinding.bind(
                LayoutInflater.from(
                    context ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_line_edit_layout, null, false)
            )
        } else if (view == TYPE_TIME_SELECTOR.type) {
            return WidgetIssueTimeSelectorBinding.bind(
                LayoutInflater.from(
                    context
                        ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_time_selector, null, false)
            )
        } else if (view == TYPE_ADDRESS_ADJUST.type) {
            return WidgetIssueAddressAdjustLayoutBinding.bind(
                LayoutInflater.from(context ?: AppGlobals.application)
                    .inflate(R.layout.widget_issue_address_adjust_layout, null, false)
            )
        } else if (view == TYPE_COMMON_DIALOG.type) {
            return WidgetIssueCommonDialogLayoutBinding.bind(
                LayoutInflater.from(context ?: AppGlobals.application)
                    .inflate(R.layout.widget_issue_common_dialog_layout, null, false)
            )
        } else {
            // The empty layout is inflated before any provider is asked. It is returned only when
            // no provider gives a binding, and is otherwise dropped.
            val binding = WidgetIssueEmptyLayoutBinding.bind(
                LayoutInflater.from(
                    context
                        ?: AppGlobals.application
                )
                    .inflate(R.layout.widget_issue_empty_layout, null, false)
            )
            // Providers are asked in list order, and the first non-null binding is returned.
            for (provider in providers) {
                provider.createBinding(view)?.apply {
                    return this
                }
            }
            return binding
        }
    }

    /**
     * Creates the item widget for the config string, covering the same type set as createItemView;
     * a null context falls back to AppGlobals.application. Returns null when no built-in type
     * matches and no provider recognises config, so callers must handle null.
     */
    fun createItem(context: Context?, config: String): BaseIssueItem<*>? {
        if (config == TYPE_TEXT.type) {
            return IssueTextItem(context ?: AppGlobals.application)
        } else if (config == TYPE_DIALOG_TEXT.type) {
            return IssueDialogTextItem(context ?: AppGlobals.application)
        } else if (config == TYPE_SWITCH.type) {
            return IssueSwitchButtonItem(context ?: AppGlobals.application)
        } else if (config == TYPE_EXPAND_MULTI_GROUP.type) {
            return IssueExpandMultiGroupItem(context ?: AppGlobals.application)
        } else if (config == TYPE_BUTTON_GROUP.type) {
            return IssueButtonGroupItem(context ?: AppGlobals.application)
        } else if (config == TYPE_EDIT.type) {
            return IssueEditItem(context ?: AppGlobals.application)
        } else if (config == TYPE_MEDIA.type) {
            return IssueMediaItem(context ?: AppGlobals.application)
        } else if (config == TYPE_FRONT_CHECK_SELECTOR.type) {
            return IssueFrontCheckItemSelector(context ?: AppGlobals.application)
        } else if (config == TYPE_BEHIND_CHECK_SELECTOR.type) {
            return IssueBehindCheckItemSelector(context ?: AppGlobals.application)
        } else if (config == TYPE_SPINNER.type) {
            return IssueSpinnerItem(context ?: AppGlobals.application)
        } else if (config == TYPE_LINE_EDIT.type) {
            return IssueLineEditItem(context ?: AppGlobals.application)
        } else if (config == TYPE_TIME_SELECTOR.type) {
            return IssueTimeSelectorItem(context ?: AppGlobals.application)
        } else if (config == TYPE_ADDRESS_ADJUST.type) {
            return IssueAddressAdjustItem(context ?: AppGlobals.application)
        } else if (config == TYPE_COMMON_DIALOG.type) {
            return IssueCommonDialogSelectItem(context ?: AppGlobals.application)
        } else {
            // The first non-null provider item is returned, and later providers are not asked.
            for (provider in providers) {
                provider.createProviderItem(config)?.apply {
                    return this
                }
            }
            return null
        }
    }

}
