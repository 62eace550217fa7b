/*
 * Carries one inspection prompt dialog's requirement states, unresolved-issue flag and the action
 * that triggered it.
 */
package com.telrolia.inspect_for_cydetro.bean

/**
 * 查河员巡检提示弹窗的数据载体
 */
data class InspectOfficerDialogData(
    // 要求项的状态列表
    val stateWrapperList: MutableList<RequirementStateWrapper>,
    // 是否有存在没有解决的问题
    val existIssueUnProcess: Boolean,
    // 触发操作，0表示按钮点击，1表示完成巡检
    val triggerAction: Int
) {
    /**
     * Allowed triggerAction values; the constructor does not enforce them.
     */
    companion object {
        // 按钮点击事件触发
        const val TRIGGER_ACTION_BUTTON_CLICK = 0
        // 完成巡检事件触发
        const val TRIGGER_ACTION_FINISH_INSPECT = 1
    }
}
