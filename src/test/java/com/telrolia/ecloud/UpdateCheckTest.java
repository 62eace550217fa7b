/*
 * Requests the update file through the app's shared ApiClient and its ApiService, then checks the
 * parsed status, version code and version name, and checks that StubServer's request log holds the
 * GET for that file.
 */
package com.telrolia.ecloud;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppConfig;
import app.network2.ApiClient;
import app.network2.ApiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The update check (main screen) through the app's own HTTP client, served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void updateCheckReadsTheUpdateFile() {
        // blockingFirst waits for the first emission, so the assertions below see the parsed
        // UpdateInfo rather than a pending stream.
        UpdateInfo info = ApiClient.getInstance().create(ApiService.class).checkUpdate(AppConfig.updateUrl).blockingFirst();
        assertEquals("success", info.getStatu());
        assertEquals(2, info.getResult().getVersionCode());
        assertEquals("1.0.1", info.getResult().getVersionName());
        assertTrue(StubServer.state().getAsJsonArray("requests").toString()
                .contains("GET portal.example/ECloud/XunGuanYun/update.json"));
    }
}
