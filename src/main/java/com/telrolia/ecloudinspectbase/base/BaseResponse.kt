/*
 * Generic response envelope carrying typed data, an error, a success flag and untyped extras.
 */
package com.telrolia.ecloudinspectbase.base

import annotation.KeepAnnotation

@KeepAnnotation
data class BaseResponse<T>(
    val `data`: T,
    val error: Error?,
    val message: Any?,
    val paging: Any?,
    val schema: Any?,
    val success: Boolean
)
