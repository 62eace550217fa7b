package codec

import android.os.Parcel
import android.os.Parcelable

/**
 * Turns a Parcelable into bytes for storage and back. The bytes are only readable by the same
 * class version on the same platform, which suits a local capture database.
 */
object ParcelCodec {

    @JvmStatic
    fun encode(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcelable.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Returns null when the bytes cannot be read back with [creator].
     */
    @JvmStatic
    fun <T> decode(bytes: ByteArray, creator: Parcelable.Creator<T>): T? {
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            creator.createFromParcel(parcel)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            parcel.recycle()
        }
    }
}
