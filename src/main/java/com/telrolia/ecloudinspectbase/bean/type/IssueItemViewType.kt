/*
 * Turns the data-type strings in the inspection backend's config into enum constants, each paired
 * with an integer code. The lookups in either direction scan the constants in declaration order
 * and return null when nothing matches.
 */
package com.telrolia.ecloudinspectbase.bean.type

/**
 * 描述：根据巡检后台数据，将配置中的数据类型进行修改，便于操作
 */
enum class IssueItemViewType(val type: String, val code: Int) {
    /**
     * Codes run from 0x00 to 0x0D with no gaps or repeats, so each code maps to exactly one
     * constant.
     */
    TYPE_TEXT("text", 0x00),                            // 只显示文字的条目
    TYPE_DIALOG_TEXT("dialogText", 0x01),               // 点击后显示对话框的条目
    TYPE_SWITCH("switch", 0x02),                        // 开关类型条目
    TYPE_EXPAND_MULTI_GROUP("typeSelect", 0x03),        // 可以展开的多级列表条目
    TYPE_BUTTON_GROUP("switchButton", 0x04),            // 按钮组条目
    TYPE_EDIT("edit", 0x05),                            // 底部带有编辑框条目
    TYPE_MEDIA("media", 0x06),                          // 用于选择媒体数据条目
    TYPE_FRONT_CHECK_SELECTOR("multiTypeSelector", 0x07), // 用于选择列表中不同类型条目（前方输入框）
    TYPE_BEHIND_CHECK_SELECTOR("behindCheckSelector", 0x08), // 用于选择列表中不同类型条目（后方输入框）
    TYPE_SPINNER("spinner", 0x09),                      // 下拉列表类型条目
    TYPE_LINE_EDIT("lineEdit", 0x0A),                   // 可以输入的条目
    TYPE_TIME_SELECTOR("timeSelector", 0x0B),           // 时间选择条目
    TYPE_ADDRESS_ADJUST("addressAdjust", 0x0C),         // 地址矫正条目
    TYPE_COMMON_DIALOG("commonDialog", 0x0D),           // 弹窗条目
    ;

    companion object {
        /**
         * The match is exact and case-sensitive, so "Switch" gives null. The method returns the
         * constant, not its code.
         */
        fun getCodeByType(type: String): IssueItemViewType? {
            for (temp in IssueItemViewType.values()) {
                if (temp.type == type) {
                    return temp
                }
            }
            return null
        }

        /**
         * For example, 0x0A gives TYPE_LINE_EDIT, and any code outside 0x00–0x0D gives null.
         */
        fun getTypeByCode(code: Int): IssueItemViewType? {
            for (temp in IssueItemViewType.values()) {
                if (temp.code == code) {
                    return temp
                }
            }
            return null
        }
    }
}
