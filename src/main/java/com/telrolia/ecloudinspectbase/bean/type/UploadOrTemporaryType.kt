package com.telrolia.ecloudinspectbase.bean.type

/** Which patrol an end, upload or save on the phone is about: the current one or an earlier unfinished one. */
enum class UploadOrTemporaryType(val type: Int) { CURRENT(0), PREVIOUS(1) }
