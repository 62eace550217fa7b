/*
 * Base for assign-issue view models; each subclass returns the selected people as a JSON string,
 * possibly null.
 */
package com.telrolia.ecloudinspectbase.base.issue.viewmodel

import app.data.CachedRepository
import com.telrolia.ecloudinspectbase.base.BaseViewModel

abstract class BaseIssueAssignViewModel<T : CachedRepository<*>> : BaseViewModel<T>() {

    /**
     * 获取所选人员的 JSON 字符串
     */
    abstract fun selectedActorJsonString(): String?
}
