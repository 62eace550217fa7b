/*
 * Listens for NIM signalling events and turns an incoming call invite into a launch of
 * NERtcInCallActivity. registerOnline and registerOffline attach or detach two observers on
 * SignallingServiceObserver. Each one is guarded by an AtomicBoolean, so a repeated register call
 * does not subscribe the observer again. The online observer gets one ChannelCommonEvent at a time
 * and acts only on INVITE. The offline observer gets a batch, picks at most one surviving invite
 * from it, and then follows the same steps: parse the invite's customInfo JSON, check the call
 * state, and start the activity from the application context.
 */
package app.call

import android.content.Intent
import androidx.core.os.bundleOf
import app.common.AppGlobals
import app.rtc.call.RtcCallManager
import com.telrolia.netrtc.bean.InCallInviteInfo
import com.telrolia.netrtc.bean.NERtcInviteCustomInfo
import com.telrolia.netrtc.incall.NERtcInCallActivity
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.event.ControlEvent
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent
import im.NimManager
import log.Logger
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

object SignallingObserverManager {

    /**
     * Set true only by registerOnline(true) and back to false by registerOnline(false); read to
     * skip a second observeOnlineNotification subscription.
     */
    private val onlineRegistered = AtomicBoolean(false)
    /**
     * Set true only by registerOffline(true) and back to false by registerOffline(false); read to
     * skip a second observeOfflineNotification subscription.
     */
    private val offlineRegistered = AtomicBoolean(false)


    /**
     * With register true, subscribes offlineEventObserver once, and later true calls only log.
     * With false, it always clears the flag and unsubscribes, even when nothing was subscribed.
     */
    fun registerOffline(register: Boolean) {
        Logger.e("注册离线信令监听:${register},${offlineRegistered.get()}")
        if (register) {
            if (!offlineRegistered.get()) {
                offlineRegistered.set(true)
                NIMClient.getService(SignallingServiceObserver::class.java)
                    .observeOfflineNotification(offlineEventObserver, true)
            }
        } else {
            offlineRegistered.set(false)
            NIMClient.getService(SignallingServiceObserver::class.java)
                .observeOfflineNotification(offlineEventObserver, false)
        }
    }

    /**
     * Same guard as registerOffline, applied to onlineEventObserver and observeOnlineNotification.
     */
    fun registerOnline(register: Boolean) {
        Logger.e("注册在线信令监听:${register},${onlineRegistered.get()}")
        if (register) {
            if (!onlineRegistered.get()) {
                onlineRegistered.set(true)
                NIMClient.getService(SignallingServiceObserver::class.java)
                    .observeOnlineNotification(onlineEventObserver, true)
            }
        } else {
            onlineRegistered.set(false)
            NIMClient.getService(SignallingServiceObserver::class.java)
                .observeOnlineNotification(onlineEventObserver, false)
        }
    }

    /**
     * Each branch casts baseNotify to the event class matching its eventType. Only the INVITE
     * branch does more than cast and log.
     */
    private val onlineEventObserver = object : Observer<ChannelCommonEvent> {
        override fun onEvent(baseNotify: ChannelCommonEvent) {
            val eventType = baseNotify.eventType
            Logger.e("收到信令事件:${eventType}")

            when (eventType) {
                SignallingEventType.CLOSE -> {
                    val notify = baseNotify as ChannelCloseEvent
                    Logger.e("信令关闭了")
                }
                SignallingEventType.INVITE -> {
                    val notify = baseNotify as InvitedEvent
                    val channelId = notify.channelBaseInfo.channelId
                    val fromAccount = notify.fromAccountId
                    val requestId = notify.requestId
                    // runCatching turns a Gson parse failure into null. A null customInfo makes
                    // roomName fall back to the raw customInfo string and userName to a fixed
                    // placeholder.
                    val customInfo =
                        kotlin.runCatching {
                            NimManager.gson.fromJson(
                                notify.customInfo,
                                NERtcInviteCustomInfo::class.java
                            )
                        }.getOrNull()
                    val roomName = customInfo?.rtcRoomId ?: notify.customInfo
                    val userName = customInfo?.inviteUserName ?: "未知用户"
                    val chanelName = notify.channelBaseInfo.channelName
                    Logger.e("收到${userName}发来的信令邀请了，通话房间号:$roomName,信令通道号:$channelId,邀请id:${requestId}")
                    // 通话中且 RTC 连接状态为 3 或 4 时不弹出邀请
                    if (RtcCallManager.callState.get() == 0
                        ||
                        (NERtcEx.getInstance().connectionState != 3 && NERtcEx.getInstance().connectionState != 4)
                    ) {
                        // Worked cases for the gate above: callState 0 always shows the popup.
                        // callState 1 with connectionState 3 skips it. callState 1 with
                        // connectionState 2 shows it.
                        val intent = Intent(AppGlobals.application, NERtcInCallActivity::class.java)
                        // Carries roomName, channelId, fromAccount, the parsed customInfo
                        // (possibly null) and requestId together as a single extra under the key
                        // inCallInviteInfo.
                        intent.putExtras(
                            bundleOf(
                                "inCallInviteInfo" to InCallInviteInfo(
                                    roomName,
                                    channelId,
                                    fromAccount,
                                    customInfo,
                                    requestId
                                )
                            )
                        )
                        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                        // application context rather than on an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppGlobals.application.startActivity(intent)
                    }
                }
                SignallingEventType.CANCEL_INVITE -> {
                    val notify = baseNotify as CanceledInviteEvent
                    Logger.e("取消邀请了")
                }
                // REJECT and ACCEPT both arrive as InviteAckEvent, so this branch and the next log
                // the same line. The logged flag is true only when ackStatus equals ACCEPT.
                SignallingEventType.REJECT -> {
                    val notify = baseNotify as InviteAckEvent
                    Logger.e("用户${notify.fromAccountId}收到信令后操作了,是否接受:${notify.ackStatus == InviteAckStatus.ACCEPT}")
                }
                SignallingEventType.ACCEPT -> {
                    val notify = baseNotify as InviteAckEvent
                    Logger.e("用户${notify.fromAccountId}收到信令后操作了,是否接受:${notify.ackStatus == InviteAckStatus.ACCEPT}")
                }
                SignallingEventType.JOIN -> {
                    //用户加入信令频道
                    val notify = baseNotify as UserJoinEvent

                }
                SignallingEventType.LEAVE -> {
                    val notify = baseNotify as UserLeaveEvent
                    Logger.e("用户离开信令房间:${notify.fromAccountId}")
                }
                SignallingEventType.CONTROL -> {
                    val notify = baseNotify as ControlEvent
                }
                else -> {
                }
            }
        }
    }

    /**
     * A CLOSE, CANCEL_INVITE or LEAVE newer than every INVITE stops the scan and drops the invite,
     * so nothing is shown. Otherwise the first INVITE visited in the reversed list, the newest,
     * wins. For example, eventList [INVITE a, INVITE b] reverses to [b, a] and keeps b.
     */
    private val offlineEventObserver = object : Observer<ArrayList<ChannelCommonEvent>> {
        // eventList may be null. Every step then works on an empty list, nothing is launched, and
        // the final log prints null.
        override fun onEvent(eventList: ArrayList<ChannelCommonEvent>?) {
            //先将离线事件倒序
            val newestList = eventList?.reversed()

            //离线事件中的信令邀请
            var inviteEvent: InvitedEvent? = null
            newestList?.forEach {
                Logger.e("收到的离线事件:${it}")
            }
            //过滤掉加入、接受、拒绝事件
            val notCommonEvent = newestList?.filter {
                it.eventType != SignallingEventType.JOIN &&
                        it.eventType != SignallingEventType.ACCEPT &&
                        it.eventType != SignallingEventType.REJECT
            } ?: listOf()

            // The outside label lets return@outside leave both the forEach lambda and the run
            // block at once. This ends the scan at the first CLOSE, CANCEL_INVITE, LEAVE or
            // INVITE.
            run outside@{
                notCommonEvent.forEach {
                    if (it.eventType == SignallingEventType.CLOSE ||
                        it.eventType == SignallingEventType.CANCEL_INVITE ||
                        it.eventType == SignallingEventType.LEAVE
                    ) {
                        Logger.e("存在取消事件")
                        inviteEvent = null
                        return@outside
                    }
                    if (it.eventType == SignallingEventType.INVITE) {
                        inviteEvent = it as InvitedEvent
                        return@outside
                    }
                }
            }
            // Copied into a val so the null check smart-casts. inviteEvent is a var captured and
            // assigned inside a lambda, which Kotlin will not smart-cast.
            val notify = inviteEvent
            if (notify != null) {
                val channelId = notify.channelBaseInfo.channelId
                val fromAccount = notify.fromAccountId
                val requestId = notify.requestId
                // Same parsing and fallbacks as the online INVITE branch. For example, a
                // customInfo that is not valid JSON yields roomName equal to that raw string.
                val customInfo =
                    kotlin.runCatching {
                        NimManager.gson.fromJson(
                            notify.customInfo,
                            NERtcInviteCustomInfo::class.java
                        )
                    }.getOrNull()
                val roomName = customInfo?.rtcRoomId ?: notify.customInfo
                val userName = customInfo?.inviteUserName ?: "未知用户"
                Logger.e("收到${userName}发来的信令邀请了，通话房间号:$roomName,信令通道号:$channelId,邀请id:${requestId}")
                // 通话中且 RTC 连接状态为 3 或 4 时不弹出邀请
                if (RtcCallManager.callState.get() == 0
                    ||
                    (NERtcEx.getInstance().connectionState != 3 && NERtcEx.getInstance().connectionState != 4)
                ) {
                    // Same gate and launch as the online path, so an offline invite and a live one
                    // open NERtcInCallActivity with the same extra.
                    val intent = Intent(AppGlobals.application, NERtcInCallActivity::class.java)
                    intent.putExtras(
                        bundleOf(
                            "inCallInviteInfo" to InCallInviteInfo(
                                roomName,
                                channelId,
                                fromAccount,
                                customInfo,
                                requestId
                            )
                        )
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppGlobals.application.startActivity(intent)
                }
            }
            // Logs the first element of the reversed list, that is, the last event in eventList.
            // It is printed whatever its type, even when it was filtered out or no invite was
            // shown.
            Logger.e("收到信令离线消息,最新一条是:${newestList?.firstOrNull()}")
        }
    }
}
