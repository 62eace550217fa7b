/*
 * Walks a sign-in as a user does. It runs the splash, opens the login screen from the intent the
 * splash started, ticks the policy box if it is not ticked, fills in phone and password and taps
 * login. It then reads the captcha answer from the dialog by reflection and confirms it.
 * Async.until then waits for either a main activity or the organisation chooser; in the chooser
 * case it picks 示范一镇 and waits again. The returned intent has been taken off the started-activity
 * queue.
 */
package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the way from the launcher to the main screen as a user goes it (password login
 * with the captcha against the stand-in server, 示范一镇 picked for a user of two organisations); returns the
 * main screen's intent.
 */
public final class SignIn {
    private SignIn() {
    }

    public static Intent toMain(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash may start login from itself or through the application context, so both
        // queues are checked.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The box keeps its checked state as a Boolean tag; clicking only when it is false avoids
        // unticking it, and a null tag fails the cast.
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        input(login, R.id.il_phone, phone);
        input(login, R.id.il_password, password);
        login.findViewById(R.id.ll_login).performClick();
        // Runs the queued work of the login click so the captcha dialog exists before it is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(captchaCode(captcha));
        // Login continues asynchronously after this click, hence the wait that follows.
        Screen.click(login, "确定");
        Async.until("the main screen", () -> {
            // peek leaves the intent queued, so the getNextStartedActivity after the wait still
            // returns it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && (next.getComponent().getClassName().endsWith("MainActivity")
                    || next.getComponent().getClassName().equals(OrgChoiceActivity.class.getName()));
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(OrgChoiceActivity.class.getName())) {
            // in two organisations: the user picks 示范一镇
            OrgChoiceActivity choice = Robolectric.buildActivity(OrgChoiceActivity.class, next).setup().get();
            Screen.tap(choice, "示范一镇");
            Screen.click(choice, "确定");
            // Any started activity counts here, as the chooser is the only step before the main
            // screen.
            Async.until("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static String captchaCode(CaptchaDialog captcha) {
        try {
            // captchaGenerator is private; its code is the answer the dialog expects, so typing it
            // passes the check.
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an AssertionError instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Every input layout holds its own et_input, so the field is searched for inside the given
     * layout.
     */
    private static void input(Activity activity, int layoutId, String text) {
        ((EditText) activity.findViewById(layoutId).findViewById(R.id.et_input)).setText(text);
    }
}
