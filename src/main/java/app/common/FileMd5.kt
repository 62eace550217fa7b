/*
 * Computes a file's MD5 digest by reading it through in 8 KB chunks and returns the digest as
 * lowercase hex text.
 */
package app.common

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object FileMd5 {
    fun md5Hex(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        val inputStream = FileInputStream(file)
        val buffer = ByteArray(8192)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            md.update(buffer, 0, read)
        }
        inputStream.close()
        val md5Bytes = md.digest()
        // Each digest byte becomes two hex digits, so the 16-byte MD5 result always yields a
        // 32-character string.
        return md5Bytes.joinToString("") { "%02x".format(it) }
    }
}
