/*
 * Shared string keys for handing data between screens. A value stored under one of these keys can
 * only be read back with the same constant, so renaming a key's string breaks every reader.
 */
package com.telrolia.inspect_for_cydetro.bean

object CydeTroIntentConstantKey {


    const val KEY_ISSUE_ACTOR_DATA = "cydeTroIssueActorData"
    const val KEY_CLOCK_IN_ISSUE = "cydeTroClockInIssue"
    const val KEY_SNAPSHOT_ISSUE = "cydeTroSnapshotIssue"

    //首页的地图任务
    const val KEY_HOME_MAP_INSPECT_TASK = "cydeTroHomeMapInspectTask"

    //临时快照
    const val KEY_TEMPORARY_SNAPSHOT_LIST = "temporarySnapshotList"

    //临时问题详情
    const val KEY_TEMPORARY_ISSUE_DETAIL_BEAN = "temporaryIssueDetailBean"

    //临时打卡详情
    const val KEY_TEMPORARY_CLOCK_IN_DETAIL_BEAN = "temporaryClockInDetail"
}
