/*
 * Lets the user pick an organization. onCreate builds the list and then asks the presenter for
 * either the local or the remote org list, based on the "useLocalOrgData" extra. The presenter
 * replies through the OrgChoiceView callbacks: showOrgList fills the adapter, onOrgListFailed
 * shows a toast, and goToMain or showDeviceVerify continue after a choice. Tapping a row opens a
 * confirm dialog, and confirming calls presenter.chooseOrg. The "isOrgToogle" extra changes the
 * title and puts the adapter into toggle mode.
 */
package com.telrolia.module_login.orgchoice;

import android.graphics.Color;
import orgselect.OrgChoicePresenter;
import orgselect.OrgChoiceView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppGlobals;
import app.router.RouterFacade;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_login.R;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.module_login.deviceverify.DeviceVerifyActivity;

import dialog.ConfirmDialog;
import app.widget.DividerDecoration;
import androidx.core.content.ContextCompat;

import java.util.List;

@Router(path = "/login/orgchoice")
public class OrgChoiceActivity extends BaseActivity<OrgChoicePresenter> implements OrgAdapter.OnOrgSelectListener, View.OnClickListener, OrgChoiceView {

    public OrgAdapter adapter;
    /**
     * Read from the extras in onCreate before loading starts. It is also passed to chooseOrg, so
     * the chosen org is handled with the same source the list came from.
     */
    public boolean useLocalOrgData = false;

    private void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        TextView title = toolBar.findViewById(R.id.tvTitle);
        title.setText(getString(R.string.login_org_choice_title));

        Bundle extras = getIntent().getExtras();
        // The key is spelled "isOrgToogle", and showOrgList reads the same key. Callers must use
        // exactly this spelling, or the screen stays in plain choice mode.
        boolean isOrgToggle = extras == null ? false : extras.getBoolean("isOrgToogle", false);
        if (isOrgToggle) {
            title.setText(getString(R.string.login_org_toggle_title));
        }
        toolBar.findViewById(R.id.btnBack).setOnClickListener(this);
        setSupportActionBar(toolBar);
    }

    private void initViews() {
        setupToolbar();
        initRecyclerView();
    }

    /**
     * The adapter has to exist before the presenter delivers data, because showOrgList calls
     * adapter.setData without a null check. onCreate runs this through initViews before it starts
     * loading.
     */
    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        DividerDecoration divider = new DividerDecoration(this, RecyclerView.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, true);
        recyclerView.addItemDecoration(divider);
        adapter = new OrgAdapter();
        adapter.setOnOrgSelectListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The action is the application package name plus ".orgChanged", so package a.b sends
     * "a.b.orgChanged". Receivers must register that exact string.
     */
    public final void sendOrgChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(getApplication().getPackageName() + ".orgChanged");
        sendBroadcast(intent);
    }

    /**
     * The org is serialized with Gson into the "deviceVerifySysConfig" string extra, and
     * DeviceVerifyActivity reads it under that key. The loading indicator is hidden before the new
     * screen starts.
     */
    public final void openDeviceVerify(Org.DataBean dataBean) {
        hideLoading();
        Intent intent = new Intent(OrgChoiceActivity.this, DeviceVerifyActivity.class);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(dataBean);
        bundle.putString("deviceVerifySysConfig", json);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onOrgSelected(Org.DataBean bean) {
        showConfirmDialog(bean);
    }

    /**
     * Cancel only dismisses the dialog. Confirm calls presenter.chooseOrg with the current
     * useLocalOrgData and then dismisses, so the presenter's answer arrives later through
     * goToMain, showDeviceVerify or another view callback.
     */
    public final void showConfirmDialog(Org.DataBean bean) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.login_org_choice_confirm_title))
                .setContent(bean.getSysName())
                .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.cancel), getString(com.telrolia.ecloudbase.R.string.confirm))
                .setButtonTextColors(Color.WHITE, ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.primary))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.chooseOrg(bean, useLocalOrgData);
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void goToMain() {
        sendOrgChangedBroadcast();

        Bundle extras = getIntent().getExtras();
        // The main entry starts with NEW_TASK | CLEAR_TASK, dropping the existing task. This
        // screen finishes itself only when the result's isActivityStarted() check passes.
        Request request = RouterFacade.route("/main/entry")
                .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // When present, this screen's extras, including "isOrgToogle" and "useLocalOrgData", are
        // forwarded to the main entry. Both branches register the same callback.
        if (extras != null) {
            request.putExtras(extras)
                    .start(OrgChoiceActivity.this, new RouterCallback() {
                        @Override
                        public void onResult(Result result) {
                            if (result.isActivityStarted()) {
                                finish();
                            }
                        }
                    });
        } else {
            request.start(OrgChoiceActivity.this, new RouterCallback() {
                @Override
                public void onResult(Result result) {
                    if (result.isActivityStarted()) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void showDeviceVerify(Org.DataBean bean) {
        // Delegates to openDeviceVerify, which also hides loading and launches the verification
        // screen with the serialized org.
        hideLoading();
        openDeviceVerify(bean);
    }

    @Override
    public void showOrgList(List<Org.DataBean> list, Org.DataBean selectedOrg) {
        // Toggle mode is read again from the intent on every delivery. It is false when the intent
        // has no extras.
        boolean isOrgToggle = getIntent().getExtras() == null ? false : getIntent().getExtras().getBoolean("isOrgToogle");
        adapter.setData(list, selectedOrg, isOrgToggle);
    }

    @Override
    public void onOrgListFailed() {
        showToast("获取机构列表失败！");
    }

    @Override
    public void onClick(View view) {
        // The back button in setupToolbar is the only view that registers this listener.
        if (view.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter is created and attached before the views are built, and loading starts
        // last. By the time any result can arrive, both the presenter and the adapter exist.
        presenter = new OrgChoicePresenter();
        presenter.attachView(this);
        setContentView(R.layout.login_activity_org_choice);
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            useLocalOrgData = extras.getBoolean("useLocalOrgData", false);
        }

        // False by default, so without the extra the list comes from presenter.loadOrgList.
        if (useLocalOrgData) {
            presenter.loadLocalOrgList();
        } else {
            presenter.loadOrgList();
        }
    }

}
