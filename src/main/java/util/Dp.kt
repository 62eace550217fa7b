package util

/** This many dp in pixels of the screen. */
val Int.dp: Int get() = DensityUtil.dpToPx(this)
