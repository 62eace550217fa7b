/*
 * Exercises the in-app web screens and the "ec" bridge. open() routes a path through RouterFacade,
 * takes the started intent and builds ECloudWebActivity or its no-refresh subclass; webView()
 * reaches the DWebView inside its WebContainerFragment. callPage makes a synchronous bridge call
 * and returns the reply's data. callPageAsync adds a "_dscbstub" callback, and last() reads the
 * result from the DWebView's call record list. setUp resets process state and StubServer, stores
 * policy consent and registers this instance on the EventBus, whose NamedStore events event()
 * searches. signIn drives the splash and login screens, answers the captcha when one is shown, and
 * returns the main screen's intent.
 */
package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.store.ServiceKey;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.telrolia.dwebview.webview.DWebView;
import com.telrolia.ecloud.MainActivity;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloudbase.preview.ImagePreviewActivity;
import com.telrolia.ecloudbase.preview.MediaPreviewActivity;
import com.telrolia.ecloudbase.video.VideoActivity;
import com.telrolia.ecloudbase.web.ECloudWebActivity;
import com.telrolia.ecloudbase.web.deprecated.ECloudWebNoRefreshActivity;
import com.telrolia.ecloudbase.web.hookjs.SurroundingWebActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.ViewPager;

import app.common.AppGlobals;
import app.common.ImageLoaderHolder;
import app.common.MapPrivacyHelper;
import app.common2.NamedStore;
import app.jsbridge.TabBadgeStore;
import app.location.LocationHelper;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.router.RouterFacade;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;
import app.video.api.VideoServiceApi;
import app.webcontainer.WebContainerFragment;
import app.webview.SurroundingFragment;
import dialog.ConfirmDialog;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import model.CallLogRecord;
import utils.StorageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-app web pages and the JS bridge "ec". Robolectric's WebView runs
 * no script, so each test calls the bridge as a page does: through the DWebView's "_dsbridge"
 * interface with the page's JSON, reading the reply the page's callback gets.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent with every NamedStore posted while this instance is registered; event()
     * searches it in posting order.
     */
    private final List<NamedStore> events = new ArrayList<>();

    @Before
    public void setUp() {
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // Stored consent lets SplashActivity go straight on to LoginActivity, which signIn relies
        // on.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        // Registering makes onEvent receive the bus events that pageSetsTabBadges and
        // pageDrivesTheApp check; tearDown must unregister this instance, or the default bus would
        // keep it after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Screen.releaseCaptures();
    }

    @Subscribe
    public void onEvent(NamedStore event) {
        events.add(event);
    }

    /** /base/web shows the page with its given title; refresh reloads, back and close leave; the variants. */
    @Test
    public void webPageOpensInApp() {
        // open() routes "/base/web" with url and title extras and builds the activity from the
        // intent that was started.
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", "公告");
        DWebView view = webView(web);
        assertEquals("https://org1.example/static/page.html", shadowOf(view).getLastLoadedUrl());
        // A title reported by the page does not replace the title given by the route; the toolbar
        // still shows the routed one.
        web.onReceivedTitle("页面自己的标题");
        assertEquals("公告", ((TextView) web.findViewById(com.telrolia.ecloudbase.R.id.toolbar_title)).getText().toString());
        web.findViewById(com.telrolia.ecloudbase.R.id.refresh).performClick();
        // The view is new to this activity, so its reload counter starts at zero and one click
        // gives exactly 1.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        web.findViewById(com.telrolia.ecloudbase.R.id.back).performClick();
        // The back button finishes the activity.
        assertTrue(web.isFinishing());

        // With a null title extra, the page's own title reaches the screen instead, as the next
        // two lines check.
        ECloudWebActivity untitled = open("/base/web", "https://org1.example/static/page.html", null);
        untitled.onReceivedTitle("页面自己的标题");
        assertTrue(Screen.texts(untitled).contains("页面自己的标题"));
        untitled.findViewById(com.telrolia.ecloudbase.R.id.close).performClick();
        assertTrue(untitled.isFinishing());

        ECloudWebActivity plain = open("/base/webnorefresh", "https://org1.example/static/page.html", "公告");
        assertTrue(plain instanceof ECloudWebNoRefreshActivity);
        // The no-refresh variant hides the refresh button (GONE), while the normal screen shows
        // it.
        assertEquals(View.GONE, plain.findViewById(com.telrolia.ecloudbase.R.id.refresh).getVisibility());

        // a turned phone shows the one page it had, and refresh reloads that page
        ECloudWebActivity turned = (ECloudWebActivity) turn(Robolectric.buildActivity(ECloudWebActivity.class,
                started(() -> RouterFacade.route("/base/web").putExtra("url", "https://org1.example/static/page.html").start())).setup());
        // After the rotation, the activity's webFragment field and the fragment in
        // fragment_container are the same instance, and the fragment manager holds one fragment,
        // so no second copy was added.
        assertSame(turned.webFragment, turned.getSupportFragmentManager().findFragmentById(com.telrolia.ecloudbase.R.id.fragment_container));
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        turned.findViewById(com.telrolia.ecloudbase.R.id.refresh).performClick();
        // Refresh on the rotated screen reloads that one remaining web view once.
        assertEquals(1, shadowOf(webView(turned)).getReloadInvocations());
    }

    /** The activity again after the phone is turned to landscape. */
    private static Activity turn(ActivityController<? extends Activity> controller) {
        // Copies the current configuration, so the change passed to the controller differs only in
        // orientation.
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // Lets work posted during the recreation finish before the recreated activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // After configurationChange, controller.get() returns the recreated activity, not the one
        // built before.
        return controller.get();
    }

    /** /base/surroundweb shows the page in the surrounding fragment; other schemes go to the system. */
    @Test
    public void surroundingPageIsReachable() {
        Intent intent = started(() -> RouterFacade.route("/base/surroundweb").putExtra("url", "https://org1.example/static/page.html").start());
        SurroundingWebActivity web = Robolectric.buildActivity(SurroundingWebActivity.class, intent).setup().get();
        assertNotNull(web.webFragment);
        DWebView view = web.webFragment.getWebViewWrapper().getWebView();
        assertEquals("https://org1.example/static/page.html", shadowOf(view).getLastLoadedUrl());
        // The client returns true for "tel:" and starts an activity carrying that URI; for an
        // https URL it returns false, which leaves the load to the WebView.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://org1.example/a"));
        // The DWebView reply wraps the bridge result under "data", and callPage unwraps one level,
        // so the bridge's own {"status","data"} object comes back as a string.
        assertEquals("{\"status\":\"success\",\"data\":\"\"}", callPage(view, "ec.putPersistenceInfo", "{\"key\":\"k\",\"value\":\"v\"}"));

        // The same intent builds a second activity, which is turned; the fragment manager then
        // holds only the surrounding fragment that webFragment refers to.
        SurroundingWebActivity turned = (SurroundingWebActivity) turn(Robolectric.buildActivity(SurroundingWebActivity.class, intent).setup());
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertSame(turned.webFragment, turned.getSupportFragmentManager().getFragments().get(0));
    }

    /** A relative url goes to the org's server; "@code@" is replaced by a code fetched first. */
    @Test
    public void webTabLoadsRelativeUrlAndAuthCode() {
        // Signing in supplies the org server that the relative URL is resolved against and the
        // account for the code request below.
        signIn();
        ECloudWebActivity relative = open("/base/web", "/static/page.html", "页面");
        assertEquals("https://org1.example/static/page.html", shadowOf(webView(relative)).getLastLoadedUrl());

        ECloudWebActivity auth = open("/base/web", "https://org1.example/static/page.html?appKey=k1&code=@code@", "页面");
        DWebView view = webView(auth);
        // The page is loaded only after the code request finishes, so the last loaded URL stays
        // null until then.
        Async.until("the auth code", () -> shadowOf(view).getLastLoadedUrl() != null);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // Example: "...?appKey=k1&code=@code@" loads with the same prefix and a fetched code in
        // place of "@code@".
        assertTrue(loaded, loaded.startsWith("https://org1.example/static/page.html?appKey=k1&code=") && !loaded.contains("@code@"));
        // The web_auth_wait view shown during the code request is hidden once the URL has loaded.
        assertEquals(View.GONE, auth.findViewById(com.telrolia.ecloudbase.R.id.web_auth_wait).getVisibility());
    }

    /** A long press on a picture of the page saves it to the album. */
    @Test
    public void longPressSavesPicture() {
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", "页面");
        DWebView view = webView(web);
        // The shadow returns this hit result when the long-press handler asks what was pressed: an
        // image with its URL. hit() builds the result by reflection because the class offers no
        // public way to set type and extra.
        shadowOf(view).setHitTestResult(hit(WebView.HitTestResult.IMAGE_TYPE, "https://org1.example/static/tab.png"));
        longPress(view);
        // The picture is fetched and saved off the main thread, so the test polls for the success
        // toast.
        Async.until("the saved picture", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An old system WebView gets the kernel download prompt; "don't remind" stops later checks. */
    @Test
    public void oldWebViewPromptsKernelDownload() {
        // The served kernel config names checkVersion 70 and a download entry; the WebView package
        // set below reports version 60.0.3112.107, which the test expects to be treated as too
        // old.
        StubServer.serve("updates.example/web/download.json",
                "{\"checkVersion\":70,\"download\":{\"a7\":{\"url\":\"https://portal.example/app/xgy_downLoad/ecloud-1.0.1.apk\",\"md5\":\"\",\"packageName\":\"com.google.android.webview\"}}}");
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "60.0.3112.107";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", "页面");
        DWebView view = webView(web);
        // Robolectric loads no page, so the test calls the client's onPageStarted directly, where
        // the kernel check begins.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://org1.example/static/page.html", null);
        // dialog() finds the ConfirmDialog in the web fragment's child fragment manager;
        // Async.shows checks that its dialog shows the prompt text.
        Async.until("the prompt", () -> dialog(web) != null && Async.shows(dialog(web).getDialog(), "当前系统浏览器内核版本过低，无法加载当前页面，是否下载更新浏览器内核？"));
        Async.click(dialog(web).getDialog(), "不再提示");
        // Choosing "不再提示" stores notCheckKernel as true in preferences, which later checks read.
        assertEquals(Boolean.TRUE, PreferenceUtil.get(app, "notCheckKernel", false));
    }

    /** A page sets the main tabs' badges: kept and announced on the bus. */
    @Test
    public void pageSetsTabBadges() {
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // The page sends an array of {name, count}; the count is kept per tab name in
        // TabBadgeStore.INSTANCE and posted as "app_msg_op_budge_num_update" with tabName and num.
        callPage(view, "ec.updateTabsBadge", "[{\"name\":\"通知\",\"count\":4}]");
        assertEquals(Integer.valueOf(4), TabBadgeStore.INSTANCE.badgeCounts.get("通知"));
        NamedStore badge = event("app_msg_op_budge_num_update");
        assertEquals("通知", badge.get("tabName"));
        assertEquals(4, badge.get("num"));
        // setMainPageBudgeNum posts a differently named event carrying num; event() returns the
        // first event posted with that name.
        callPage(view, "ec.setMainPageBudgeNum", "{\"route\":\"/notification/entry\",\"tabName\":\"通知\",\"num\":2}");
        assertEquals(2, event("app_op_budge_num_update").get("num"));
    }

    /** What a page reads: cookies, device, stored values, token, user, verify code. */
    @Test
    public void pageReadsAccountAndDevice() throws Exception {
        signIn();
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // result() parses the data string; these methods reply with a JSON object holding status
        // and data.
        assertEquals("success", result(callPage(view, "ec.getDeviceInfo", "{}")).getString("status"));
        assertTrue(result(callPage(view, "ec.getStatusBarHeight", "{}")).has("data"));
        assertEquals("success", result(callPage(view, "ec.getCookie", "{\"host\":\"org1.example\"}")).getString("status"));
        // A stored value reads back under its key; after removePersistenceInfo, the same read
        // gives an empty string rather than a failed reply.
        callPage(view, "ec.putPersistenceInfo", "{\"key\":\"draft\",\"value\":\"巡查\"}");
        assertEquals("巡查", result(callPage(view, "ec.getPersistenceInfo", "{\"key\":\"draft\"}")).getString("data"));
        callPage(view, "ec.removePersistenceInfo", "{\"key\":\"draft\"}");
        assertEquals("", result(callPage(view, "ec.getPersistenceInfo", "{\"key\":\"draft\"}")).getString("data"));
        // The token of the signed-in account is returned as a non-empty string.
        assertFalse(result(callPage(view, "ec.getToken", "{}")).getString("data").isEmpty());
        JSONObject user = result(callPage(view, "ec.getUserInfo", "{}")).getJSONObject("data");
        assertEquals("13800000002", user.getString("phone"));
        // The user object sent to the page leaves out the "userPwd" field.
        assertFalse(user.has("userPwd"));
        // getThirdPartyVerifyCode replies through the page callback once its request finishes, so
        // it uses callPageAsync, which waits for a new call record.
        JSONObject code = result(callPageAsync(view, "ec.getThirdPartyVerifyCode", "{\"appKey\":\"k1\"}"));
        assertFalse(code.getJSONObject("data").getString("code").isEmpty());
    }

    /** A call without its argument gets the failed reply. */
    @Test
    public void missingArgumentFails() throws Exception {
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // The data object has no appKey, so the reply's status is "failed" and its "desc" carries
        // the message.
        JSONObject reply = result(callPageAsync(view, "ec.getThirdPartyVerifyCode", "{}"));
        assertEquals("failed", reply.getString("status"));
        assertEquals("appKey为空！", reply.getString("desc"));
    }

    /** Title, pages and modules opened, events, listeners. */
    @Test
    public void pageDrivesTheApp() throws Exception {
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", null);
        DWebView view = webView(web);
        // The route gave no title, so the title sent by the page is what the screen shows.
        callPage(view, "ec.changeWebTitle", "{\"title\":\"新标题\"}");
        assertTrue(Screen.texts(web).contains("新标题"));

        // openWebPage starts a web screen with the page's title and openScale as extras.
        Intent page = started(() -> callPage(view, "ec.openWebPage", "{\"title\":\"详情\",\"url\":\"https://org1.example/d\",\"openScale\":true}"));
        assertEquals("详情", page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra("openScale", false));

        // wait is false because openModule replies only when the opened module returns a result,
        // which the next lines supply.
        callPageAsync(view, "ec.openModule", "{\"path\":\"/base/web\",\"url\":\"https://org1.example/m\"}", false);
        Intent module = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("https://org1.example/m", module.getStringExtra("url"));
        // The module's "result_data" string becomes the data of the openModule call record.
        shadowOf(web).receiveResult(module, Activity.RESULT_OK, new Intent().putExtra("result_data", "{\"picked\":1}"));
        assertEquals("{\"picked\":1}", result(last(view, "ec.openModule")).getString("data"));

        // Fields beside "key" travel on the event: the event named "refreshList" carries id "7".
        callPage(view, "ec.sendEvent", "{\"key\":\"refreshList\",\"id\":\"7\"}");
        assertEquals("7", event("refreshList").get("id"));

        // callPage quotes a plain string, so this sends {"data":"LANDSCAPE"}; the orientation is
        // applied by work posted to the main looper.
        callPage(view, "ec.setScreenOrientation", "LANDSCAPE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());

        // The listener's reply comes on a later resume; calling the fragment's onResume makes it
        // evaluate the callback script, whose text carries the success status.
        callPageAsync(view, "ec.registerVisiableListener", "{}", false);
        web.webFragment.onResume();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"status\":\"success\""));
    }

    /** Media: pick from the album, compress and upload, preview, save, scan, share. */
    @Test
    public void pageHandlesMedia() throws Exception {
        signIn();
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", "页面");
        DWebView view = webView(web);
        // the album ignores a second open within 600 ms of the (emulated) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        callPageAsync(view, "ec.chooseMediaFile", "{\"sourceType\":[\"album\"],\"count\":1}", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The album choice opens the picture selector's activity.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File picture = new File(app.getCacheDir(), "picked.png");
        // The test's PNG is written to the cache so that LocalMedia refers to a real file.
        Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(PNG));
        LocalMedia media = LocalMedia.generateLocalMedia(app, picture.getAbsolutePath());
        // Calls the selector's result listener as the picker does on confirm; the chosen path
        // becomes the first entry of the call's data array.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        assertEquals(picture.getAbsolutePath(), result(last(view, "ec.chooseMediaFile")).getJSONArray("data").getString(0));

        callPageAsync(view, "ec.chooseMediaFile", "{\"sourceType\":[\"takephoto\"]}", false);
        // The "takephoto" choice starts an activity for result instead; the test checks its
        // "state" extra is 257 and answers with a MediaItem.
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(257, camera.getIntExtra("state", 0));
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("mediaItemWrapper", new media.MediaItem("/sdcard/p.jpg", 0)));
        assertEquals("/sdcard/p.jpg", result(last(view, "ec.chooseMediaFile")).getJSONArray("data").getString(0));

        // compressFileUpload takes the picked file's path; StubServer's request log then holds a
        // call under "/ebu/api/v".
        JSONObject uploaded = result(callPageAsync(view, "ec.compressFileUpload",
                new JSONObject().put("filePaths", new JSONArray().put(picture.getAbsolutePath())).toString()));
        assertEquals("success", uploaded.getString("status"));
        assertTrue(StubServer.state().getAsJsonArray("requests").toString().contains("/ebu/api/v"));

        // captureOne records the route requests to "/base/mediaPreview" made during the call; the
        // page's index 1 arrives as the request's "index".
        Request preview = captureOne("/base/mediaPreview", () -> callPage(view, "ec.previewMediaFile", "{\"urls\":[\"https://org1.example/a.png\",\"https://org1.example/b.mp4\"],\"index\":1}"));
        assertEquals(1, preview.getInt("index"));

        // The base64 value is sent with its data-URL prefix, as a page produces it.
        assertEquals("success", result(callPageAsync(view, "ec.saveImageToAlbum", "{\"base64\":\"data:image/png;base64," + PNG + "\"}")).getString("status"));

        callPageAsync(view, "ec.scanQrCode", "{}", false);
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.telrolia.scankit.ScanCustomActivity", scan.getComponent().getClassName());
        // The scanner's "code_content" extra becomes the data of the scanQrCode reply.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code_content", "https://org1.example/qr"));
        assertEquals("https://org1.example/qr", result(last(view, "ec.scanQrCode")).getString("data"));

        callPageAsync(view, "ec.share", "{\"text\":\"巡查日报\"}");
        // The share starts a chooser whose EXTRA_INTENT carries the page's text as EXTRA_TEXT.
        assertEquals("巡查日报", shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A call and a group video call hand on to the call service (/qvideo/service). */
    @Test
    public void pageStartsCall() {
        List<List<String>> calls = new ArrayList<>();
        List<List<String>> video = new ArrayList<>();
        // Registers a recording VideoServiceApi under the alias "/qvideo/service" at priority 100,
        // so that the bridge's lookup reaches it; it is unregistered at the end of the test.
        com.didi.drouter.store.IRegister service = DRouter.register(ServiceKey.build(VideoServiceApi.class).setAlias("/qvideo/service").setPriority(100), new VideoServiceApi() {
            @Override
            public void startAudioCall(android.content.Context context, List<String> uids) {
                calls.add(uids);
            }

            @Override
            public void startVideoCall(android.content.Context context, List<String> uids) {
                video.add(uids);
            }
        });
        // Microphone and camera permissions are granted before the calls, so no permission request
        // sits between the bridge call and the service.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // type 0 with one userId reaches startAudioCall with a one-element list; the group call
        // with type 1 reaches startVideoCall with the whole userIdList.
        callPage(view, "ec.makeSipCall", "{\"type\":0,\"userId\":\"u-1001\"}");
        // The call reaches the service after the bridge call returns, so the test polls the
        // recorded list.
        Async.until("the call", () -> !calls.isEmpty());
        assertEquals(List.of("u-1001"), calls.get(0));
        callPage(view, "ec.makeGroupSipCall", "{\"type\":1,\"userIdList\":[\"u-1001\",\"u-1002\"]}");
        Async.until("the group video call", () -> !video.isEmpty());
        assertEquals(List.of("u-1001", "u-1002"), video.get(0));
        service.unregister();
    }

    /** A page's preview opens full screen; the video plays through the cache, a swipe shows the picture, which saves to the album. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewShowsAndSavesMedia() throws Exception {
        // Serves the clip's bytes, which the player's local proxy fetches below.
        StubServer.serve("org1.example/static/clip.mp4", "clip bytes");
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        Intent intent = started(() -> callPage(view, "ec.previewMediaFile",
                "{\"urls\":[\"https://org1.example/static/tab.png\",\"https://org1.example/static/clip.mp4\"],\"index\":1}"));
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(com.telrolia.ecloudbase.R.id.view_pager);
        TextView counter = preview.findViewById(com.telrolia.ecloudbase.R.id.toolbar_title);
        // index 1 of two urls: the pager opens at item 1 and the counter reads index + 1 over the
        // count, "2/2".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", counter.getText().toString());

        // The video page's player is child 1 of that fragment's root view.
        JzvdStd player = (JzvdStd) ((ViewGroup) preview.fragments.get(1).getView()).getChildAt(1);
        String source = player.jzDataSource.getCurrentUrl().toString();
        assertTrue(source, source.startsWith("http://127.0.0.1:"));
        try (java.io.InputStream in = new java.net.URL(source).openStream()) {
            assertEquals("clip bytes", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        // Once the loader has cached the clip, getProxyUrl for the same remote URL returns a
        // "file:" URL.
        Async.until("the cached clip", () -> ImageLoaderHolder.getImageLoader().getProxyUrl("https://org1.example/static/clip.mp4").startsWith("file:"));

        // Moving to item 0 updates the counter to "1/2" after the looper runs.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", counter.getText().toString());
        View save = preview.fragments.get(0).getView().findViewById(com.telrolia.ecloudbase.R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        Async.until("the saved picture", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The picture is saved as "tab.png", the last segment of its URL, in the "ec_download/"
        // directory.
        assertTrue(new File(StorageUtil.getDirectory(app, "ec_download/", true), "tab.png").length() > 0);
    }

    /** The other ways in (a notice's pictures by route, a record's video by intent) open the same preview; no pictures is refused. */
    @Test
    public void previewEntryPointsForward() {
        Bundle pictures = new Bundle();
        pictures.putStringArrayList("image_list", new ArrayList<>(List.of("https://org1.example/static/tab.png")));
        pictures.putInt("index", 0);
        // The route "/base/imagePreview" carries image_list and index; ImagePreviewActivity
        // forwards them to MediaPreviewActivity, with the list as "path".
        Intent route = started(() -> RouterFacade.route("/base/imagePreview").putExtras(pictures).start());
        Robolectric.buildActivity(ImagePreviewActivity.class, route).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(List.of("https://org1.example/static/tab.png"), forwarded.getStringArrayListExtra("path"));

        // VideoActivity with a "url" extra forwards to the same preview, which shows one player
        // page and hides its bottom bar.
        Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("url", "/sdcard/clip")).setup();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((ViewGroup) preview.fragments.get(0).getView()).getChildAt(1) instanceof JzvdStd);
        assertEquals(View.GONE, preview.bottomBar.getVisibility());

        // With an empty image_list, ImagePreviewActivity finishes at once and shows the toast
        // "参数异常！".
        pictures.putStringArrayList("image_list", new ArrayList<>());
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class, new Intent(app, ImagePreviewActivity.class).putExtras(pictures)).setup().get().isFinishing());
        assertEquals("参数异常！", ShadowToast.getTextOfLatestToast());
    }

    /** The update check shows the update dialog for a newer version, else says this one is the latest. */
    @Test
    public void pageChecksForUpdate() {
        ECloudWebActivity web = open("/base/web", "https://org1.example/static/page.html", "页面");
        // The server's default update file lists a newer version, so the check shows UpdateDialog
        // in the web fragment's child fragment manager.
        callPage(webView(web), "ec.checkUpdateInfo", "{}");
        Async.until("the update dialog", () -> web.webFragment.getChildFragmentManager().findFragmentByTag("UpdateDialog") != null);
        UpdateDialog dialog = (UpdateDialog) web.webFragment.getChildFragmentManager().findFragmentByTag("UpdateDialog");
        assertTrue(Async.shows(dialog.getDialog(), "1. 修复已知问题"));

        // An update file with versionCode 1 gives the toast "当前已是最新版本" instead of the dialog.
        StubServer.serve("portal.example/ECloud/XunGuanYun/update.json", "{\"statu\":\"success\",\"result\":{\"versionCode\":1}}");
        callPage(webView(web), "ec.checkUpdateInfo", "{}");
        Async.until("the toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A mini program and a share go to WeChat; WeChat's answer to the share is the page's reply. */
    @Test
    public void pageHandsOnToWeChat() throws Exception {
        // Installs com.tencent.mm with the signature the SDK checks and the provider that records
        // mini program launches in WeChatStandIn.miniProgram.
        WeChatStandIn.install(app);
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // With an empty path, the request to WeChat carries "pages/index/index"; entries 1 and 2
        // of the recorded selection args are the user name and the path.
        callPage(view, "ec.invokeWechatMiniProgram", "{\"primaryId\":\"gh_0001\",\"path\":\"\"}");
        assertEquals(List.of("gh_0001", "pages/index/index"), List.of(WeChatStandIn.miniProgram).subList(1, 3));

        // scene 1 becomes WXSceneTimeline in the request bundle sent to WeChat; wait is false
        // because the reply comes with WeChat's answer.
        callPageAsync(view, "ec.shareContentToWeChat", "{\"text\":\"巡查日报\",\"scene\":1}", false);
        SendMessageToWX.Req shared = new SendMessageToWX.Req();
        shared.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        assertEquals("巡查日报", ((WXTextObject) shared.message.mediaObject).text);
        // WeChat's answer reaches WXEntryActivity; a user-cancel code turns the share's reply into
        // "failed".
        Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.answerShare(app, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("failed", result(last(view, "ec.shareContentToWeChat")).getString("status"));
    }

    /** Locate hands on to the one-shot location; the page gets the place. */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void pageLocates() throws Exception {
        // The shadow location manager here is the one that LocationHelper is given two statements
        // below.
        LocationManager gps = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is reported as enabled, so the GPS provider can be asked for a fix.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapPrivacyHelper.INSTANCE.updateMapPrivacy();
        // LocationHelper's location manager is this test's, and the phone answered last time, so
        // only the phone is asked (the AMap client's own race is LocationTest's)
        ProcessState.lazy(LocationHelper.class, "locationManager", gps);
        // counter is a private AtomicInteger on LocationHelper.INSTANCE, so it is reached by
        // reflection and set to 1.
        java.lang.reflect.Field counter = LocationHelper.class.getDeclaredField("counter");
        counter.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicInteger) counter.get(LocationHelper.INSTANCE)).set(1);
        android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
        address.setLocality("杭州市");
        address.setAddressLine(0, "浙江省杭州市西湖区文三路");
        PhoneGeocoder.addresses.clear();
        PhoneGeocoder.addresses.add(address);

        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        // The same fix is the last known location of both GPS and network providers, so either one
        // asked yields these coordinates.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(gps).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        callPageAsync(view, "ec.locate", "{}");
        JSONObject place = result(last(view, "ec.locate")).getJSONObject("data");
        assertEquals("杭州市", place.getString("city"));
        assertEquals("浙江省杭州市西湖区文三路", place.getString("address"));
    }

    /** Logout unbinds the push alias, signs out and opens the login screen. */
    @Test
    public void pageLogsOut() throws Exception {
        signIn();
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        // wait is false because logout leads on to the login screen, which the next line waits
        // for.
        callPageAsync(view, "ec.logout", "{}", false);
        Async.until("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is set on the login intent, so the screens behind it are
        // cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppGlobals.getAccountProvider().isLogin());
        // The logout reply's data is the string "true".
        assertEquals("true", last(view, "ec.logout"));
        // StubServer's request log shows the call to the alias endpoint of the notice service.
        assertTrue(StubServer.state().getAsJsonArray("requests").toString().contains("/notice/mobile/api/app/v1/alias"));
    }

    /** An installed app opens at its scheme with the user's ids; a missing one is downloaded and installed. */
    @Test
    public void pageOpensOtherApps() {
        signIn();
        Async.freshFileProvider();
        // Registers an installed app with an activity that resolves VIEW intents with the "river"
        // scheme, so that the scheme can be opened.
        PackageInfo river = new PackageInfo();
        river.packageName = "com.example.river";
        shadowOf(app.getPackageManager()).installPackage(river);
        android.content.ComponentName riverScreen = new android.content.ComponentName("com.example.river", "com.example.river.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(riverScreen);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("river");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(riverScreen, filter);
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));

        Intent opened = started(() -> callPage(view, "ec.openApp", "{\"and_pkgName\":\"com.example.river\",\"and_apkUrl\":\"https://portal.example/r.apk\",\"and_scheme\":\"river://open\"}"));
        assertEquals("u-0002", opened.getData().getQueryParameter("userId"));

        // This call uses the "andPkg" and "andApkUrl" keys; com.example.other is not installed, so
        // the apk is downloaded and handed to an install intent.
        callPage(view, "ec.openApp", "{\"andPkg\":\"com.example.other\",\"andApkUrl\":\"https://portal.example/app/xgy_downLoad/ecloud-1.0.1.apk\"}");
        // The download finishes off the main thread, so the test peeks until an activity is
        // started.
        Async.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/ecloud-1.0.1.apk"));
    }

    /** A full-screen video plays over the page; a page in a main-screen tab switches the main screen's tab. */
    @Test
    public void pagePlaysVideoAndSwitchesTab() {
        DWebView view = webView(open("/base/web", "https://org1.example/static/page.html", "页面"));
        callPage(view, "ec.startFullscreenVideo", "{\"url\":\"https://org1.example/static/clip.mp4\",\"title\":\"巡河录像\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Jzvd.CURRENT_JZVD is the library's static current player; releaseAllVideos clears it so
        // that the main screen below starts without it.
        assertEquals(Jzvd.SCREEN_FULLSCREEN, Jzvd.CURRENT_JZVD.screen);
        assertEquals("https://org1.example/static/clip.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals("巡河录像", ((JzvdStd) Jzvd.CURRENT_JZVD).titleTextView.getText().toString());
        Jzvd.releaseAllVideos();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
        // The main screen's tabs appear asynchronously; the test expects 7 tabs before tapping
        // one.
        Async.until("the tabs", () -> main.bottomBar.getTabSize() == 7);
        main.bottomBar.getTabList().get(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 4 hosts the web container, whose fragment is tagged "/base/webcontainer" and loads
        // the org's page.
        WebContainerFragment tab = (WebContainerFragment) main.getSupportFragmentManager().findFragmentByTag("/base/webcontainer");
        DWebView tabView = tab.getWebViewWrapper().getWebView();
        assertEquals("https://org1.example/static/page.html", shadowOf(tabView).getLastLoadedUrl());
        // switchTab from the tab's page changes the main screen's currentRoute to the route it
        // names.
        callPage(tabView, "ec.switchTab", "{\"route\":\"/notification/entry\",\"name\":\"\"}");
        assertEquals("/notification/entry", main.currentRoute);
    }

    /** The page of the main screen's web tab (巡河) takes a photo; the camera's file is the page's reply. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webTabPageTakesPhoto() throws Exception {
        // Adds an external storage directory so that the camera screen has somewhere to write the
        // photo.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
        Async.until("the tabs", () -> main.bottomBar.getTabSize() == 7);
        Screen.tap(main, "巡河");
        DWebView view = ((WebContainerFragment) main.getSupportFragmentManager().findFragmentByTag("/base/webcontainer")).getWebViewWrapper().getWebView();
        callPageAsync(view, "ec.chooseMediaFile", "{\"sourceType\":[\"takephoto\"]}", false);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The intent the main screen started for result builds RecordActivity, the app's camera
        // screen.
        com.telrolia.ecloudbase.record.RecordActivity record = Robolectric.buildActivity(com.telrolia.ecloudbase.record.RecordActivity.class, camera).setup().get();
        // The camera screen shows its "拍摄" button after setup completes, so the test polls before
        // clicking.
        Async.until("the camera", () -> Screen.texts(record).contains("拍摄"));
        Screen.click(record, "拍摄");
        Async.until("the photo", () -> record.findViewById(com.telrolia.camera.R.id.ivPhoto).getVisibility() == View.VISIBLE);
        Screen.click(record, "确定");
        // RecordActivity's result code and intent are returned to the main screen as the camera's
        // result, which becomes the page's reply.
        shadowOf(main).receiveResult(camera, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        String photo = result(last(view, "ec.chooseMediaFile")).getJSONArray("data").getString(0);
        // The photo path contains "/pictures/IMG_" and its file is not empty.
        assertTrue(photo, photo.contains("/pictures/IMG_") && new File(photo).length() > 0);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Routes the path with url and title extras and builds the activity from the intent that was
     * started: "/base/webnorefresh" builds ECloudWebNoRefreshActivity, any other path
     * ECloudWebActivity. Idling the main looper lets posted setup work finish before the web view
     * is read.
     */
    private ECloudWebActivity open(String path, String url, String title) {
        Intent intent = started(() -> RouterFacade.route(path).putExtra("url", url).putExtra("title", title).start());
        Class<? extends ECloudWebActivity> screen = "/base/webnorefresh".equals(path) ? ECloudWebNoRefreshActivity.class : ECloudWebActivity.class;
        ECloudWebActivity web = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    static DWebView webView(ECloudWebActivity web) {
        // Every caller expects a WebContainerFragment, whose wrapper holds the DWebView.
        assertTrue(web.webFragment instanceof WebContainerFragment);
        return web.webFragment.getWebViewWrapper().getWebView();
    }

    /**
     * Runs the action and returns the intent it started; getNextStartedActivity removes that
     * intent from the queue, and the method fails when nothing was started.
     */
    private Intent started(Runnable action) {
        action.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Request captureOne(String path, Runnable action) {
        // Screen.capture returns a list that collects route requests to the path made during the
        // action; exactly one is required.
        List<Request> requests = Screen.capture(path);
        action.run();
        assertEquals(1, requests.size());
        return requests.get(0);
    }

    /** A synchronous call as a page makes it; the reply's data. */
    private static String callPage(DWebView view, String method, String data) {
        try {
            // The argument is wrapped as {"data": ...}: JSON objects and arrays are embedded as
            // they are, and any other string is quoted. Example: "LANDSCAPE" is sent as
            // {"data":"LANDSCAPE"}. opt returns null for a missing field, which becomes the string
            // "null".
            JSONObject reply = new JSONObject(view.call(method, "{\"data\":" + (data.startsWith("{") || data.startsWith("[") ? data : JSONObject.quote(data)) + "}"));
            return String.valueOf(reply.opt("data"));
        } catch (Exception e) {
            // JSON and call failures become AssertionError, so callers need not declare checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /** An asynchronous call with a page callback; waits for its completion and returns the reply. */
    static String callPageAsync(DWebView view, String method, String data) {
        // Waits by default; callers pass false when the reply comes only after a later step.
        return callPageAsync(view, method, data, true);
    }

    static String callPageAsync(DWebView view, String method, String data, boolean wait) {
        // The call record count taken before the call is how a new reply is detected.
        int before = view.getCallRecordWrapperList().size();
        // "_dscbstub" marks the call as asynchronous with callback id "dscb1"; data is inserted
        // unquoted here, so it must already be JSON.
        view.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"dscb1\"}");
        if (!wait) {
            return null;
        }
        Async.until(method, () -> view.getCallRecordWrapperList().size() > before);
        return last(view, method);
    }

    /**
     * Polls until the newest call record belongs to the method, then returns that record's result
     * string.
     */
    static String last(DWebView view, String method) {
        Async.until(method, () -> !view.getCallRecordWrapperList().isEmpty()
                && view.getCallRecordWrapperList().get(view.getCallRecordWrapperList().size() - 1).getMethod().equals(method));
        List<CallLogRecord> records = view.getCallRecordWrapperList();
        return records.get(records.size() - 1).getResult();
    }

    static JSONObject result(String reply) throws Exception {
        return new JSONObject(reply);
    }

    /**
     * Idles the main looper first so that events posted there are delivered; returns the first
     * match and fails when no event has that name.
     */
    private NamedStore event(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (NamedStore e : events) {
            if (name.equals(e.getName())) {
                return e;
            }
        }
        throw new AssertionError("no event " + name);
    }

    private static ConfirmDialog dialog(ECloudWebActivity web) {
        // Returns the first ConfirmDialog in the web fragment's child fragment manager whose
        // Dialog exists, or null while none is showing.
        for (androidx.fragment.app.Fragment f : web.webFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog && ((ConfirmDialog) f).getDialog() != null) {
                return (ConfirmDialog) f;
            }
        }
        return null;
    }

    /** A long press as the WebView hands it on (Robolectric's WebView only records performLongClick). */
    private static void longPress(View view) {
        try {
            // Reads View's private ListenerInfo through getListenerInfo and calls its long-click
            // listener, which is what a real long press would reach.
            java.lang.reflect.Method info = View.class.getDeclaredMethod("getListenerInfo");
            info.setAccessible(true);
            Object listeners = info.invoke(view);
            java.lang.reflect.Field field = listeners.getClass().getDeclaredField("mOnLongClickListener");
            field.setAccessible(true);
            ((View.OnLongClickListener) field.get(listeners)).onLongClick(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static WebView.HitTestResult hit(int type, String extra) {
        try {
            // HitTestResult has no public constructor or setters, so the result and its type and
            // extra are set by reflection.
            WebView.HitTestResult result = WebView.HitTestResult.class.getDeclaredConstructor().newInstance();
            java.lang.reflect.Method setType = WebView.HitTestResult.class.getDeclaredMethod("setType", int.class);
            setType.setAccessible(true);
            setType.invoke(result, type);
            java.lang.reflect.Method setExtra = WebView.HitTestResult.class.getDeclaredMethod("setExtra", String.class);
            setExtra.setAccessible(true);
            setExtra.invoke(result, extra);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs 13800000002 in through the login screen (password and captcha), as a user would; the main screen's intent. */
    private Intent signIn() {
        // Builds SplashActivity, whose next started intent is the login screen's, relying on the
        // consent stored in setUp.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The policy check's tag holds its checked state as a boolean; it is clicked only when
        // false.
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        ((EditText) login.findViewById(R.id.il_phone).findViewById(R.id.et_input)).setText("13800000002");
        ((EditText) login.findViewById(R.id.il_password).findViewById(R.id.et_input)).setText("Passw0rd!");
        // ll_login is the login button; the captcha dialog, if any, is shown after the looper
        // runs.
        login.findViewById(R.id.ll_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The captcha dialog is not shown on every sign-in; when present, its expected code is
        // read from its private captchaGenerator and typed in before "确定".
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        if (captcha != null) {
            try {
                java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
                field.setAccessible(true);
                ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(((CaptchaGenerator) field.get(captcha)).code);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            Screen.click(login, "确定");
        }
        // Sign-in finishes asynchronously, so the test polls the account provider.
        Async.until("signed in", () -> AppGlobals.getAccountProvider().isLogin());
        Intent[] main = new Intent[1];
        Async.until("the main screen", () -> {
            // Drains every started intent and keeps the last one aimed at MainActivity, so intents
            // for other screens are dropped along the way.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main[0] = next;
                }
            }
            return main[0] != null;
        });
        return main[0];
    }
}
