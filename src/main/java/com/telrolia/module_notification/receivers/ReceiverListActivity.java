/*
 * Lists a notice's chosen receivers (users, departments and groups) from a JSON string in the
 * "selected" extra. Tapping an entry opens its contact, department or group screen, and the add
 * button opens a contact picker seeded with the current selection. That selection lives in the
 * json field, which loading, activity results and the back action all share. Leaving through back
 * or the toolbar always returns the selection as a string under "selected" with RESULT_OK.
 */
package com.telrolia.module_notification.receivers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DetailRouteResolver;
import app.router.RouterFacade;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;

import picker.ContactSelectDialog;

import org.json.JSONObject;

@Router(path = "/notification/ReceiverList")
public class ReceiverListActivity extends BaseActivity implements ReceiverSelectAdapter.ReceiverActionListener, View.OnClickListener {

    public ReceiverSelectAdapter adapter;
    /**
     * Holds the current selection as parsed JSON. It stays null until a valid string is parsed,
     * and a failed parse keeps the previous value.
     */
    public JSONObject json;

    @Override
    public void onDepartmentClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("title", json.optString("depName"));
        bundle.putString("depId", json.optString("depId"));
        // A department tap opens the contacts department screen, using the department name as its
        // title.
        RouterFacade.route("/contacts/dep")
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onUserClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("personId", json.optString("userId"));
        // The route for a user's detail page comes from DetailRouteResolver and is not fixed in
        // this class.
        RouterFacade.route(DetailRouteResolver.instance.getContactsRoute())
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onGroupClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", json.optString("groupId"));
        bundle.putString("groupName", json.optString("groupName"));
        // Group members opened from this list cannot be edited.
        bundle.putBoolean("groupMemberEditable", false);
        RouterFacade.route("/contacts/groupMember")
                .putExtras(bundle)
                .start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_receiver_list);
        initView();
        // Loading must follow initView, because the selection is pushed into the adapter that
        // initRecyclerView creates.
        loadSelectedFromIntent();
    }

    private void loadSelectedFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String selected = bundle.getString("selected");
        // updateSelected catches its own parse errors, including those from a missing "selected"
        // key.
        try {
            updateSelected(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        bindClickListeners();
        initRecyclerView();
    }

    private void bindClickListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.addReceiver).setOnClickListener(this);
    }

    public final void initRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new ReceiverSelectAdapter();
        adapter.setActionListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    public final void showContactPicker() {
        // The picker is seeded with the current selection, which is still null if nothing has
        // loaded yet.
        new ContactSelectDialog().setSelected(json).show(getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request codes 0 and 1 both replace the selection with the returned "selected" string,
        // and updateSelected and applySelected parse and apply it the same way. Any other code is
        // ignored.
        switch (requestCode) {
            case 0:
                updateSelected(data.getStringExtra("selected"));
                break;
            case 1:
                applySelected(data.getStringExtra("selected"));
                break;
            default:
                break;
        }
    }

    private void updateSelected(String json) {
        try {
            this.json = new JSONObject(json);
            adapter.setSelectedData(this.json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applySelected(String json) {
        try {
            this.json = new JSONObject(json);
            adapter.setSelectedData(this.json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent dataIntent = new Intent();
        // A null selection is sent as "{}", so the caller always receives a JSON object string.
        dataIntent.putExtra("selected", (json == null ? new JSONObject() : json).toString());
        // Back reports RESULT_OK even when nothing changed, so the caller can always read
        // "selected".
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {

    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.addReceiver) {
            showContactPicker();
        }
    }
}
