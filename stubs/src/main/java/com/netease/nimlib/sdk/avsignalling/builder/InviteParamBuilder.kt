// Stand-in for the NIM signalling SDK's invitation parameters (not served): who in which channel,
// under which request id, with custom text and push settings.
package com.netease.nimlib.sdk.avsignalling.builder

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig

class InviteParamBuilder(val channelId: String, val account: String, val requestId: String) {
    var offlineEnabled = false
        private set
    var customInfo: String? = null
        private set
    var pushConfig: SignallingPushConfig? = null
        private set

    fun offlineEnabled(enabled: Boolean) = apply { offlineEnabled = enabled }

    fun customInfo(info: String?) = apply { customInfo = info }

    fun pushConfig(config: SignallingPushConfig?) = apply { pushConfig = config }
}
