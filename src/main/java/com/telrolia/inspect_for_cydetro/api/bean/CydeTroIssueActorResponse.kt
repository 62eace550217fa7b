/*
 * Wraps a nullable list of actor groups with optional id and option strings.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroIssueActorResponse(
    val `data`: List<CydeTroIssueActorData>?,
    val id: String?,
    val option: String?
)
