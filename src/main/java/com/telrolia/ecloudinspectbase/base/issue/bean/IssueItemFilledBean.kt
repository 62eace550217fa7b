package com.telrolia.ecloudinspectbase.base.issue.bean


/** Whether a form line is filled in; [tips] is shown when it is not. */
data class IssueItemFilledBean(val id: String, val view: String?, val filled: Boolean, val tips: String) {
    val type: String? get() = view
}
