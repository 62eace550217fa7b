package com.telrolia.inspect_for_xgy.bean

// 自己定义的村子
data class VillageItemData(
    val id: String,
    val name: String,
    val tabType: String
)
