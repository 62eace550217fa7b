package http2

/**
 * Set defined in the HTTP/2 specification.
 */
class Settings2 {
  /** bitmask */
  @JvmField
  var mask = 0

  /** Field number array */
  @JvmField
  val values = IntArray(10)

  /** Get the field*/
  operator fun get(id: Int): Int = values[id]

  /** Get the HeadertableSize*/
  val headerTableSize: Int
    get() = if (isSet(1)) values[1] else -1

  /** Get the maxFrameSize*/
  val maxFrameSize: Int
    get() = if (isSet(5)) values[5] else 16384

  /** Get the maxconcurrentStreams*/
  val maxConcurrentStreams: Int
    get() = if (isSet(4)) values[4] else Integer.MAX_VALUE

  fun getInitialWindowSize(defaultValue: Int): Int =
    if (isSet(7)) values[7] else defaultValue

  /** Whether the field exists.*/
  fun isSet(id: Int): Boolean = (1 shl id) and mask != 0

  /** Merge the field.*/
  fun merge(other: Settings2) {
    // Only fields set in other are copied; fields unset there keep their current value here.
    for (i in 0 until 10) {
      if (other.isSet(i)) set(i, other[i])
    }
  }

  /** Set the field. */
  operator fun set(id: Int, value: Int): Settings2 {
    // Ids outside 0..9 are dropped, so mask never carries bits above 9.
    if (id < 0 || id >= values.size) return this // Discard unknown settings.

    mask = mask or (1 shl id)
    values[id] = value
    return this
  }

  /**
   * Counts set fields, not the array length; 0 for a fresh instance.
   */
  fun size(): Int = mask.countOneBits().toInt()

  companion object
}
