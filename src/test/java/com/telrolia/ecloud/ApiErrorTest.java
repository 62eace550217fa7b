/*
 * Sends real login requests through the app's HTTP client to the stub server and checks what the
 * error transformers make of the failures. Each test resets the server, subscribes on the io
 * scheduler and polls with Async.await. Async.await idles the main looper, so dialogs and toasts
 * posted there are handled while the test waits.
 */
package com.telrolia.ecloud;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_crash.activity.TestCrashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.network2.ApiClient;
import app.network2.ApiService;
import app.network3.ErrorHandler;
import app.network3.PasswordModifyException;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's error transformers turn server answers into what the user sees: a refused
 * password becomes a dialog with the server's text; a forced password change (HTTP 400, 16999)
 * is handed on as PasswordModifyException without a toast, and is not retried.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {
    /**
     * The token endpoint; both tests post login credentials to it.
     */
    private static final String TOKEN = "https://org2.example/ebu/api/v1/token";

    @Before
    public void freshProcess() {
        ProcessState.fresh(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void refusedPasswordShowsServerTextInDialog() throws Exception {
        StubServer.reset();
        // The dialog transformer needs a live activity to show its dialog on, so the screen is
        // fully set up before the request is sent.
        TestCrashActivity screen = Robolectric.buildActivity(TestCrashActivity.class).setup().get();
        AtomicReference<Throwable> error = new AtomicReference<>();
        ApiClient.getInstance().create(ApiService.class)
                .postBody(TOKEN, SessionExpiryTest.tokenBody("13800000001", "wrong"))
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.<BaseHttpBean>createDialogTransformer(screen))
                .subscribe(bean -> { }, error::set);
        assertTrue(Async.await(() -> error.get() != null));
        assertTrue(Screen.text(screen).contains("用户名或密码错误"));
    }

    @Test
    public void forcedPasswordChangeIsHandedOn() throws Exception {
        StubServer.reset();
        AtomicReference<Throwable> error = new AtomicReference<>();
        ApiClient.getInstance().create(ApiService.class)
                .postBody(TOKEN, SessionExpiryTest.tokenBody("13800000003", "Init1234"))
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.<BaseHttpBean>createBaseBeanTransformer(org.robolectric.RuntimeEnvironment.getApplication()))
                .subscribe(bean -> { }, error::set);
        assertTrue(Async.await(() -> error.get() != null));
        // The cast makes the test fail if any other error type arrives.
        PasswordModifyException change = (PasswordModifyException) error.get();
        assertEquals("修改初始密码", change.promptText);
        assertTrue(change.getErrorText().startsWith("ck-"));
        // No toast was shown at any point in this test.
        assertNull(ShadowToast.getLatestToast());
        // Counts the token requests the stub server recorded by splitting its request log on the
        // token path. n occurrences give n+1 pieces, so a result of 1 means the request was sent
        // once and not retried.
        assertEquals(1, StubServer.state().getAsJsonArray("requests").toString().split("org2.example/ebu/api/v1/token").length - 1);
    }
}
