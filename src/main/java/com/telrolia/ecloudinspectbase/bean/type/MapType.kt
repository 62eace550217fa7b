package com.telrolia.ecloudinspectbase.bean.type

/** The map's look on the patrol page: plain or satellite. */
enum class MapType(val type: String) { COMMON("common"), SATELLITE("satellite") }
