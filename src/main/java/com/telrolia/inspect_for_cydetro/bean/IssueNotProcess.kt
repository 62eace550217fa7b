package com.telrolia.inspect_for_cydetro.bean

/**
 * 问题未处理
 *
 */
object IssueNotProcess : IssueShowState()
