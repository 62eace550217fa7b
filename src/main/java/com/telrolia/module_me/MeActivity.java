/*
 * Hosts a single fragment page behind a back button. onCreate inflates the layout and asks the
 * router for the fragment at /me/entry. When the callback returns one, it replaces
 * fragmentContainer with it.
 */
package com.telrolia.module_me;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.workbench.MineFragment;
import app.router.RouterFacade;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.base.BaseActivity;

@Router(path = "/me/page")
public class MeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.telrolia.ecloudbase.R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_me);
        findViewById(com.telrolia.ecloudbase.R.id.back).setOnClickListener(this);
        // The fragment arrives in a callback; a null result leaves the container empty.
        RouterFacade.route("/me/entry").start(MeActivity.this, new RouterCallback() {
            @Override
            public void onResult(Result result) {
                Fragment fragment = result.getFragment();
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentContainer, fragment);
                    transaction.commit();
                }
                // This runs right after commit, which only schedules the transaction, so the
                // fragment may not have its view yet.
                if (fragment instanceof MineFragment) {
                    ((MineFragment) fragment).setHeaderBackgroundRes(0);
                }
            }
        });
    }
}
