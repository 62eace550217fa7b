/*
 * Holds an upload result code and description, both null by default.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
class CydeTroIssueUploadResponse(
    val code: String? = null,
    val desc: String? = null
)
