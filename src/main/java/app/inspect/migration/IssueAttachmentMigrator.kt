/*
 * Copies an old issue's stored files into the attachment table, each linked to the issue id, and
 * skips any file id already there so a rerun inserts nothing twice. One try block wraps the whole
 * loop, so the first exception stops the remaining files and is only logged.
 */
package app.inspect.migration

import app.filedb.FileQuery
import legacy.OldIssue
import entity.Attachment
import log.Logger
import com.telrolia.ecloudinspectbase.database.InspectDatabase

// 跟随问题迁移附件
object IssueAttachmentMigrator {
    suspend fun migrateAttachments(issue: OldIssue) {
        // This query runs outside the try block, so an exception thrown here reaches the caller
        // instead of being logged.
        val attachments = FileQuery.queryFiles(issue.id)
        try {
            attachments.forEach {
                // The lookup by file id is what keeps migration repeatable: an attachment that
                // already exists is logged and left untouched.
                if (InspectDatabase.getInstance().attachmentDao.getAttachment(it.id) == null) {
                    val attachment = Attachment(
                        id = it.id,
                        relateId = issue.id,
                        path = it.path,
                        sandboxPath = null,
                        attachmentId = it.url,
                        mediaType = it.type,
                        // 如果其元数据中存在 url 的话，可以直接认为其已经上传完成
                        uploaded = it.url?.isNotEmpty() ?: false
                    )
                    InspectDatabase.getInstance().attachmentDao.insertAttachment(attachment)
                    Logger.e("插入附件:$attachment")
                } else {
                    Logger.e("附件${it.id}已经存在！")
                }
            }
        } catch (e: Exception) {
            Logger.e("附件迁移时出现问题," + e.message)
        }
    }
}
