package com.telrolia.inspect_for_xgy.api.bean

import annotation.KeepAnnotation

// 村子
@KeepAnnotation
data class XgyVillageResponse(
    val area: String?,
    val areaCode: String?,
    val createAt: Any?,
    val createTime: String?,
    val description: String?,
    val id: String?,
    val name: String?,
    val riverId: String?,
    val riverUserIds: String?,
    val rivuletName: String?,
    val tenantId: String?,
    val updateAt: String?,
    val updateTime: String?,
    val villageName: String?,
    val villagerCode: String?,
    val villagerHz: Any?
)
