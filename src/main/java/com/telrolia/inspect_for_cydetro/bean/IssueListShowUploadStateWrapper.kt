/*
 * Pairs an upload type string with one sealed IssueShowState value.
 */
package com.telrolia.inspect_for_cydetro.bean

data class IssueListShowUploadStateWrapper(
    val uploadType: String,
    val state: IssueShowState
)
