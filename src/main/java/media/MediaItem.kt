package media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A captured or picked media file: type 0 is a picture, 1 a video. The camera screen returns it
 * in the result extra "mediaItemWrapper".
 */
@Parcelize
data class MediaItem(val path: String, val type: Int) : Parcelable
