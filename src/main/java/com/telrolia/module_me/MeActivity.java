package com.telrolia.module_me;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.E_2;
import androidx.fragment.app.Fragment;

import app.workbench.MineFragment;
import app.router.RouterFacade;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.l_2;
import com.didi.drouter.router.o_2;
import com.telrolia.ecloudbase.base.BaseActivity;

@Router(path = "/me/page")
public class MeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.telrolia.ecloudbase.R$id.j) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.d);
        findViewById(com.telrolia.ecloudbase.R$id.j).setOnClickListener(this);
        RouterFacade.route("/me/entry").s(MeActivity.this, new o_2() {
            @Override
            public void a(l_2 result) {
                Fragment fragment = result.k();
                if (fragment != null) {
                    E_2 transaction = getSupportFragmentManager().p();
                    transaction.s(R$id.c, fragment);
                    transaction.i();
                }
                if (fragment instanceof MineFragment) {
                    ((MineFragment) fragment).setDefaultAvatarRes(0);
                }
            }
        });
    }
}
