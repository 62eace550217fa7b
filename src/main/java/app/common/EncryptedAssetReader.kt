/*
 * Reads an asset file as text, decrypts it with SM2 using the epCommonPrivateKey field and returns
 * the plaintext as a UTF-8 byte stream. On any decryption failure, decryptText prints the stack
 * trace and returns null.
 */
package app.common

import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType
import org.bouncycastle.crypto.engines.SM2Engine
import com.telrolia.ecloudnative.EcloudNative
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * 说明: 用于读取和解密 assets 目录下的加密文件
 */
object EncryptedAssetReader {

    fun openDecryptedAsset(fileName: String): InputStream? {
        val encryptText = AppGlobals.application.assets.open(fileName).bufferedReader().use { it.readText() }

        val decrypted = decryptText(encryptText) ?: return null
        return ByteArrayInputStream(decrypted.toByteArray(Charsets.UTF_8))
    }

    fun decryptText(encryptText: String): String? {

        return kotlin.runCatching {
            val sm2 = SmUtil.sm2(
                EcloudNative.epCommonPrivateKey,
                null
            )
            // The ciphertext must be in C1C3C2 order; text in any other order fails to decrypt and
            // null is returned.
            sm2.setMode(SM2Engine.Mode.C1C3C2)
            val decryptByteArray = sm2.decryptFromBcd(encryptText, KeyType.PrivateKey)
            String(decryptByteArray, StandardCharsets.UTF_8)

        }.onFailure { it.printStackTrace() }
            .getOrNull()
    }

}
