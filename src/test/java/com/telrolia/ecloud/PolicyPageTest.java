/*
 * Walks the app from SplashActivity to LoginActivity and follows the login text's last clickable
 * span to PolicyWebViewActivity. It then checks that the page loads AppConfig.privacyPolicyUrl,
 * and that revoking consent asks first: cancelling keeps the app's user data, and confirming
 * clears it through ActivityManager. setUp resets process-wide state and the server before the
 * test, with the policy already agreed, and tearDown releases Screen's captures.
 */
package com.telrolia.ecloud;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloudbase.web.policy.PolicyWebViewActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConfig;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy policy page (/base/policyWebView), from the program's start: the login screen's
 * policy link opens it; the page can withdraw the consent, which clears the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyPageTest {
    /**
     * Robolectric's application, whose shadow records the activities started from the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // startupProvider runs before fresh, so the startup initializers have run for this test's
        // app before the databases are reopened and the HTTP client is rebuilt.
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // Stored as agreed before the splash is built, so the start goes on to the login screen.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
    }

    @After
    public void tearDown() {
        Screen.releaseCaptures();
    }

    /** The policy link shows the policy page; revoking consent asks first (cancel keeps the data), then clears the app's data. */
    @Test
    public void policyLinkOpensPageThatRevokesConsent() {
        // setup() takes the splash through create, start and resume; the intent it starts is used
        // to build the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TextView links = login.findViewById(R.id.tv_policy);
        // The link is found as a span rather than a view, because the whole policy sentence is one
        // TextView.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The last span is the one taken as the policy link; if the span order changes, the class
        // check below fails.
        spans[spans.length - 1].onClick(links);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PolicyWebViewActivity.class.getName(), intent.getComponent().getClassName());

        PolicyWebViewActivity page = Robolectric.buildActivity(PolicyWebViewActivity.class, intent).setup().get();
        // Idling the main looper runs the work the page posted, so the WebView's loaded URL is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(WebTest.webView(page)).getLastLoadedUrl());
        assertFalse(page.webFragment.enabled);

        // Robolectric's ActivityManager shadow records whether clearApplicationUserData was
        // called.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Screen.click(page, "撤销同意");
        assertTrue(Screen.text(page).contains("若坚持撤销同意"));
        // Cancel must close the confirmation and leave the data as it is.
        Screen.click(page, "取消");
        assertFalse(Screen.text(page).contains("若坚持撤销同意"));
        assertFalse(shadowOf(am).isApplicationUserDataCleared());

        Screen.click(page, "撤销同意");
        // Only the confirmed second attempt clears the user data.
        Screen.click(page, "确定");
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }
}
