package com.telrolia.inspect_for_xgy.bean

import androidx.fragment.app.Fragment

// 主界面
data class XgyHomePageTabData(
    // tab名称
    val tabName: String,
    // 底部icon
    val tabIconId: Int,
    // 底部选择态icon
    val tabIconSelectedId: Int,
    // 对应的Fragment
    val tabFragment: Fragment
)
