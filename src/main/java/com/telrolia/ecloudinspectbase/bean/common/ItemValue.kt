package com.telrolia.ecloudinspectbase.bean.common

import android.os.Parcelable
import annotation.KeepAnnotation
import kotlinx.parcelize.Parcelize

/**
 * A form line's value as JSON text: [show] what the form shows again, [server] what is sent.
 */
@KeepAnnotation
@Parcelize
data class ItemValue(
    val show: String?,
    val server: String?
) : Parcelable
