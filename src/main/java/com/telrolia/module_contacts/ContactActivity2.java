/*
 * Follows the same flow as ContactActivity under its own router path, but points the contacts
 * fragment at the expert department and expert department-user endpoints. The selected
 * organisation must parse as JSON before the URLs are set, and the fragment's view that finishes
 * this activity is made visible.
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

@Router(path = "/contacts_zjz/fjsl")
public class ContactActivity2 extends BaseActivity {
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

            // This is rethrown unchecked, so a bad organisation stops onCreate before the URLs are
            // set.
            throw new RuntimeException(e);
        }
        if (fragment instanceof ContactsFragment) {
            String depUrl = ApiConfig.getBaseUrl() + "/api/v1/zhsl/flood/expert/contacts/department";
            String personUrl = ApiConfig.getBaseUrl() + "/api/v1/zhsl/flood/expert/contacts/department/user";
            ((ContactsFragment) fragment).setDepUrl(depUrl);
            ((ContactsFragment) fragment).setPersonUrl(personUrl);
            // getView() is non-null here only if the fragment's view already exists once
            // setContentView returns.
            fragment.getView().findViewById(R.id.a).setVisibility(View.VISIBLE);
        }
    }
}
