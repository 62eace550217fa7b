/*
 * Hosts the notice entry screen. On first creation it passes the launching intent's extras to a
 * new NoticeEntryFragment, adding a back-button flag and turning two string flags into booleans
 * before committing the fragment into the container.
 */
package com.telrolia.module_notification;

import util.ScreenUtils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import app.notification.ui.NoticeEntryFragment;

@Router(path = "/notification/page")
public class NotificationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_notification);

        // Skipped on recreation, when the fragment manager restores the fragment already added;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showNotificationFragment();
        }
    }

    public final void showNotificationFragment() {
        Fragment fragment = new NoticeEntryFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putBoolean("showBackBtn", true);

        // Read as a string and stored back as a boolean under the same key; parseBoolean gives
        // true only for "true" in any case, so "yes" or a missing key become false.
        boolean hideQr = Boolean.parseBoolean(bundle.getString("hideQr", "false"));
        bundle.putBoolean("hideQr", hideQr);

        boolean showMySendReadCount = Boolean.parseBoolean(bundle.getString("showMySendReadCount", "false"));
        bundle.putBoolean("showMySendReadCount", showMySendReadCount);

        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
    }
}
