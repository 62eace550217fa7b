// Stand-in for the app's native key holder (its .so library cannot be had here). It holds the keys
// that the app sets and hands them back; it holds no keys of its own, so its own getters answer "".
package com.telrolia.ecloudnative

import android.content.Context

object EcloudNative {
    var originalPublicKey: String = ""
    var originalPrivateKey: String = ""
    var publicKey: String = ""
    var privateKey: String = ""
    var specialPublicKey: String = ""
    var specialPrivateKey: String = ""

    /** The key the native library keeps for this app: none here. */
    @JvmField
    val epCommonPrivateKey: String = ""

    fun getKey(context: Context): String = ""

    fun getMonitorId(): String = ""

    fun getMonitorKey(): String = ""

    /** A response that the current private key cannot decrypt is tried with this one. */
    fun getBackupPrivateKey(): String = specialPrivateKey.ifEmpty { originalPrivateKey }

    @JvmStatic
    fun getPrimaryPublicKey(): String = specialPublicKey.ifEmpty { publicKey }

    @JvmStatic
    fun getFallbackPublicKey(): String = publicKey
}
