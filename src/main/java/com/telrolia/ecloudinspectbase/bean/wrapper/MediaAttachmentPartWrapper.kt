package com.telrolia.ecloudinspectbase.bean.wrapper

import entity.Attachment
import okhttp3.MultipartBody

/**
 * 描述：处理过后的媒体数据文件和对应的part，便于再次上传文件时不再重复进行处理
 */
data class MediaAttachmentPartWrapper(
    val attachment: Attachment,
    val part: MultipartBody.Part,
)
