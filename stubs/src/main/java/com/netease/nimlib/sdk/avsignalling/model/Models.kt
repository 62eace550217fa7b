// Stand-in for the NIM signalling SDK's data (not served): channels, invitation push settings and
// the accept call's parameter and result.
package com.netease.nimlib.sdk.avsignalling.model

open class ChannelBaseInfo(val channelName: String, val channelId: String) {
    override fun toString() = "channel $channelName ($channelId)"
}

/** A channel with the accounts in it and their uids. */
class ChannelFullInfo(channelName: String, channelId: String, val members: Map<String, Long>) :
    ChannelBaseInfo(channelName, channelId)

/** The offline push of an invitation: whether to push, its title, text and payload. */
class SignallingPushConfig(
    val needPush: Boolean,
    val pushTitle: String?,
    val pushContent: String?,
    val pushPayload: Map<String, Any>?
)

/** Joins a channel and accepts the invitation requestId of the inviting account in one call. */
class JoinAndAcceptParam(val channelId: String, val account: String, val requestId: String) {
    class JoinAndAcceptParamBuilder(private val channelId: String, private val account: String, private val requestId: String) {
        fun build() = JoinAndAcceptParam(channelId, account, requestId)
    }
}

class JoinAndAcceptResult(private val channel: ChannelFullInfo) {
    fun getCallStatus(): ChannelFullInfo = channel
}
