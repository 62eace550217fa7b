/*
 * Debug host screen for the contacts module. After the screen setup it asks DRouter for the route
 * /contacts/entry, and when the router hands back a fragment it adds it to this layout's fragment
 * container.
 */
package com.telrolia.module_contacts.debug;

import util.ScreenUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.module_contacts.R;

public class ContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setupScreen(this);
        setContentView(R.layout.activity_contacts);
        DRouter.build("/contacts/entry")
                .start(this, new RouterCallback() {
                    @Override
                    public void onResult(Result response) {
                        Fragment fragment = response.getFragment();
                        // When the result carries no fragment, nothing is added and the container
                        // stays empty.
                        if (fragment != null) {
                            getSupportFragmentManager().beginTransaction().add(R.id.activity_contacts_fragment, fragment).commit();
                        }
                    }
                });
    }
}
