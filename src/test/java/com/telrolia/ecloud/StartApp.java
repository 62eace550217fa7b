package com.telrolia.ecloud;

import android.app.Activity;
import android.content.Intent;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from its launcher and prints what the screen shows,
 * then agrees to the privacy policy and prints the screen the app opens next (the stand-in server
 * runs meanwhile). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("=== " + splash.getClass().getSimpleName() + " ===\n" + Screen.text(splash));
        Screen.click(splash, splash.getString(R.string.agree));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(splash.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("=== no screen opened ===");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        System.out.println("=== " + screenClass.getSimpleName() + " ===\n" + Screen.text(screen));
    }
}
