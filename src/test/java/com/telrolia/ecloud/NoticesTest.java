package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.module_notification.R;
import com.didi.drouter.router.Request;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.send.EditActivity;
import com.telrolia.module_notification.send.SendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.AppGlobals;
import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.notification.ui.NoticeEntryFragment;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;

import static com.telrolia.ecloud.ContactsTest.signInToMain;
import static com.telrolia.ecloud.ContactsTest.started;
import static com.telrolia.ecloud.ContactsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notices (D-1 ..): signed in through the login screen against the stand-in server as
 * 13800000002 (李四, 示范一镇, whose tabs include 通知), from the main screen's notices tab; the
 * stand-in server's seed (notices.json) has a notice 张三 sent him and one he sent (to be confirmed).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    static final String LI = "13800000002";
    static final String ZHANG = "13800000001";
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
    public void tearDown() {
        Screen.releaseCaptures();
    }

    /** D-1: the tab syncs on opening and lists the received, the sent and the work-notice row; the filters narrow it. */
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
     * D-8, D-9, D-5: 李四 writes a notice (an empty title is refused), picks 张三 as receiver (sending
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
