/*
 * Hands the shared inspection base this module's config, record upload, trajectory, issue and
 * trace helpers, reading each one from a singleton on every property access. It also starts the
 * inspection database migration when the main screen reports that it was created.
 */
package com.telrolia.inspect_for_xgy.communication

import app.inspect.migration.DatabaseMigrator
import app.inspect.remote.IssueReporter
import app.inspect.remote.InspectRecordUploader
import app.inspect.remote.ReportTaskProvider
import com.telrolia.ecloudinspectbase.communication.BaseInspectModuleBridge
import annotation.KeepAnnotation
import inspect.base.InspectConfigUtil
import inspect.base.InspectTrajectoryManager
import inspect2.InspectConfigProvider
import inspect2.InspectRunner
import log.Logger
import util.BaseIssueUploader
import util.InspectUploadUtil
import util.TraceUploader

@KeepAnnotation
class XgyInspectModuleBridge : BaseInspectModuleBridge() {
  override val inspectConfigUtil: InspectConfigUtil get() {
    return InspectConfigProvider.instance
  }


  override val inspectUploadUtil: InspectUploadUtil get() {
    return InspectRecordUploader.instance
  }

  override val inspectUtil: InspectTrajectoryManager get() {
    return InspectRunner.instance
  }

  override val issueUploadUtil: BaseIssueUploader get() {
    return IssueReporter
  }

  override val trajectoryTimerUploadUtil: TraceUploader get() {
    return ReportTaskProvider.instance
  }

  /**
   * Only state 0 triggers any work and every other value is ignored, so the migration runs only if
   * the caller sends 0 when the main screen is created.
   */
  override fun onMainActivityStateChange(state: Int) {
    // 0：主界面创建
    if (state == 0) {
      Logger.e("主界面创建，准备巡管云数据库迁移")
      DatabaseMigrator.startMigration()
    }
  }
}
