// Stand-in for the IM signalling server that the NIM SDK talks to (not reachable here), kept in
// this process: who is logged in, the channels with their members and open invitations, what waits
// for an account that is offline, and the offline pushes of invitations. The clients of the app
// and of a test that plays another phone (NimSession) meet here.
package standin.call

import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig

object SignalServer {
    // the signalling server's error codes
    const val CHANNEL_NOT_FOUND = 10404
    const val CHANNEL_EXISTS = 10405
    const val NOT_IN_CHANNEL = 10406
    const val INVITE_NOT_FOUND = 10408
    const val ALREADY_IN_CHANNEL = 10420

    class Failure(val code: Int) : Exception("signalling error $code")

    private class Invite(val from: String, val to: String, val requestId: String, val customInfo: String?)

    private class Channel(val info: ChannelBaseInfo) {
        val members = LinkedHashMap<String, Long>()
        val invites = ArrayList<Invite>()
    }

    private val online = HashMap<String, NimSession>()
    private val channels = LinkedHashMap<String, Channel>()
    private val waiting = HashMap<String, ArrayList<ChannelCommonEvent>>()
    private var nextId = 1L

    /** Offline pushes of invitations, as the push service got them: account to push settings. */
    val pushes = ArrayList<Pair<String, SignallingPushConfig>>()

    /** Back to an empty server, as at the start of a test. */
    @Synchronized
    fun reset() {
        online.clear()
        channels.clear()
        waiting.clear()
        pushes.clear()
    }

    /** The account is online on this client: another client of the same account is kicked out. */
    @Synchronized
    fun login(account: String, session: NimSession): List<ChannelCommonEvent> {
        online.put(account, session)?.takeIf { it !== session }?.kickedOut()
        return waiting.remove(account) ?: emptyList()
    }

    @Synchronized
    fun logout(account: String, session: NimSession) {
        if (online[account] === session) {
            online.remove(account)
        }
    }

    @Synchronized
    fun create(name: String): ChannelBaseInfo {
        if (channels.values.any { it.info.channelName == name }) throw Failure(CHANNEL_EXISTS)
        val info = ChannelBaseInfo(name, "channel-" + nextId++)
        channels[info.channelId] = Channel(info)
        return info
    }

    @Synchronized
    fun join(account: String, channelId: String, uid: Long): ChannelFullInfo {
        val channel = channel(channelId)
        if (channel.members.containsKey(account)) throw Failure(ALREADY_IN_CHANNEL)
        channel.members[account] = uid
        send(channel, account, UserJoinEvent(channel.info, account, uid), false)
        return ChannelFullInfo(channel.info.channelName, channelId, LinkedHashMap(channel.members))
    }

    @Synchronized
    fun leave(account: String, channelId: String, offline: Boolean, ext: String?) {
        val channel = channel(channelId)
        if (channel.members.remove(account) == null) throw Failure(NOT_IN_CHANNEL)
        send(channel, account, UserLeaveEvent(channel.info, account, ext), offline)
    }

    @Synchronized
    fun close(account: String, channelId: String, offline: Boolean, ext: String?) {
        val channel = channel(channelId)
        channels.remove(channelId)
        send(channel, account, ChannelCloseEvent(channel.info, account, ext), offline)
    }

    @Synchronized
    fun invite(account: String, param: InviteParamBuilder) {
        val channel = channel(param.channelId)
        channel.invites.add(Invite(account, param.account, param.requestId, param.customInfo))
        val event = InvitedEvent(channel.info, account, param.requestId, param.customInfo)
        if (!deliver(param.account, event, param.offlineEnabled) && param.offlineEnabled) {
            param.pushConfig?.takeIf { it.needPush }?.let { pushes.add(param.account to it) }
        }
    }

    @Synchronized
    fun cancelInvite(account: String, param: InviteParamBuilder) {
        val channel = channel(param.channelId)
        take(channel, account, param.account, param.requestId)
        deliver(param.account, CanceledInviteEvent(channel.info, account, param.requestId), param.offlineEnabled)
    }

    /** Accepts (joining the channel) or rejects the invitation requestId of the inviter; the inviter hears it. */
    @Synchronized
    fun answer(account: String, channelId: String, inviter: String, requestId: String, accept: Boolean, customInfo: String?): ChannelFullInfo? {
        val channel = channel(channelId)
        take(channel, inviter, account, requestId)
        val joined = if (accept) join(account, channelId, 0) else null
        val status = if (accept) InviteAckStatus.ACCEPT else InviteAckStatus.REJECT
        deliver(inviter, InviteAckEvent(channel.info, account, requestId, status, customInfo), true)
        return joined
    }

    private fun channel(channelId: String) = channels[channelId] ?: throw Failure(CHANNEL_NOT_FOUND)

    private fun take(channel: Channel, from: String, to: String, requestId: String) {
        val invite = channel.invites.firstOrNull { it.from == from && it.to == to && it.requestId == requestId }
            ?: throw Failure(INVITE_NOT_FOUND)
        channel.invites.remove(invite)
    }

    /** To every member but the sender, and to those still invited. */
    private fun send(channel: Channel, from: String, event: ChannelCommonEvent, offline: Boolean) {
        (channel.members.keys + channel.invites.map { it.to }).toSet().filter { it != from }.forEach { deliver(it, event, offline) }
    }

    /** Online: to the account's client now; else kept for its next login when offline is allowed. */
    private fun deliver(account: String, event: ChannelCommonEvent, offline: Boolean): Boolean {
        val session = online[account]
        if (session != null) {
            session.received(event)
            return true
        }
        if (offline) {
            waiting.getOrPut(account) { ArrayList() }.add(event)
        }
        return false
    }
}
