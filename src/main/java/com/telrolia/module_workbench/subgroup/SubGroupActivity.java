/*
 * Shows one sub-group of workbench menu entries. The title comes from the launching intent's
 * "title" extra, and the back button finishes the activity. A MenuFragment is added to the
 * container, and the intent's "parent_workbenchmenu" parcelable is passed on to it under the same
 * key.
 */
package com.telrolia.module_workbench.subgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_workbench.R;

import workbench.menu.MenuFragment;

public class SubGroupActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_group);
        initPage();
    }

    private void initPage() {
        initViews();
        // Only an empty container gets a new menu. After recreation the fragment manager has
        // already restored the old fragment, which would otherwise appear twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            showWorkbenchMenu();
        }
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public final void showWorkbenchMenu() {
        Fragment menuFragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parent_workbenchmenu", getIntent().getParcelableExtra("parent_workbenchmenu"));
        menuFragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, menuFragment).commitAllowingStateLoss();
    }
}
