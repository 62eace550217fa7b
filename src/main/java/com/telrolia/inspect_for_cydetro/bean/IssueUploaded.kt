package com.telrolia.inspect_for_cydetro.bean

/**
 * 当前问题已上传
 *
 */
object IssueUploaded : IssueShowState()
