/*
 * Copies legacy inspection data into the new inspect and trajectory databases on a background
 * coroutine and removes it from the old database. startMigration checks a persisted flag and
 * launches migrate on the IO dispatcher. migrate works through each old inspection in turn: it
 * saves the inspection, copies its issues and their attachments, then copies its trajectories. It
 * then deletes the old rows for that inspection. The migrated field reports whether the current
 * run has finished the loop.
 */
package app.inspect.migration

import com.telrolia.ecloudinspectbase.database.InspectDatabase
import com.telrolia.inspect_for_xgy.compat.database.XgyOldAppDatabase
import com.telrolia.module_location.alive.service.MainAliveService
import com.telrolia.module_location.location.database.TrajectoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.KeyValueStore
import log.Logger

object DatabaseMigrator {
    @JvmField
    var migrated = false

    fun startMigration() {
        // The flag defaults to false, so a migration is launched on every start until a run finds
        // no old inspections; startMigration itself returns at once.
        if (!KeyValueStore.get("xgyDatabaseTransform", false)) {
            MainAliveService.scope.launch(Dispatchers.IO) { migrate() }
        } else {
            Logger.e("不需要或者数据库迁移已经完成")
        }

    }

    fun setMigrated(value: Boolean) {
        migrated = value
    }

    private suspend fun migrate() {
        // 触发数据库创建
        InspectDatabase.getDatabase()
        // Getting both instances first creates the new databases before any migrator writes into
        // them.
        TrajectoryDatabase.getInstance()
        //创建老数据库
        val oldDb = XgyOldAppDatabase.getDatabase()
        //巡管云数据库迁移
        Logger.e("开始巡管云数据库数据转移")
        // migrated stays false for the whole loop and turns true only after it ends; an exception
        // thrown out of the loop leaves it false.
        setMigrated(false)
        val oldInspectList = oldDb.inspectDao.allInspects
        if (oldInspectList.isNullOrEmpty()) {
            // The persisted flag is written only here, so a successful run leaves the old tables
            // empty through the deletions below, and the next start records completion.
            KeyValueStore.put("xgyDatabaseTransform", true)
            Logger.e("没有旧数据或者旧数据库迁移已经完成！")
            return
        }
        //将旧数据库中的巡查记录转移到新的数据库表中
        oldInspectList.forEach { oldInspect ->
            Logger.e("数据库转移巡查:${oldInspect.id},,,${oldInspect.inspectId}")
            InspectMigrator.saveInspect(oldInspect)
            //查询当前的巡查下的所有问题记录
            val issueList = oldDb.issueDao.getIssuesByInspectId(oldInspect.id)
            Logger.e("巡查${oldInspect.id}存在${issueList.size}条问题需要迁移")
            issueList.forEach { issue ->
                Logger.e("开始转移问题${issue.id}")
                IssueMigrator.migrateIssue(issue)
                IssueAttachmentMigrator.migrateAttachments(issue)
                Logger.e("迁移问题和附件${issue.id}结束")
                // Each issue's file rows are deleted as soon as that issue and its attachments are
                // copied; the issue rows go later, together with the rest of the inspection.
                oldDb.fileDao.deleteByRelateId(issue.id)
                Logger.e("删除问题:${issue.id}的附件")
            }
            val trajectoryList = oldDb.trajectoryDao.getTrajectories(oldInspect.id)
            Logger.e("旧巡查${oldInspect.id}需要迁移的轨迹数量:${trajectoryList.size}")
            trajectoryList.forEach { trajectory ->
                Logger.e("开始迁移旧轨迹:${trajectory}")
                TrajectoryMigrator.migrateTrajectory(trajectory)
            }
            Logger.e("旧巡查${oldInspect.id}迁移完成，准备删除旧数据")
            //删除这个巡查下面的所有轨迹以及问题记录
            oldDb.trajectoryDao.deleteTrajectories(oldInspect.id)
            oldDb.issueDao.deleteByInspectId(oldInspect.id)
            oldDb.inspectDao.deleteInspect(oldInspect.id)
            Logger.e("旧巡查${oldInspect.id}巡查迁移完成")
        }
        Logger.e("旧数据迁移结束")
        setMigrated(true)
    }
}
