package com.telrolia.inspect_for_cydetro.bean

/**
 * 问题未上传
 *
 */
object IssueNotUpload : IssueShowState()
