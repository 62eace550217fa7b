package com.telrolia.inspect_for_xgy.bean

/**
 * 巡查模块, page 间传递数据使用的key
 * */
object XgyIntentConstantKey
