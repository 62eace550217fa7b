/*
 * Creates the directory and an empty .nomedia file in it when either is missing; runCatching
 * swallows any exception, so a failure gives no signal.
 */
package util

import java.io.File

object NoMediaCreator {
    /**
     * 在指定路径创建 .nomedia 文件
     */
    fun createNoMediaFile(directoryFile: File) {
        runCatching {
            if (!directoryFile.exists()) directoryFile.mkdirs()
            val noMediaFile = File(directoryFile, ".nomedia")
            if (!noMediaFile.exists()) noMediaFile.createNewFile()
        }
    }
}
