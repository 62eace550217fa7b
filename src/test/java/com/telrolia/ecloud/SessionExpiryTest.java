package com.telrolia.ecloud;

import android.app.Application;

import com.didi.drouter.router.Request;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.module_crash.activity.TestCrashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import app.api.LoginApi;
import app.common.AppGlobals;
import app.network2.ApiClient;
import app.util.PreferenceUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * When the server says the session is over (HTTP 401, error code 22004), the app signs out,
 * says so in a dialog and its button opens login with tokenExpiredLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    static final String ORG2 = "7d1c6a52-0002-4c1e-9a10-000000000002";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        ProcessState.fresh(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void expiredSessionSignsOutAndOffersLogin() throws Exception {
        // the manifest's androidx.startup provider, which the device creates at start (Robolectric
        // does not): logout clears the request capture database that it prepares
        ProcessState.startupProvider();
        StubServer.reset();
        LoginApi api = ApiClient.getInstance().create(LoginApi.class);
        // a signed-in session with org 2 (its token call, v1)
        Token token = Async.run(() -> api.getToken("https://org2.example/ebu/api/v1/token",
                tokenBody("13800000001", "Passw0rd!")).blockingFirst());
        PreferenceUtil.put(app, "login_token", token.getData().getAccessToken());
        List<Request> login = Screen.capture("/login/entry");
        TestCrashActivity screen = Robolectric.buildActivity(TestCrashActivity.class).setup().get();
        String menu = "https://org2.example/ebu/api/v3/getActionMenu";

        // a live session: the call goes through, nothing is shown
        assertNotNull(Async.run(() -> api.getActionMenu(menu).blockingFirst()));
        assertFalse(Screen.text(screen).contains(app.getString(R.string.login_expired_tip)));

        StubServer.expireTokens("13800000001", false);
        Throwable error = Async.failure(() -> api.getActionMenu(menu).blockingFirst());
        assertEquals(401, ((HttpException) error).code());
        assertEquals("", AppGlobals.getAccountProvider().getToken());
        assertTrue(Screen.text(screen).contains(app.getString(R.string.login_expired_tip)));
        Screen.click(screen, app.getString(R.string.token_dialog_confirm));
        assertEquals(1, login.size());
        assertTrue(login.get(0).getExtra().getBoolean("tokenExpiredLogin"));
    }

    /** The body of an organisation's v1 token call: plain phone, md5 password. */
    static RequestBody tokenBody(String phone, String password) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        String json = "{\"userName\":\"" + phone + "\",\"userPwd\":\"" + md5 + "\",\"tenantId\":\"" + ORG2
                + "\",\"pwdType\":\"0\",\"isApp\":1}";
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
