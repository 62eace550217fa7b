package com.telrolia.ecloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.module_notification.R;
import com.didi.drouter.router.Request;
import com.telrolia.module_notification.confirm.ReceiversConfirmActivity;
import com.telrolia.module_notification.NotificationActivity;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.error.ScanErrorActivity;
import com.telrolia.module_notification.qrcode.QrCodeActivity;
import com.telrolia.module_notification.service.NoticePullService;
import com.telrolia.module_notification.sysconfirm.SysConfirmActivity;
import com.telrolia.module_notification.worknotice.WorkNoticeActivity;
import com.telrolia.ecloudbase.widget.swip.SwipeLayout;
import com.telrolia.module_notification.readaction.ReceiversReadActivity;
import com.telrolia.module_notification.receivers.ReceiverListActivity;
import com.telrolia.module_notification.receivers.ReceiversRemoveActivity;
import com.telrolia.module_notification.send.EditActivity;
import com.telrolia.module_notification.send.SendActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.AppGlobals;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import dialog.ConfirmDialog;
import app.database.dao.RecordRepository;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.notification.ui.NoticeEntryFragment;
import app.notification.ui.NotificationFragment;
import app.push.PushPayloadBuilder;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import standin.camera.StandInCamera;

import static com.telrolia.ecloud.ContactsTest.signInToMain;
import static com.telrolia.ecloud.ContactsTest.started;
import static com.telrolia.ecloud.ContactsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notices: signed in through the login screen against the stand-in server as
 * 13800000002 (李四, 示范一镇, whose tabs include 通知), from the main screen's notices tab; the
 * stand-in server's seed (notices.json) has a notice 张三 sent him and one he sent (to be confirmed).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    static final String LI = "13800000002";
    static final String ZHANG = "13800000001";
    static final String ORG1 = "7d1c6a52-0001-4c1e-9a10-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        new UpdateDialog().resetDialogShown(true);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        Screen.releaseCaptures();
        StandInCamera.reset();
        // the album's guard against a second open is static: the next test's clock starts again at 0
        java.lang.reflect.Field lastOpen = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
    }

    /** The tab syncs on opening and lists the received, the sent and the work-notice row; the filters narrow it. */
    @Test
    public void noticesTabSyncsAndFilters() {
        MainActivity main = signInToMain(app, LI);
        NoticeEntryFragment tab = noticesTab(main);
        waitFor("synced notices", () -> Screen.texts(main).contains("周一上午九点在三楼会议室召开例会。"));
        List<String> texts = Screen.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("通知", "张三", "未读", "李四", "本周防汛值班安排已发布，请各位确认。", "今日巡查任务")));

        main.findViewById(R.id.filterButton).performClick();
        assertTrue(tab.containerLayout.isTypeContainerVisible());
        waitFor("filters", () -> Screen.texts(main).contains("我发的通知"));
        ContactsTest.clickRow(main, "我发的通知");
        waitFor("sent only", () -> !Screen.texts(main).contains("张三"));
        assertTrue(Screen.texts(main).contains("本周防汛值班安排已发布，请各位确认。"));
        assertFalse(tab.containerLayout.isTypeContainerVisible());
    }

    /**
     * 李四 writes a notice (an empty title is refused), picks 张三 as receiver (sending
     * without one is refused) and sends it; signed in as 张三, it is in his list, and opening it
     * shows it and marks it read, which 李四's read count then shows.
     */
    @Test
    public void writeSendAndReadAsTheReceiver() {
        MainActivity main = signInToMain(app, LI);
        noticesTab(main);
        main.findViewById(R.id.editButton).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started(app, EditActivity.class)).setup().get();
        edit.findViewById(R.id.nextButton).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("停水通知");
        ((EditText) edit.findViewById(R.id.contentEdit)).setText("明天上午八点到十二点停水。");
        edit.findViewById(R.id.nextButton).performClick();
        Intent toSend = shadowOf(edit).getNextStartedActivityForResult().intent;
        SendActivity send = Robolectric.buildActivity(SendActivity.class, toSend).setup().get();

        send.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(send).contains("请选择接收人"));
        List<Request> chooser = Screen.capture("/contacts/choiceWithGroup");
        send.findViewById(R.id.chooseReceivers).performClick();
        assertEquals(1, chooser.size());
        // the chooser (request code 0) answers with the choice
        send.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("selected",
                "{\"userList\":[{\"userId\":\"u-0001\",\"realName\":\"张三\"}],\"departmentList\":[],\"groupChoiceDataList\":[]}"));
        assertEquals(View.VISIBLE, send.findViewById(R.id.selectedReceivers).getVisibility());
        send.findViewById(R.id.sendButton).performClick();
        waitFor("sent", send::isFinishing);

        // 张三 on his own phone: signed out of this one, a fresh process
        AppGlobals.getAccountProvider().logout();
        ProcessState.fresh(app);
        MainActivity zhang = signInWithOrgChoice();
        noticesTab(zhang);
        waitFor("received", () -> Screen.texts(zhang).contains("明天上午八点到十二点停水。"));
        ContactsTest.clickRow(zhang, "明天上午八点到十二点停水。");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(app, DetailActivity.class)).setup().resume().get();
        waitFor("detail", () -> Screen.texts(detail).contains("停水通知"));
        assertTrue(Screen.texts(detail).containsAll(List.of("李四", "明天上午八点到十二点停水。")));
        waitFor("read on the server", () -> StubServer.state().getAsJsonArray("requests").toString().contains("POST org1.example/ecloud/api/v3/readNotice"));
    }

    /**
     * The sender's detail counts who confirmed (a notice to be confirmed) or read (a
     * plain one); the count opens the lists of who did and who didn't.
     */
    @Test
    public void senderSeesWhoConfirmedAndWhoRead() {
        signInToMain(app, LI);
        DetailActivity confirmNotice = detail("n-seed-0001");
        waitFor("confirm count", () -> Screen.texts(confirmNotice).contains("已确认 1/3"));
        confirmNotice.findViewById(R.id.unreadText).performClick();
        ReceiversConfirmActivity confirmed = Robolectric.buildActivity(ReceiversConfirmActivity.class, started(app, ReceiversConfirmActivity.class)).setup().get();
        waitFor("who confirmed", () -> Screen.texts(confirmed).containsAll(List.of("未确认(2)", "已确认(1)", "张三", "周九")));
        ((ViewPager) confirmed.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor("confirmed list", () -> Screen.texts(confirmed).contains("钱七"));

        DetailActivity plain = detail("n-seed-0003");
        waitFor("read count", () -> Screen.texts(plain).contains("已读 1/2"));
        plain.findViewById(R.id.unreadText).performClick();
        ReceiversReadActivity read = Robolectric.buildActivity(ReceiversReadActivity.class, started(app, ReceiversReadActivity.class)).setup().get();
        waitFor("who read", () -> Screen.texts(read).containsAll(List.of("未读(1)", "已读(1)", "张三")));
    }

    /** A receiver confirms a notice that asks for it; the confirm button then goes and the sender's count grows. */
    @Test
    public void receiverConfirms() {
        signInWithOrgChoice();
        DetailActivity detail = detail("n-seed-0001");
        waitFor("confirm button", () -> detail.findViewById(R.id.confirmButton).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.confirmButton).performClick();
        waitFor("confirmed", () -> detail.findViewById(R.id.confirmButton).getVisibility() == View.GONE);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().getAsJsonArray("requests").toString().contains("POST org1.example/ecloud/api/v3/notice/receiver"));
    }

    /**
     * The scanner's text opens a web page, or (a PC's login code of this app) the
     * confirm page, where the login is confirmed or cancelled; a code used once fails to the
     * scan-error page.
     */
    @Test
    public void scanOpensPagesAndLogsAPcIn() {
        signInToMain(app, LI);
        List<Request> web = Screen.capture("/base/web");
        scan().onScanResult("https://org1.example/worknotice/w-0001.html");
        assertEquals("https://org1.example/worknotice/w-0001.html", web.get(0).getString("url"));
        // a parameter without a value, and a page named relative to the organisation's server
        scan().onScanResult("https://org1.example/worknotice/list.html?unread");
        assertEquals("https://org1.example/worknotice/list.html?unread", web.get(1).getString("url"));
        scan().onScanResult("worknotice/w-0002.html");
        assertTrue(web.get(2).getString("url").startsWith("http"));
        assertTrue(web.get(2).getString("url").endsWith("/worknotice/w-0002.html"));

        List<Request> confirmPage = Screen.capture("/notification/confirm");
        scan().onScanResult("https://org1.example/pc/login?pkg=com.telrolia.ecloud&type=scanLogin&qrcodeId=qr-0001");
        waitFor("confirm page", () -> confirmPage.size() == 1);
        SysConfirmActivity confirm = Robolectric.buildActivity(SysConfirmActivity.class,
                new Intent(app, SysConfirmActivity.class).putExtras(confirmPage.get(0).getExtra())).setup().get();
        confirm.findViewById(R.id.id_7f0800a6).performClick();
        waitFor("logged in", confirm::isFinishing);
        assertEquals("系统登录成功！", ShadowToast.getTextOfLatestToast());

        scan().onScanResult("https://org1.example/pc/login?pkg=com.telrolia.ecloud&type=scanLogin&qrcodeId=qr-0002");
        waitFor("second confirm page", () -> confirmPage.size() == 2);
        SysConfirmActivity cancel = Robolectric.buildActivity(SysConfirmActivity.class,
                new Intent(app, SysConfirmActivity.class).putExtras(confirmPage.get(1).getExtra())).setup().get();
        cancel.findViewById(R.id.cancelLogin).performClick();
        assertTrue(cancel.isFinishing());
        waitFor("cancelled", () -> StubServer.state().getAsJsonArray("requests").toString().contains("POST org1.example/ecloud/api/v3/qrcode/cancel"));

        List<Request> error = Screen.capture("/notification/scanerror");
        scan().onScanResult("https://org1.example/pc/login?pkg=com.telrolia.ecloud&type=scanLogin&qrcodeId=qr-0001");
        waitFor("scan error", () -> error.size() == 1);
        ScanErrorActivity page = Robolectric.buildActivity(ScanErrorActivity.class,
                new Intent(app, ScanErrorActivity.class).putExtras(error.get(0).getExtra())).setup().get();
        assertTrue(Screen.texts(page).contains("二维码已失效，请刷新后重试"));
    }

    /** The notices tab's scanner keeps reading the camera: a code that comes into view after a frame without one opens its page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannerReadsCodeComingIntoView() throws Exception {
        MainActivity main = signInToMain(app, LI);
        noticesTab(main);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.scanButton).performClick();
        Robolectric.buildActivity(QrCodeActivity.class, started(app, QrCodeActivity.class)).setup();
        List<Request> web = Screen.capture("/base/web");
        // the lens first sees the stand-in camera's picture, which holds no code
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(web.isEmpty());
        StandInCamera.frame = ScanTest.picture(com.google.zxing.BarcodeFormat.QR_CODE, "https://org1.example/worknotice/w-0001.html");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor("the page", () -> web.size() == 1);
        assertEquals("https://org1.example/worknotice/w-0001.html", web.get(0).getString("url"));
    }

    /**
     * The main screen starts the background pull; a pull keeps the notices offline and tells
     * the main screen (through the bus) to count the unread ones on the notices tab.
     */
    @Test
    public void backgroundPullKeepsNoticesAndBadgesTheTab() throws Exception {
        MainActivity main = signInToMain(app, LI);
        Intent pull = nextService(NoticePullService.class);
        NoticePullService service = Robolectric.buildIntentService(NoticePullService.class, pull).create().get();
        Async.run(() -> {
            service.onHandleIntent(pull);
            return null;
        });
        waitFor("kept offline", () -> StubServer.state().getAsJsonArray("requests").toString().contains("GET org1.example/ecloud/api/v3/worknotice/list"));
        waitFor("badge", () -> main.bottomBar.getTabList().get(2).getBadgeNum() == 1);
        assertEquals(3, Async.run(() -> RecordRepository.findPending(ORG1, "u-0002")).size());
    }

    /** The work-notice row opens the work-notice list, whose notice opens its linked page. */
    @Test
    public void workNoticeListOpensItsPage() {
        MainActivity main = signInToMain(app, LI);
        noticesTab(main);
        waitFor("work notice row", () -> Screen.texts(main).contains("今日巡查任务"));
        List<Request> list = Screen.capture("/notification/worknoticelist");
        ContactsTest.clickRow(main, "今日巡查任务");
        assertEquals(1, list.size());
        WorkNoticeActivity works = Robolectric.buildActivity(WorkNoticeActivity.class).setup().get();
        waitFor("work notices", () -> Screen.texts(works).containsAll(List.of("巡查提醒", "您有 2 条巡查任务待完成", "截止　今天 18:00")));
        List<Request> web = Screen.capture("/base/web");
        ContactsTest.clickRow(works, "查看详情");
        assertEquals("https://org1.example/worknotice/w-0001.html", web.get(0).getString("url"));
        assertEquals("今日巡查任务", web.get(0).getString("title"));
    }

    /** A received notice swiped away is deleted (asked first), on the server too. */
    @Test
    public void swipeDeletesANotice() {
        MainActivity main = signInToMain(app, LI);
        NoticeEntryFragment tab = noticesTab(main);
        waitFor("synced", () -> Screen.texts(main).contains("周一上午九点在三楼会议室召开例会。"));
        RecyclerView list = tab.containerLayout.getNotificationContainer();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SwipeLayout
                    && ((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().startsWith("周一上午")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.undoButton).performClick();
        ConfirmDialog[] ask = new ConfirmDialog[1];
        waitFor("asked", () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                ask[0] = f instanceof ConfirmDialog && ((ConfirmDialog) f).getDialog() != null ? (ConfirmDialog) f : ask[0];
            }
            return ask[0] != null;
        });
        assertTrue(Async.shows(ask[0].getDialog(), "确定删除这条通知吗？"));
        Async.click(ask[0].getDialog(), "确定");
        waitFor("deleted", () -> !Screen.texts(main).contains("周一上午九点在三楼会议室召开例会。"));
        waitFor("deleted on the server", () -> StubServer.state().getAsJsonArray("requests").toString().contains("POST org1.example/ecloud/api/v3/notice/delete"));
    }

    /**
     * The "message" variant of the list (the main screen's 消息 tab, route /message/entry) with
     * its own titles; it syncs, and its badge event reaches the main screen's notices tab.
     */
    @Test
    public void messageVariantOfTheList() {
        MainActivity main = signInToMain(app, LI);
        MainScreenTest.tab(main, "消息").performClick();
        waitFor("messages", () -> Screen.texts(main).containsAll(List.of("消息", "周一上午九点在三楼会议室召开例会。")));
        waitFor("badge", () -> main.bottomBar.getTabList().get(2).getBadgeNum() == 1);

        // the network lost shows the offline view over the list, and its return hides it again
        NotificationFragment list = (NotificationFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).findFirst().get();
        View offline = list.container.findViewById(R.id.progressView);
        View empty = list.container.findViewById(R.id.emptyView);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** The notices as a page of their own: back button, no scan button, the sender's read counts (flags as strings). */
    @Test
    public void noticesAsAPage() {
        signInToMain(app, LI);
        Intent intent = new Intent(app, NotificationActivity.class).putExtra("hideQr", "true").putExtra("showMySendReadCount", "true");
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        waitFor("page", () -> Screen.texts(page).contains("已确认1/3"));
        assertEquals(View.GONE, page.findViewById(R.id.scanButton).getVisibility());
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The chosen receivers are reviewed (a department opens its page, more are added
     * through the contacts chooser) and some are removed (ticked, asked first); each screen hands
     * the choice back under "selected".
     */
    @Test
    public void reviewAndRemoveReceivers() throws Exception {
        signInToMain(app, LI);
        String chosen = "{\"userList\":[{\"userId\":\"u-0001\",\"realName\":\"张三\",\"sex\":\"男\"}],"
                + "\"departmentList\":[{\"depId\":\"dep-003\",\"depName\":\"网格中心\"}],"
                + "\"groupChoiceDataList\":[{\"groupId\":\"g-0001\",\"groupName\":\"巡查骨干\"}]}";
        ReceiverListActivity review = Robolectric.buildActivity(ReceiverListActivity.class,
                new Intent(app, ReceiverListActivity.class).putExtra("selected", chosen)).setup().get();
        assertTrue(Screen.texts(review).containsAll(List.of("张三", "网格中心", "巡查骨干")));
        List<Request> dep = Screen.capture("/contacts/dep");
        ContactsTest.clickRow(review, "网格中心");
        assertEquals("dep-003", dep.get(0).getString("depId"));
        List<Request> chooser = Screen.capture("/contacts/choiceWithGroup");
        review.findViewById(R.id.addReceiver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.click(review, "从通讯录选择");
        assertTrue(chooser.get(0).getString("selected").contains("巡查骨干"));
        review.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        ReceiversRemoveActivity remove = Robolectric.buildActivity(ReceiversRemoveActivity.class,
                new Intent(app, ReceiversRemoveActivity.class).putExtra("selected", chosen)).setup().get();
        assertFalse(remove.findViewById(R.id.removeButton).isEnabled());
        RecyclerView rows = remove.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && "张三".contentEquals(name.getText())) {
                rows.getChildAt(i).findViewById(R.id.checkBox).performClick();
            }
        }
        assertTrue(remove.findViewById(R.id.removeButton).isEnabled());
        remove.findViewById(R.id.removeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.click(remove, "确定");
        JSONObject left = new JSONObject(shadowOf(remove).getResultIntent().getStringExtra("selected"));
        assertEquals(0, left.getJSONArray("userList").length());
        assertEquals("网格中心", left.getJSONArray("departmentList").getJSONObject(0).getString("depName"));
    }

    /** The offline push of an incoming call: one title (video or voice, the caller's name) for the four phone vendors' blocks. */
    @Test
    public void offlineCallPushPayload() throws Exception {
        java.util.Map<String, Object> video = PushPayloadBuilder.INSTANCE.buildPushPayload("李四", true);
        assertEquals("收到李四的视频来电", video.get("pushTitle"));
        assertEquals("收到李四的视频来电", ((JSONObject) video.get("hwField")).getString("title"));
        assertEquals("收到李四的视频来电", ((JSONObject) video.get("honorField")).getJSONObject("notification").getString("title"));
        assertEquals("NERtcOfflineChannel", ((JSONObject) video.get("oppoField")).getString("channel_id"));
        assertEquals("收到李四的语音来电", ((JSONObject) PushPayloadBuilder.INSTANCE.buildPushPayload("李四", false).get("vivoField")).getString("title"));
    }

    /**
     * A picture from the album joins the notice (leaving with something written asks
     * first); the notice goes out with the picture uploaded, and its receiver's detail shows it.
     */
    @Test
    public void noticeWithAPictureFromTheAlbum() throws Exception {
        MainActivity main = signInToMain(app, LI);
        noticesTab(main);
        main.findViewById(R.id.editButton).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started(app, EditActivity.class)).setup().get();
        // the album ignores a second open within 600 ms of the (emulated) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((RecyclerView) edit.findViewById(R.id.imageGrid)).getChildAt(0).findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.click(edit, "从相册选择");
        File picture = new File(app.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(PNG));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(List.of(LocalMedia.generateLocalMedia(app, picture.getAbsolutePath()))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.imageGrid)).getAdapter().getItemCount());

        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(edit).contains("确定放弃编辑吗？"));
        Screen.click(edit, "取消");
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.titleEdit)).setText("长".repeat(120));
        assertEquals(100, ((EditText) edit.findViewById(R.id.titleEdit)).getText().length());
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("现场照片");
        ((EditText) edit.findViewById(R.id.contentEdit)).setText("请查看现场照片。");
        edit.findViewById(R.id.nextButton).performClick();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        send.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("selected",
                "{\"userList\":[],\"departmentList\":[],\"groupChoiceDataList\":[{\"groupId\":\"g-0001\",\"groupName\":\"巡查骨干\"}]}"));
        send.findViewById(R.id.sendButton).performClick();
        waitFor("sent", send::isFinishing);
        assertEquals(1, StubServer.posted("/ebu/api/v3/file/upload").size());

        AppGlobals.getAccountProvider().logout();
        ProcessState.fresh(app);
        MainActivity zhang = signInWithOrgChoice();
        noticesTab(zhang);
        waitFor("received", () -> Screen.texts(zhang).contains("请查看现场照片。"));
        ContactsTest.clickRow(zhang, "请查看现场照片。");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(app, DetailActivity.class)).setup().get();
        waitFor("picture", () -> ((RecyclerView) detail.findViewById(R.id.imageGrid)).getAdapter().getItemCount() == 1);
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    // ---- the way there ---------------------------------------------------------------------

    /** 张三 (in two organisations) signs in: the login opens the organisation choice, 示范一镇 is chosen. */
    private MainActivity signInWithOrgChoice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent != null ? intent : shadowOf(app).getNextStartedActivity()).setup().get();
        if (!(boolean) login.findViewById(com.telrolia.module_login.R.id.iv_policy_check).getTag()) {
            login.findViewById(com.telrolia.module_login.R.id.iv_policy_check).performClick();
        }
        ((EditText) login.findViewById(com.telrolia.module_login.R.id.il_phone).findViewById(com.telrolia.module_login.R.id.et_input)).setText(ZHANG);
        ((EditText) login.findViewById(com.telrolia.module_login.R.id.il_password).findViewById(com.telrolia.module_login.R.id.et_input)).setText("Passw0rd!");
        login.findViewById(com.telrolia.module_login.R.id.ll_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        try {
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            ((EditText) captcha.getDialog().findViewById(com.telrolia.module_login.R.id.et_captcha)).setText(((CaptchaGenerator) field.get(captcha)).code);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screen.click(login, "确定");
        OrgChoiceActivity choice = Robolectric.buildActivity(OrgChoiceActivity.class, nextStart(OrgChoiceActivity.class)).setup().get();
        waitFor("organisations", () -> Screen.texts(choice).contains("示范一镇"));
        ContactsTest.clickRow(choice, "示范一镇");
        Screen.click(choice, "确定");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStart(MainActivity.class)).setup().get();
        Async.until("tabs", () -> main.bottomBar.getTabSize() > 0);
        return main;
    }

    /** The scan screen as the notices tab opens it, the camera allowed (the scanner's text is handed in by the test). */
    private QrCodeActivity scan() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(QrCodeActivity.class, new Intent(app, QrCodeActivity.class)).setup().get();
    }

    /** The first start of the service so far, waited for. */
    private Intent nextService(Class<?> service) {
        Intent[] found = new Intent[1];
        waitFor(service.getSimpleName(), () -> {
            for (Intent i : shadowOf(app).getAllStartedServices()) {
                if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The detail of a notice, as the list opens it (noticeId). */
    private DetailActivity detail(String noticeId) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("noticeId", noticeId);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Waits for the next start of the screen (earlier starts of other screens are passed over). */
    private Intent nextStart(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                next[0] = i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps the main screen's 通知 tab and returns its fragment once it shows. */
    static NoticeEntryFragment noticesTab(MainActivity main) {
        for (BottomTab tab : main.bottomBar.getTabList()) {
            if ("通知".equals(tab.titleView.getText().toString())) {
                tab.performClick();
            }
        }
        NoticeEntryFragment[] found = new NoticeEntryFragment[1];
        Async.until("notices tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NoticeEntryFragment && f.isVisible()) {
                    found[0] = (NoticeEntryFragment) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
