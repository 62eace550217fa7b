package entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A photo or video of a report: a row of the `attachment` table of InspectDatabase.
 * [relateId] is the report's id, [key] the field of the report's custom JSON that lists the
 * attachment ids, [path] the original file, [sandboxPath] the app's compressed copy,
 * [attachmentId] the server's id once [uploaded]. [mediaType] is 0 for a photo, 1 for a video.
 */
@Parcelize
data class Attachment(
    val id: String,
    val relateId: String?,
    val path: String?,
    var sandboxPath: String?,
    var key: String? = null,
    var attachmentId: String? = null,
    var mediaType: Int = 0,
    var uploaded: Boolean = false,
    val createTime: Long = System.currentTimeMillis()
) : Parcelable {
    // river variant: the names its clock-in record list reads
    val filePath: String get() = path.orEmpty()

    val fileType: Int get() = mediaType

    val fileUrl: String? get() = sandboxPath
}
