package com.telrolia.ecloudinspectbase.bean.state

/** Which of a patrol's reports is having its attachments uploaded ([currentUploadIndex] of [total], from 1). */
data class AttachmentUploadProgress(var currentUploadIndex: Int, val total: Int)
