/*
 * Pairs an InspectIssue report with a Boolean result for its direct upload.
 */
package com.telrolia.inspect_for_xgy.bean

import entity.InspectIssue

data class XgyIssueDirectlyUploadResult(
    val report: InspectIssue,
    val result: Boolean
)
