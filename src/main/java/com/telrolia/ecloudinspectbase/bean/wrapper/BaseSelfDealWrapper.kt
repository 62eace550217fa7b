package com.telrolia.ecloudinspectbase.bean.wrapper

import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper

/** How a problem was handled by oneself: when, what was done, and its photos and videos. */
data class BaseSelfDealWrapper(val time: Long, val desc: String?, val mediaList: List<MediaItemDataWrapper>)
