package com.telrolia.ecloudinspectbase.bean.wrapper

import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import okhttp3.MultipartBody

/**
 * 描述：媒体数据和对应的图片待上传part包装，主要在上传媒体文件失败时，将其保存起来
 * 下回提交时，就不用再进行处理
 */
data class BaseSelfMediaPartWrapper(
    val mediaWrapper: MediaItemDataWrapper,     // 之前处理好的媒体文件
    val part: MultipartBody.Part                           // 之前处理好的媒体文件part
)
