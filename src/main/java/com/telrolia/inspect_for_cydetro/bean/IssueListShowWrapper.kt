/*
 * Bundles an InspectIssue with optional type, time, upload state and media path for list display.
 */
package com.telrolia.inspect_for_cydetro.bean

import entity.InspectIssue

data class IssueListShowWrapper(
    val issue : InspectIssue,
    val issueType : String?,
    val time : String?,
    val uploadStateWrapper : IssueListShowUploadStateWrapper?,
    val mediaPath : String?
)
