package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.detail.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        com.telrolia.ecloudbase.base.BaseApplication.getActivityStack().clear();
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

    // ---- the way there ---------------------------------------------------------------------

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
