/*
 * Copies a picked media item into the app sandbox on the IO dispatcher, compressing it when its
 * type is 0 and copying it otherwise. The returned wrapper keeps the original type and path and
 * adds the sandbox path.
 */
package util

import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import java.io.File

object MediaItemCompressor {

    /**
     * 复制到沙盒，图片同时压缩
     */
    suspend fun compressMediaItem(
        mediaItemDataWrapper: MediaItemDataWrapper
    ): MediaItemDataWrapper = withContext(Dispatchers.IO) {
        //类型0按图片压缩，其余直接复制
        val copyToSandboxFilePath = if (mediaItemDataWrapper.type == 0) {
            MediaSandboxCompressor.compressToSandbox(mediaItemDataWrapper.path)
        } else {
            MediaSandboxCompressor.copyVideoToSandbox(mediaItemDataWrapper.path)
        }
        // compressToSandbox falls back to the source path and never returns null, so only the copy
        // branch can give null here.
        val copyToSandboxFile = if (null != copyToSandboxFilePath) File(copyToSandboxFilePath) else null
        // On a null or missing result, the input wrapper is returned unchanged.
        if (null == copyToSandboxFile || copyToSandboxFile.exists().not()) {
            Logger.e("压缩到沙盒后媒体文件不存在！")
            return@withContext mediaItemDataWrapper
        } else {
            return@withContext MediaItemDataWrapper(
                mediaItemDataWrapper.type, mediaItemDataWrapper.path, copyToSandboxFile.absolutePath
            )
        }
    }


}
