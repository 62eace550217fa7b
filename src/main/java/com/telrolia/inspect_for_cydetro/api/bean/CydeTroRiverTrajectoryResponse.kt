/*
 * Wraps trajectory data carried as one nullable string, null by default.
 */
package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

@KeepAnnotation
data class CydeTroRiverTrajectoryResponse(
    val data: String? = null
)
