package util

/**
 * 上传状态监听
 */
interface UploadSpeedListener {
    /**
     * 上传速度变慢
     */
    fun uploadSpeedSlowly(action: Int, description: String)
}
