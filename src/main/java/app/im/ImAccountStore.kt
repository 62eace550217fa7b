/*
 * Reads and writes the IM account in KeyValueStore under one shared key, which relogin later reads
 * back.
 */
package app.im

import com.telrolia.netrtc.bean.NIMAccountInfo
import storage.KeyValueStore

object ImAccountStore {

    fun getAccountInfo(): NIMAccountInfo? {
        return KeyValueStore.get("nimAccountInfo") as NIMAccountInfo?
    }

    fun saveAccountInfo(accountInfo: NIMAccountInfo) {
        KeyValueStore.put("nimAccountInfo", accountInfo)
    }
}
