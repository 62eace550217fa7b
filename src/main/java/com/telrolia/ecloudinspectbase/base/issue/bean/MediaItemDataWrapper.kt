package com.telrolia.ecloudinspectbase.base.issue.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A photo (0) or video (1) of a media line: the original file and the app's copy. */
@Parcelize
data class MediaItemDataWrapper(val type: Int, val path: String, var sandboxPath: String?) : Parcelable
