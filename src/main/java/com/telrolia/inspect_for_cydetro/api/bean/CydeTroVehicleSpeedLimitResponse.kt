package com.telrolia.inspect_for_cydetro.api.bean

import annotation.KeepAnnotation

/**
 * 南平限速路段相关信息
 */
@KeepAnnotation
data class CydeTroVehicleSpeedLimitResponse(
    /**
     * id
     */
    val id: String? = null,
    /**
     * 限速
     */
    val speedLimit: Int? = null,
    /**
     * 类型
     */
    val type: String? = null,
    /**
     * 类型名称
     */
    val typeName: String? = null
)
