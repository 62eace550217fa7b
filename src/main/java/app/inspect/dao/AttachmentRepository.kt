/*
 * Declares the suspend storage contract for attachments, which are looked up by their own id or by
 * the id of the record they relate to.
 */
package app.inspect.dao

import entity.Attachment

interface AttachmentRepository {
    suspend fun saveAttachment(attachment: Attachment)
    suspend fun getAttachment(id: String): Attachment?
    suspend fun findByRelateAndKey(relateId: String, key: String): List<Attachment>
    suspend fun findByRelate(relateId: String): List<Attachment>
    suspend fun deleteByRelate(relateId: String)
    suspend fun insertAttachment(attachment: Attachment): Long
}
