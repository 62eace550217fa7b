/*
 * Sealed base for issue display states, extended by IssueNotProcess, IssueNotUpload and
 * IssueUploaded objects.
 */
package com.telrolia.inspect_for_cydetro.bean

sealed class IssueShowState
