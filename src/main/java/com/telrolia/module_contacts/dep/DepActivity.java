/*
 * Shows one department's contacts by hosting a ContactsFragment2 under a toolbar. The title,
 * department id and two URLs come from the launching intent's extras. The three values other than
 * the title are copied into the fragment's arguments under the same keys. The toolbar back button
 * and system back both close the screen with finishAfterTransition.
 */
package com.telrolia.module_contacts.dep;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.contacts4.ContactsFragment2;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;

@Router(path = "/contacts/dep")
public class DepActivity extends BaseActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dep);
    setupViews();
  }

  private void initToolbar() {
    Toolbar mToolBar = findViewById(R.id.group_toolbar);
    //点击监听
    mToolBar.findViewById(R.id.activity_choice_group_backBtn).setOnClickListener(this);
    //标题
    TextView titleName = mToolBar.findViewById(R.id.activity_choice_group_titleName);
    titleName.setText(getTitleExtra());
    setSupportActionBar(mToolBar);
  }

  private void setupViews() {
    initToolbar();
    loadDepFragment();
  }

  /**
   * Returns an empty string only when the intent has no extras at all; if there are extras but no
   * such key, Bundle.getString gives null. The three getters below follow the same rule.
   */
  private String getTitleExtra() {
    String titleExtra = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      titleExtra = extras.getString("title");
    }
    return titleExtra;
  }

  private String getDepId() {
    String depId = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      depId = extras.getString("depId");
    }
    return depId;
  }

  private String getDepUrl() {
    String depUrl = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      depUrl = extras.getString("dep_url");
    }
    return depUrl;
  }

  private String getPersonUrl() {
    String personUrl = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      personUrl = extras.getString("personurl");
    }
    return personUrl;
  }

  private void loadDepFragment() {
    Fragment fragment = new ContactsFragment2();
    Bundle bundle = new Bundle();
    bundle.putString("depId", getDepId());
    bundle.putString("dep_url", getDepUrl());
    bundle.putString("personurl", getPersonUrl());

    fragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.activity_dep_fragment, fragment).commit();
  }

  @Override public void onBackPressed() {
    // finishAfterTransition plays the activity's return transition if one is set and then
    // finishes; without one it acts like finish.
    finishAfterTransition();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.activity_choice_group_backBtn) {
      onBackPressed();
    }
  }
}
