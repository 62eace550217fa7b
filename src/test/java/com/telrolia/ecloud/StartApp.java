package com.telrolia.ecloud;

import android.content.Intent;

import com.didi.drouter.router.Request;
import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.module_login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README's start command: starts the app from its launcher and prints what the screen shows,
 * then agrees to the privacy policy and prints where the app routes next. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        List<Request> routed = Screen.capture("/login/entry");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("=== screen ===\n" + Screen.text(splash));
        Screen.click(splash, splash.getString(R.string.agree));
        System.out.println("=== after \"" + splash.getString(R.string.agree) + "\" ===");
        for (Request request : routed) {
            System.out.println("routed to " + request.getUri() + " " + request.getExtra());
        }
    }
}
