/*
 * Hosts the workbench in a standalone activity. After screen setup, it inflates a layout that
 * holds a fragment container and asks the router to start "/workbench/entry". In the result
 * callback it places the returned fragment into that container. If the result carries no fragment,
 * the container stays empty.
 */
package com.telrolia.module_workbench.debug;

import util.ScreenUtils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.router.RouterFacade;

import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.module_workbench.R;

/**
 * 工作平台
 */
public class WorkBenchActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setupScreen(this);
        setContentView(R.layout.activity_work_bench);
        RouterFacade.route("/workbench/entry")
                .start(this, new RouterCallback() {
                    @Override
                    public void onResult(Result response) {
                        Fragment workbenchFragment = response.getFragment();
                        if (workbenchFragment != null) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // The code uses replace, not add, so a later result or a fragment
                            // restored after recreation is swapped out rather than stacked under a
                            // second one.
                            transaction.replace(R.id.fragmentContainer, workbenchFragment);
                            transaction.commit();
                        }
                    }
                });
    }
}
