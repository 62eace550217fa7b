package com.telrolia.inspect_for_cydetro.bean

/**
 * 南平API数据缓存使用的key
 */
object CydeTroApiCacheKey {
    const val KEY_API_RIVER_LIST = "cydeTroRiverList"
    const val KEY_API_ISSUE_ACTOR = "cydeTroIssueActor"
    const val KEY_API_ISSUE_TYPE = "cydeTroIssueType"
    const val KEY_API_SPEED_LIMIT = "cydeTroSpeedLimit"
    /**
     * CydeTroHawkKey has a constant with this name but a different string.
     */
    const val KEY_API_COMPLETION_STATUS = "cydeTroCompletionStatus"
}
