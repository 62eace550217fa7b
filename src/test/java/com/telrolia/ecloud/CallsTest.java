/*
 * Runs voice, video and group calls end to end between the app, signed in with call account 10002,
 * and a second simulated phone built from its own IM session and RTC engine (Phone). setUp
 * rebuilds process state before each test, and signIn logs the app in. The test then plays the
 * peer's side: it invites, accepts, joins the RTC room or leaves. Meanwhile it builds the
 * activities the app started from their intents and waits for screen texts, signalling events and
 * RTC callbacks. ContactsTest.waitFor and Async.until keep the main looper running while SDK
 * threads work.
 */
package com.telrolia.ecloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.didi.drouter.api.DRouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.telrolia.module_rtc.group.QvideoGroupActivity;
import com.telrolia.module_rtc.person.QvideoPersonActivity;
import com.telrolia.netrtc.bean.NERtcInviteCustomInfo;
import com.telrolia.netrtc.call.group.NERtcGroupCallActivity;
import com.telrolia.netrtc.call.single.audio.NERtcSingleAudioCallActivity;
import com.telrolia.netrtc.call.single.video.NERtcSingleVideoCallActivity;
import com.telrolia.netrtc.incall.NERtcInCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.call.SignallingObserverManager;
import app.common.AppGlobals;
import app.im.ImAccountStore;
import app.im.ImLoginManager;
import app.rtc.call.RtcCallManager;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import app.video.api.VideoServiceApi;
import bridge.ModuleBridgeDispatcher;
import config.AppKeyRepository;
import config.NertcUserRepository;
import im.NimManager;
import standin.call.NimSession;
import standin.call.SignalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice and video calls between two accounts of 示范一镇: the
 * app signed in as 13800000002 (李四, call account 10002) and a second phone that the test plays
 * with its own clients of the stand-in IM and RTC SDKs, logged in as 张三 (10001) or another
 * colleague with a call account (stubs/server/calls.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * The app and every Phone log in with this app key; videoAccountFollowsAppLogin checks that
     * the app stored the same key.
     */
    private static final String APP_KEY = "nim-appkey-org1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // Stores the policy agreement as already given before sign-in.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        new UpdateDialog().resetDialogShown(true);
        // a new process on every phone: the SDKs and the signalling server start empty, the call
        // module hears the app's start again
        NimSession.reset();
        NERtcEx.reset();
        // Sets both static AtomicBoolean flags of SignallingObserverManager back to false through
        // reflection. NimSession.reset starts a new session, but these flags live in the manager
        // for the whole JVM.
        for (String flag : new String[]{"onlineRegistered", "offlineRegistered"}) {
            java.lang.reflect.Field field = SignallingObserverManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(false);
        }
        // Drops any call state left over from an earlier test before the app start is replayed
        // below.
        RtcCallManager.INSTANCE.release();
        ModuleBridgeDispatcher.INSTANCE.notifyAppCreated(app);
        // Calls need the microphone and camera; granting both up front keeps any permission prompt
        // out of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Screen.releaseCaptures();
    }

    /** The main screen logs the video account in (app key, user map, IM); another login of it is undone; logout ends it. */
    @Test
    public void videoAccountFollowsAppLogin() {
        // signIn returns only after the IM session is logged in and the user map is loaded.
        signIn();
        // the login callback toasts on the main thread after the status changes
        ContactsTest.waitFor("the video login toast", () -> ShadowToast.showedToast("视频账号登录成功！"));
        // The app's IM session uses the call account that belongs to the signed-in phone. The
        // account store keeps that number both as IM account (text) and as RTC uid (long).
        assertEquals("10002", NimSession.app().account());
        assertEquals("10002", ImAccountStore.INSTANCE.getAccountInfo().getImAccount());
        assertEquals(10002L, ImAccountStore.INSTANCE.getAccountInfo().getRtcUserId());
        assertEquals("李四", ImAccountStore.INSTANCE.getAccountInfo().getName());
        assertEquals(APP_KEY, AppKeyRepository.INSTANCE.getAppKey());
        // The user map turns directory user ids into call accounts; u-0001 maps to 10001.
        assertEquals("10001", NertcUserRepository.INSTANCE.findAccidByUserId("u-0001"));
        // Login has created the offline-call notification channel, and its sound is the ringing
        // tone from the app's raw resources.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("NERtcOffline");
        assertTrue(channel.getSound().toString().endsWith("/raw/nertc_phone_ringing"));

        // the same account logs in on another phone: the app is kicked out and logs in again
        Phone other = new Phone("10002");
        // The second phone logs in with the app's own account. The condition needs the app logged
        // in while the other phone shows KICKOUT: the app's session came back and displaced the
        // other login.
        Async.until("the app back", () -> NIMClient.getStatus() == StatusCode.LOGINED && other.nim.getStatus() == StatusCode.KICKOUT);

        // Logging out of the app account also logs the IM session out and clears its account.
        AppGlobals.getAccountProvider().logout();
        Async.until("the video account out", () -> NIMClient.getStatus() == StatusCode.UNLOGIN);
        assertNull(NimSession.app().account());
    }

    /** A colleague's video card calls; the voice call rings, runs with timer, mute and speaker, and ends when the peer leaves. */
    @Test
    public void videoCardPlacesVoiceCall() {
        signIn();
        // The callee, account 10001, is online before the card is opened.
        Phone zhang = new Phone("10001");
        Bundle extras = new Bundle();
        extras.putString("personId", "u-0001");
        QvideoPersonActivity card = Robolectric.buildActivity(QvideoPersonActivity.class,
                new Intent(app, QvideoPersonActivity.class).putExtras(extras)).setup().get();
        ContactsTest.waitFor("the card", () -> Screen.texts(card).contains("张三"));
        // The card shows the colleague's mobile number, title, office line and department path.
        assertTrue(Screen.texts(card).containsAll(List.of("13800000001", "主任", "0571-88000001", "示范一镇/综合办")));

        Screen.click(card, "语音通话");
        // The callee receives an invitation whose custom info is the JSON form of
        // NERtcInviteCustomInfo.
        InvitedEvent invite = zhang.invited();
        NERtcInviteCustomInfo info = NimManager.INSTANCE.getGson().fromJson(invite.getCustomInfo(), NERtcInviteCustomInfo.class);
        // The expected info is a single call (call type 0) without video (flag 0), carrying the
        // caller's display name. Only the room id comes from the app, so it is read back first and
        // the whole object is then compared.
        assertEquals(new NERtcInviteCustomInfo(info.getRtcRoomId(), 0, 0, "李四"), info);
        // The channel name is the fixed prefix plus the room id, the same pattern Phone.call uses.
        assertEquals("SignalChannel" + info.getRtcRoomId(), invite.getChannelBaseInfo().getChannelName());
        // The app starts the audio call screen with the room id and the invitee's account list in
        // the intent.
        Intent intent = ContactsTest.started(app, NERtcSingleAudioCallActivity.class);
        assertEquals(info.getRtcRoomId(), intent.getStringExtra("roomId"));
        assertEquals(List.of("10001"), intent.getStringArrayListExtra("accountList"));
        // Robolectric records started activities but does not create them, so the test builds the
        // screen itself from the captured intent.
        NERtcSingleAudioCallActivity call = Robolectric.buildActivity(NERtcSingleAudioCallActivity.class, intent).setup().get();
        ContactsTest.waitFor("the waiting call", () -> Screen.texts(call).containsAll(List.of("张三", "等待对方接听...")));

        // Answering takes two steps on the peer: accepting the signalling invitation, then joining
        // the RTC room named by the room id.
        zhang.accept(invite);
        zhang.joinRoom(info.getRtcRoomId());
        // The control pane becomes visible once the peer is in the room, and the call timer then
        // reads 00:00.
        ContactsTest.waitFor("the peer", () -> call.viewBinding.flControlPane.getVisibility() == View.VISIBLE);
        assertTrue(Screen.texts(call).contains("00:00"));
        // The peer's RTC callbacks saw the app (uid 10002) join and start its audio.
        assertTrue(zhang.heard.containsAll(List.of("joined 10002", "audio on 10002")));
        // The mic button turns local audio off, which the peer hears as "audio off 10002"; the
        // speaker button turns the speakerphone on.
        call.viewBinding.btnMic.performClick();
        call.viewBinding.btnSpeaker.performClick();
        ContactsTest.waitFor("muted", () -> zhang.heard.contains("audio off 10002"));
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // When the peer leaves the room, the app ends the call: its screen finishes and the
        // signalling channel is closed.
        zhang.rtc.leaveChannel();
        ContactsTest.waitFor("the call ended", () -> call.isFinishing() && zhang.got(SignallingEventType.CLOSE));
        // The call manager's state is back to 0 after the call.
        assertEquals(0, RtcCallManager.INSTANCE.getCallState().get());
    }

    /** An incoming video call shows who calls; answered, the video call switches video, camera and the two views. */
    @Test
    public void incomingVideoCallAnswered() {
        signIn();
        Phone zhang = new Phone("10001");
        // The peer invites with video flag 1, so the app gets a video invitation; the room id is
        // kept for joining later.
        String room = zhang.call("10002", 1);
        NERtcInCallActivity incoming = Robolectric.buildActivity(NERtcInCallActivity.class, ContactsTest.started(app, NERtcInCallActivity.class)).setup().get();
        assertTrue(Screen.texts(incoming).containsAll(List.of("张三", "邀请你进行视频通话...")));

        // The answer button finishes the incoming screen at once and sends ACCEPT.
        incoming.findViewById(com.telrolia.netrtc.R.id.btnHandOn).performClick();
        assertTrue(incoming.isFinishing());
        ContactsTest.waitFor("the answer", () -> zhang.got(SignallingEventType.ACCEPT));
        Intent intent = ContactsTest.started(app, NERtcSingleVideoCallActivity.class);
        // The default of true in this lookup makes a missing callHost extra fail the check, so the
        // screen must really be told it is the callee.
        assertFalse(intent.getBooleanExtra("callHost", true));
        NERtcSingleVideoCallActivity call = Robolectric.buildActivity(NERtcSingleVideoCallActivity.class, intent).setup().get();
        View local = call.findViewById(com.telrolia.netrtc.R.id.video_local);
        View remote = call.findViewById(com.telrolia.netrtc.R.id.video_remote);
        // The local preview is bound to the local view before the peer joins.
        ContactsTest.waitFor("the preview", () -> NERtcEx.getInstance().getLocalCanvas() == local);

        // The peer turns its video on before joining, so the app subscribes to uid 10001 and binds
        // that stream to the remote view.
        zhang.rtc.enableLocalVideo(true);
        zhang.joinRoom(room);
        ContactsTest.waitFor("the peer's video", () -> NERtcEx.getInstance().getRemoteCanvases().get(10001L) == remote
                && NERtcEx.getInstance().getSubscribedVideo().contains(10001L));
        // The video button stops the app's camera stream, which the peer hears as "video off
        // 10002"; the camera switch leaves the front camera unselected.
        call.findViewById(com.telrolia.netrtc.R.id.btn_video).performClick();
        call.findViewById(com.telrolia.netrtc.R.id.btn_camera_switch).performClick();
        ContactsTest.waitFor("video off", () -> zhang.heard.contains("video off 10002"));
        assertFalse(NERtcEx.getInstance().getFrontCamera());

        // After two taps on the local view the canvases end up swapped: the local stream renders
        // into the remote view and the peer's stream into the local one.
        local.performClick();
        local.performClick();
        assertSame(remote, NERtcEx.getInstance().getLocalCanvas());
        assertSame(local, NERtcEx.getInstance().getRemoteCanvases().get(10001L));

        // Hanging up leaves both the RTC room and the signalling channel, and the peer sees both.
        call.findViewById(com.telrolia.netrtc.R.id.btn_hand_off).performClick();
        ContactsTest.waitFor("the call left", () -> zhang.heard.contains("left 10002") && zhang.got(SignallingEventType.LEAVE));
    }

    /** Declining answers the caller with the own uid; a call the caller cancels closes its screen. */
    @Test
    public void incomingCallDeclinedOrCancelled() {
        signIn();
        Phone zhang = new Phone("10001");
        zhang.call("10002", 0);
        NERtcInCallActivity incoming = Robolectric.buildActivity(NERtcInCallActivity.class, ContactsTest.started(app, NERtcInCallActivity.class)).setup().get();
        assertTrue(Screen.texts(incoming).contains("邀请你进行语音通话..."));
        // The decline button rejects the invitation and closes the incoming screen.
        incoming.findViewById(com.telrolia.netrtc.R.id.btnHandoffInCall).performClick();
        ContactsTest.waitFor("the refusal", () -> zhang.got(SignallingEventType.REJECT) && incoming.isFinishing());
        // The rejection's custom info carries the app's own account, 10002.
        assertEquals("10002", zhang.last(SignallingEventType.REJECT).getCustomInfo());

        // The second invitation is cancelled by the caller before any answer. Phone.invite now
        // holds this second call's parameters, so the cancel targets it.
        zhang.call("10002", 0);
        NERtcInCallActivity second = Robolectric.buildActivity(NERtcInCallActivity.class, ContactsTest.started(app, NERtcInCallActivity.class)).setup().get();
        zhang.await(zhang.nim.cancelInvite(zhang.invite));
        ContactsTest.waitFor("the screen closed", second::isFinishing);
    }

    /** Invitations that came while the video account was offline: a cancelled one shows nothing, the last open one rings, also after a cancelled one. */
    @Test
    public void offlineInvitationsAfterLogin() {
        signIn();
        Phone zhang = new Phone("10001");
        // Only the IM session is logged out, so the app is offline for invitations. Phone.call
        // sends them with offlineEnabled, which lets them wait for the app.
        ImLoginManager.INSTANCE.logout();
        zhang.call("10002", 0);
        zhang.await(zhang.nim.cancelInvite(zhang.invite));
        // the main screen comes back to the front
        ModuleBridgeDispatcher.INSTANCE.notifyMainActivityStateChange(1);
        ContactsTest.waitFor("back online", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        // After pending main-thread work has run, no incoming screen was started for the cancelled
        // invitation.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startedAny(NERtcInCallActivity.class));

        // Second round: a cancelled voice invitation, then an open video invitation. After relogin
        // the open one must ring even though a cancellation came before it.
        ImLoginManager.INSTANCE.logout();
        zhang.call("10002", 0);
        zhang.await(zhang.nim.cancelInvite(zhang.invite));
        zhang.call("10002", 1);
        ImLoginManager.INSTANCE.relogin(null);
        ContactsTest.waitFor("the offline call", () -> startedAny(NERtcInCallActivity.class));
    }

    /** A meeting group (from the video-call contacts tab) from the contacts picker (fewer than two others is refused) starts a group video call; an offline invitee gets the call push. */
    @Test
    public void meetingGroupStartsGroupCall() {
        MainActivity main = signIn();
        Phone zhang = new Phone("10001");
        // Switches to the video contacts tab, which offers the group call entry.
        MainScreenTest.tab(main, "视频通讯录").performClick();
        ContactsTest.waitFor("video contacts", () -> Screen.texts(main).contains("群组通话"));
        Screen.click(main, "群组通话");
        QvideoGroupActivity group = Robolectric.buildActivity(QvideoGroupActivity.class, ContactsTest.started(app, QvideoGroupActivity.class)).setup().get();
        ContactsTest.waitFor("me in the group", () -> Screen.texts(group).contains("李四"));
        // With only the signed-in user in the group, the meeting is refused with a toast because
        // at least three people are needed.
        Screen.click(group, "视频会议");
        assertEquals("人数至少3人才能开启会议！", ShadowToast.getTextOfLatestToast());

        Screen.click(group, "从通讯录添加");
        // Adding from contacts opens the choice activity for a result, and its selected extra
        // already lists the current member u-0002.
        Intent picker = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals("com.telrolia.module_contacts.choice.ChoiceActivity", picker.getComponent().getClassName());
        assertTrue(picker.getStringExtra("selected").contains("u-0002"));
        // The picker's answer is built by hand: one department and two users, one of whom is
        // already in the group.
        String selected = "{\"departmentList\":[{\"depId\":\"dep-001\",\"depName\":\"综合办\"}],"
                + "\"userList\":[{\"userId\":\"u-0002\",\"realName\":\"李四\"},{\"userId\":\"u-0101\",\"realName\":\"周九\"}]}";
        // Delivers the picker's result to the group screen as if the user had confirmed the
        // choice.
        shadowOf(group).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected", selected));
        // The group then lists three people, one of them not among the picked users, and the
        // loading text is gone.
        ContactsTest.waitFor("the group", () -> Screen.texts(group).containsAll(List.of("李四", "周九", "张三"))
                && !Screen.texts(group).contains("加载中…"));

        Screen.click(group, "视频会议");
        // A group call has callType 1 in the intent. The account list holds the three invitees'
        // call accounts in this order, without the app's own 10002.
        Intent intent = ContactsTest.started(app, NERtcGroupCallActivity.class);
        assertEquals(1, intent.getIntExtra("callType", 0));
        assertEquals(List.of("10101", "10001", "10103"), intent.getStringArrayListExtra("accountList"));
        // The invitation the peer receives marks both a group call (callType 1) and video
        // (videoCall 1).
        NERtcInviteCustomInfo info = NimManager.INSTANCE.getGson().fromJson(zhang.invited().getCustomInfo(), NERtcInviteCustomInfo.class);
        assertEquals(1, info.getCallType());
        assertEquals(1, info.getVideoCall());
        // Each recorded push is a pair of target account and push config. The first one goes to
        // 10101, which has no phone logged in.
        ContactsTest.waitFor("the push", () -> !SignalServer.INSTANCE.getPushes().isEmpty());
        assertEquals("10101", SignalServer.INSTANCE.getPushes().get(0).getFirst());
        SignallingPushConfig push = SignalServer.INSTANCE.getPushes().get(0).getSecond();
        assertEquals("收到李四的视频来电", push.getPushTitle());
        assertEquals("请打开app接听电话", push.getPushContent());
        assertEquals("收到李四的视频来电", push.getPushPayload().get("pushTitle"));
        // The hwField entry names the NERtcOffline channel checked in videoAccountFollowsAppLogin.
        assertEquals("NERtcOffline", ((org.json.JSONObject) push.getPushPayload().get("hwField")).optString("channel_id"));
    }

    /** Another module calls two colleagues through /qvideo/service; the group screen follows each member: waiting, in, refused, left. */
    @Test
    public void serviceStartsGroupCall() {
        signIn();
        Phone zhang = new Phone("10001");
        // The call is started while the app's IM session is logged out; the invitations below
        // still reach both peers.
        ImLoginManager.INSTANCE.logout();
        // Looks the call service up through DRouter by its alias, the way another module would,
        // without depending on the implementing class.
        VideoServiceApi service = DRouter.build(VideoServiceApi.class).setAlias("/qvideo/service").getService();
        // Starts an audio group call to two accounts.
        service.startAudioCall(app, List.of("10001", "10101"));
        ContactsTest.waitFor("the call", () -> startedAny(NERtcGroupCallActivity.class));
        NERtcGroupCallActivity call = Robolectric.buildActivity(NERtcGroupCallActivity.class, ContactsTest.started(app, NERtcGroupCallActivity.class)).setup().get();
        // The grid lists the caller and both invitees.
        ContactsTest.waitFor("the members", () -> Screen.texts(call).containsAll(List.of("李四", "张三", "周九")));

        InvitedEvent invite = zhang.invited();
        zhang.accept(invite);
        zhang.joinRoom(NimManager.INSTANCE.getGson().fromJson(invite.getCustomInfo(), NERtcInviteCustomInfo.class).getRtcRoomId());
        // The second colleague's phone comes online only after the call has started, and it still
        // receives the invitation.
        Phone zhou = new Phone("10101");
        ContactsTest.waitFor("the invitation", () -> zhou.got(SignallingEventType.INVITE));
        InvitedEvent zhouInvite = (InvitedEvent) zhou.last(SignallingEventType.INVITE);
        // Declines with its own account as custom info, the same form the app sends when it
        // declines.
        zhou.await(zhou.nim.rejectInvite(new InviteParamBuilder(zhouInvite.getChannelBaseInfo().getChannelId(),
                zhouInvite.getFromAccountId(), zhouInvite.getRequestId()).customInfo("10101")));
        // The declined member's row shows the refused status.
        ContactsTest.waitFor("refused", () -> Screen.texts(call).contains("用户已拒绝邀请"));

        // Tapping a member opens the large speaker view for that member.
        Screen.tap(call, "张三");
        assertEquals(View.VISIBLE, call.findViewById(com.telrolia.netrtc.R.id.llSpeakerRoot).getVisibility());
        zhang.rtc.leaveChannel();
        // When the peer leaves the room, its row shows the left status.
        ContactsTest.waitFor("left", () -> Screen.texts(call).contains("用户已离开"));
        // back in the grid, the row of the member who left says so (not what the row showed before)
        call.findViewById(com.telrolia.netrtc.R.id.clSpeakerVideoViewRoot).performClick();
        // Back in the grid, both members keep their own status at the same time.
        assertTrue(Screen.texts(call).containsAll(List.of("用户已拒绝邀请", "用户已离开")));
        // Hanging up finishes the screen and closes the signalling channel, which the remaining
        // peer sees.
        call.findViewById(com.telrolia.netrtc.R.id.btnHandOff).performClick();
        assertTrue(call.isFinishing());
        ContactsTest.waitFor("the call closed", () -> zhang.got(SignallingEventType.CLOSE));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private MainActivity signIn() {
        // Signs in with the shared test phone through the main screen, then waits for both the IM
        // login and the loaded user map, since the tests rely on both.
        MainActivity main = ContactsTest.signInToMain(app, ContactsTest.PHONE);
        ContactsTest.waitFor("the video account", () -> NIMClient.getStatus() == StatusCode.LOGINED && userMap());
        return main;
    }

    /**
     * A NullPointerException from the lookup counts as "not loaded yet", the same as a null
     * answer.
     */
    private static boolean userMap() {
        try {
            return NertcUserRepository.INSTANCE.findAccidByUserId("u-0002") != null;
        } catch (NullPointerException notYet) {
            return false;
        }
    }

    /**
     * Walks the queue of activities started on the application. It stops at the first match and
     * leaves it queued, so ContactsTest.started can still take it. Each non-matching intent is
     * removed from the queue, so later checks no longer see it.
     */
    private boolean startedAny(Class<? extends Activity> screen) {
        for (Intent intent = shadowOf(app).peekNextStartedActivity(); intent != null; intent = shadowOf(app).peekNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
            shadowOf(app).getNextStartedActivity();
        }
        return false;
    }

    /** The other phone: its IM client logged in as the account, and its RTC engine. */
    static final class Phone implements NERtcCallback {
        /**
         * Each phone has its own IM session and RTC engine, separate from the app's.
         */
        final NimSession nim = NimSession.open();
        final NERtcEx rtc = NERtcEx.create();
        /**
         * Signalling events from online and offline notifications, in arrival order, which last()
         * relies on. A copy-on-write list lets SDK threads append while the test thread reads.
         */
        final List<ChannelCommonEvent> events = new CopyOnWriteArrayList<>();
        /**
         * RTC callbacks recorded as short strings such as "joined 10002", which the tests match
         * exactly.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        final long uid;
        /**
         * Holds the builder of the latest invitation this phone sent; cancelInvite calls use it,
         * so it always refers to the most recent call().
         */
        InviteParamBuilder invite;

        /**
         * The observers are registered before login, so invitations delivered at login are kept.
         * Login is awaited before the engine starts with this phone as its callback.
         */
        Phone(String account) {
            uid = Long.parseLong(account);
            nim.observeOnlineNotification(events::add, true);
            nim.observeOfflineNotification(events::addAll, true);
            await(nim.login(new LoginInfo(account, account, APP_KEY)));
            rtc.init(RuntimeEnvironment.getApplication(), APP_KEY, this, null);
        }

        /** Calls the account as the app does (channel "SignalChannel" + room, invitation with the custom info); returns the room. */
        String call(String account, int video) {
            // Using nanoTime as the room id gives each call a new room within a run.
            String room = String.valueOf(System.nanoTime());
            // The channel is created and joined first; the invitation names it, and the callee
            // accepts or rejects within it.
            ChannelBaseInfo channel = await(nim.create(ChannelType.CUSTOM, "SignalChannel" + room, ""));
            await(nim.join(channel.getChannelId(), uid, "", false));
            // offlineEnabled lets an offline callee still get the invitation later. The custom
            // info marks a single call (type 0) with the given video flag.
            invite = new InviteParamBuilder(channel.getChannelId(), account, "invite_" + room).offlineEnabled(true)
                    .customInfo(NimManager.INSTANCE.getGson().toJson(new NERtcInviteCustomInfo(room, 0, video, "张三")));
            await(nim.invite(invite));
            return room;
        }

        InvitedEvent invited() {
            ContactsTest.waitFor("the invitation", () -> got(SignallingEventType.INVITE));
            return (InvitedEvent) last(SignallingEventType.INVITE);
        }

        void accept(InvitedEvent invite) {
            await(nim.joinAndAccept(new JoinAndAcceptParam.JoinAndAcceptParamBuilder(invite.getChannelBaseInfo().getChannelId(),
                    invite.getFromAccountId(), invite.getRequestId()).build()));
        }

        void joinRoom(String room) {
            // joinChannel returns 0 on success; the token is null.
            assertEquals(0, rtc.joinChannel(null, room, uid, new NERtcJoinChannelOptions()));
        }

        boolean got(SignallingEventType type) {
            return last(type) != null;
        }

        /**
         * Returns the newest event of the type, or null. The loop scans the whole list, so the
         * last match wins.
         */
        ChannelCommonEvent last(SignallingEventType type) {
            ChannelCommonEvent found = null;
            for (ChannelCommonEvent event : events) {
                if (event.getEventType() == type) {
                    found = event;
                }
            }
            return found;
        }

        <T> T await(InvocationFuture<T> request) {
            // The callback stores its answer in a list. A failure is stored as an AssertionError
            // and rethrown on the test thread.
            List<Object> answer = new ArrayList<>();
            request.setCallback(new RequestCallback<T>() {
                @Override
                public void onSuccess(T param) {
                    // A null success is stored as "" so that an empty list still means "no answer
                    // yet"; it is turned back into null below.
                    answer.add(param == null ? "" : param);
                }

                @Override
                public void onFailed(int code) {
                    answer.add(new AssertionError("failed: " + code));
                }

                @Override
                public void onException(Throwable exception) {
                    answer.add(new AssertionError(exception));
                }
            });
            // Runs the main looper while waiting, so callbacks posted to the main thread are
            // delivered.
            Async.until("the answer", () -> !answer.isEmpty());
            if (answer.get(0) instanceof AssertionError) {
                throw (AssertionError) answer.get(0);
            }
            // Any "" answer comes back as null, including a real empty-string result.
            @SuppressWarnings("unchecked") T result = "".equals(answer.get(0)) ? null : (T) answer.get(0);
            return result;
        }

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
        }

        @Override
        public void onLeaveChannel(int result) {
        }

        @Override
        public void onUserJoined(long userId) {
            heard.add("joined " + userId);
        }

        /**
         * This overload records nothing; heard gets joins only from the one-argument form.
         */
        @Override
        public void onUserJoined(long userId, NERtcUserJoinExtraInfo joinExtraInfo) {
        }

        @Override
        public void onUserLeave(long userId, int reason) {
            heard.add("left " + userId);
        }

        /**
         * Like the join overload above, this form records nothing; departures come only from the
         * two-argument form.
         */
        @Override
        public void onUserLeave(long userId, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo) {
        }

        @Override
        public void onUserAudioStart(long userId) {
            heard.add("audio on " + userId);
        }

        @Override
        public void onUserAudioStop(long userId) {
            heard.add("audio off " + userId);
        }

        @Override
        public void onUserVideoStart(long userId, int maxProfile) {
            heard.add("video on " + userId);
        }

        @Override
        public void onUserVideoStop(long userId) {
            heard.add("video off " + userId);
        }

        @Override
        public void onDisconnect(int reason) {
        }

        @Override
        public void onClientRoleChange(int oldRole, int newRole) {
        }
    }
}
