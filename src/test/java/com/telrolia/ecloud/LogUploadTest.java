/*
 * Drives the log pipeline under Robolectric and checks what StubServer receives. Network calls
 * made with logging enabled are posted to /requsetLogs and then removed from the NetLogs store. A
 * login record is posted to /loginLogs and deleted from the loginlog table, and a zipped upload
 * must contain the log database. Uploads run in the background, so every check polls with
 * Async.await instead of asserting once.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.database.Cursor;

import com.google.gson.JsonArray;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.log.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import app.common.LogUploader;
import app.common.LoginLogReporter;
import app.constants.LogType;
import app.log.dao.NetLogs;
import app.log.model.NetLog;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertTrue;

/** What the app records for diagnosis reaches the log server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private static final String PAGE = "https://portal.example/v/app/views/login/registration";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Runs before each test so records or preferences left by an earlier test cannot satisfy
        // these checks.
        ProcessState.fresh(app);
    }

    /** With logging on, calls are recorded and sent in fives to requsetLogs, then dropped. */
    @Test
    public void recordedCallsAreUploaded() throws Exception {
        StubServer.reset();
        // The test's own note ties recording to logging being on, so without this flag nothing
        // would reach /requsetLogs.
        PreferenceUtil.put(app, "isLogEnable", true);
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // Five calls make one full batch of five, enough for an upload to be sent.
        for (int i = 0; i < 5; i++) {
            Async.run(() -> api.downloadFile(PAGE).blockingFirst().string());
        }
        assertTrue(Async.await(() -> StubServer.posted("/requsetLogs").toString().contains("views/login/registration")));
        // Passes only once the uploaded records are gone from local storage, not merely posted.
        assertTrue(Async.await(() -> storedResources().stream().noneMatch(r -> r.contains("registration"))));
    }

    /** A sign-in is posted to loginLogs and forgotten; the zipped logs and databases go up. */
    @Test
    public void loginLogAndZippedLogsAreUploaded() throws Exception {
        StubServer.reset();
        Async.run(() -> LoginLogReporter.getInstance().logLoginDetails(LogType.LOGIN,
                SessionExpiryTest.ORG2, "示范二镇", "13800000001", "u-2001", "张三"));
        assertTrue(Async.await(() -> StubServer.posted("/loginLogs").toString().contains("\"state\":1")));
        assertTrue(Async.await(() -> loginLogCount() == 0));

        BaseHttpBean result = Async.run(() -> LogUploader.getInstance().uploadLogFile().blockingFirst());
        assertTrue(result.isSuccess());
        JsonArray uploads = StubServer.posted("/logfile/upload");
        // The first upload's file field is used as a local path and opened as a zip;
        // try-with-resources closes it even when the entry assertion fails.
        try (ZipFile zip = new ZipFile(uploads.get(0).getAsJsonObject().get("file").getAsString())) {
            assertTrue(zip.getEntry("databases/ecloud_log_database.db") != null);
        }
    }

    /** The resources of the stored call records (a read that meets a concurrent write gives "busy"). */
    private static List<String> storedResources() {
        List<String> out = new ArrayList<>();
        try {
            for (NetLog log : Async.run(NetLogs::getAll)) {
                out.add(log.resource);
            }
        } catch (Exception e) {
            // A read that throws adds an entry containing registration, so the caller's noneMatch
            // check fails and Async.await retries rather than treating an unreadable store as
            // empty.
            out.add("busy registration");
        }
        return out;
    }

    private static int loginLogCount() {
        try {
            return Async.run(() -> {
                // A fresh cursor sits before the first row, so moveToFirst must run before getInt
                // reads the single count column.
                try (Cursor c = AppDatabase.getInstance().getOpenHelper().getReadableDatabase().query("select count(*) from loginlog")) {
                    c.moveToFirst();
                    return c.getInt(0);
                }
            });
        } catch (Exception e) {
            // Turns the checked exception into an unchecked one so the method can be called from
            // the await lambda.
            throw new IllegalStateException(e);
        }
    }
}
