/*
 * Static helpers for the login privacy flow: one compares a device id with a single fixed id, the
 * other shows PrivacyAlertDialog with a listener under the fragment tag LoginPrivacyAlertDialog.
 */
package com.telrolia.module_login.login.alert;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyAlertUtil {
    private static final String Test_Device_ID = "bb05dce1-ab3b-4180-95e0-9025d741bcd6";

    /**
     * Returns true only for an exact, case-sensitive match with the constant; a null id returns
     * false.
     */
    public static boolean isTrustedDeviceId(String deviceId) {
        if (deviceId != null){
            return Test_Device_ID.equals(deviceId);
        }

        return false;
    }

    public static void showPrivacyAlert(AppCompatActivity activity, PrivacyAlertDialog.ConfirmListener listener) {
        PrivacyAlertDialog dialog = new PrivacyAlertDialog();
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "LoginPrivacyAlertDialog");
    }
}
