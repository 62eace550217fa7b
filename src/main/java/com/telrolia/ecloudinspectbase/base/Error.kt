/*
 * Describes an error with a code, a name, text and HTTP request details; every field is nullable,
 * and message and stack have no fixed type.
 */
package com.telrolia.ecloudinspectbase.base

import annotation.KeepAnnotation

@KeepAnnotation
data class Error(
        val errorCode: Int?,
        val errorName: String?,
        val errorText: String?,
        val httpMethod: String?,
        val httpStatusCode: Int?,
        val httpTraceId: String?,
        //结构不确定
        val message: Any?,
        val stack: Any?
)
