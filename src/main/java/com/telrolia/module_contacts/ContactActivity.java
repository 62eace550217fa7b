/*
 * Opens the contacts page and points the ContactsFragment declared in its layout at the general
 * department and department-user endpoints. The selected organisation must parse as JSON first.
 * Then, only when the container holds a ContactsFragment, both URLs are handed over and the
 * fragment's view that finishes this activity is shown.
 */
package com.telrolia.module_contacts;

import util.ScreenUtils;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;

import app.common.AppGlobals;

import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "/contacts/page")
public class ContactActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this);
        setContentView(R.layout.contacts_activity_contact_page);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.f);
        try {
            // fails when the selected organisation is not valid JSON
            new JSONObject(AppGlobals.getAccountProvider().getSelectedOrg());
        } catch (JSONException e) {

            // The parsed object is unused. A parse error leaves onCreate as an unchecked
            // exception, so the URLs are never set.
            throw new RuntimeException(e);
        }
        if (fragment instanceof ContactsFragment) {
            String depUrl = ApiConfig.getBaseUrl() + "/api/v1/zhsl/flood/contacts/department";
            String personUrl = ApiConfig.getBaseUrl() + "/api/v1/zhsl/flood/contacts/department/user";
            ((ContactsFragment) fragment).setDepUrl(depUrl);
            ((ContactsFragment) fragment).setPersonUrl(personUrl);
            fragment.getView().findViewById(R.id.a).setVisibility(View.VISIBLE);
        }
    }
}
