/*
 * Lets the user tick receivers in a list and remove them from the selection passed in the
 * "selected" extra. ReceiverSelectAdapter, built with true, shows that selection and reports
 * changes through onSelectionChanged and onAllSelectedChanged, which enable the remove button and
 * switch the select-all label. Removing asks for confirmation first. submitSelection then rebuilds
 * the user, department and group arrays, keeping only entries whose ids are not ticked, and
 * returns them as a JSON string with RESULT_OK. Tapping an entry opens its contact, department or
 * group screen.
 */
package com.telrolia.module_notification.receivers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppGlobals;
import app.common.DetailRouteResolver;
import app.router.RouterFacade;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;

import dialog.ConfirmDialog;

import androidx.core.content.ContextCompat;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：从列表删除收件人
 *
 */
public class ReceiversRemoveActivity extends BaseActivity implements ReceiverSelectAdapter
        .ReceiverActionListener, View.OnClickListener {

    /**
     * Shows selectedJson and also holds the ticked items that submitSelection filters against.
     */
    public ReceiverSelectAdapter adapter;
    /**
     * Holds the full incoming selection. It stays null when the extra is absent or invalid, and
     * then confirming removal closes the screen without setting a result.
     */
    public JSONObject selectedJson;

    @Override
    public void onUserClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("personId", json.optString("userId"));
        RouterFacade.route(DetailRouteResolver.instance.getContactsRoute())
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onGroupClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", json.optString("groupId"));
        bundle.putString("groupName", json.optString("groupName"));
        bundle.putBoolean("groupMemberEditable", false);
        // Group members opened from here cannot be edited.
        RouterFacade.route("/contacts/groupMember")
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onDepartmentClicked(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString("title", json.optString("depName"));
        bundle.putString("depId", json.optString("depId"));
        RouterFacade.route("/contacts/dep")
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        // The remove button stays enabled only while at least one item is ticked.
        if (hasSelection) {
            findViewById(R.id.removeButton).setEnabled(true);
        } else {
            findViewById(R.id.removeButton).setEnabled(false);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        TextView tv_select_all = findViewById(R.id.endText);
        if (allSelected) {
            // When every item is ticked, the select-all control reads as cancel, and tapping it
            // clears all ticks.
            tv_select_all.setText(com.telrolia.ecloudbase.R.string.base_cancel);
        } else {
            tv_select_all.setText(R.string.notice_select_all);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.removeButton) {
            showConfirmDialog();
        } else if (id == R.id.endText) {
            // The end text toggles: it clears every tick when all are selected, and otherwise
            // selects all.
            if (adapter.isAllSelected()) {
                adapter.clearSelected();
            } else {
                adapter.selectAll();
            }
        } else if (id == R.id.btnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_receivers_remove);
        initView();
        // Must follow initView, since the parsed selection is handed to the adapter created there.
        loadSelectedFromIntent();
    }

    private void loadSelectedFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String selected = bundle.getString("selected");
        try {
            // A missing key or malformed string is caught here and leaves selectedJson null.
            selectedJson = new JSONObject(selected);
            adapter.setSelectedData(selectedJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        bindClickListeners();
        initRecyclerView();
        findViewById(R.id.removeButton).setOnClickListener(this);
    }

    private void bindClickListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.endText).setOnClickListener(this);
    }

    public final void initRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new ReceiverSelectAdapter(true);
        adapter.setActionListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    public final void showConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(getString(R.string.notice_remove_tip))
                .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(com.telrolia.ecloudbase.R.string.base_confirm))
                .setTextColors(Color.WHITE, ContextCompat.getColor(AppGlobals.getApplication(),
                        com.telrolia.ecloudbase.R.color.base_warn_color))
                .setClickListeners(v -> confirmDialog.dismiss(), v -> {
                    // The dialog is dismissed before submitting, because submitSelection finishes
                    // the activity.
                    confirmDialog.dismiss();
                    callSubmit(this);
                }).show(getSupportFragmentManager());
    }

    public static void callSubmit(ReceiversRemoveActivity activity) {
        activity.submitSelection();
    }

    public final void submitSelection() {
        // With no incoming selection there is nothing to filter, so the activity closes without a
        // result.
        if (selectedJson == null) {
            finish();
            return;
        }
        JSONObject selected = new JSONObject();
        JSONArray userArray = new JSONArray();
        JSONArray depArray = new JSONArray();
        JSONArray groupArray = new JSONArray();
        JSONArray selectedUserArray = selectedJson.optJSONArray("userList");
        JSONArray selectedDepArray = selectedJson.optJSONArray("departmentList");
        JSONArray selectedGroupArray = selectedJson.optJSONArray("groupChoiceDataList");
        // A missing array counts as empty and its loop is skipped; the department and group loops
        // below follow the same pattern.
        int count = selectedUserArray == null ? 0 : selectedUserArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = selectedUserArray.optJSONObject(i);
            // Unticked entries are kept. For example, with users A, B and C and only B ticked,
            // userArray ends as A and C.
            if (!isUserSelected(jsonObject)) {
                userArray.put(jsonObject);
            }
        }

        count = selectedDepArray == null ? 0 : selectedDepArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = selectedDepArray.optJSONObject(i);
            if (!isDepartmentSelected(jsonObject)) {
                depArray.put(jsonObject);
            }
        }

        count = selectedGroupArray == null ? 0 : selectedGroupArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = selectedGroupArray.optJSONObject(i);
            if (!isGroupSelected(jsonObject)) {
                groupArray.put(jsonObject);
            }
        }

        try {
            selected.put("userList", userArray);
            selected.put("departmentList", depArray);
            // "userList" and "departmentList" are always written, even when empty.
            // "groupChoiceDataList" is written only when at least one group remains, and then
            // "type" is 1; otherwise "type" is 0.
            if (groupArray.length() > 0) {
                selected.put("groupChoiceDataList", groupArray);
                selected.put("type", 1);
            } else {
                selected.put("type", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent dataIntent = new Intent();
        dataIntent.putExtra("selected", selected.toString());
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    // type 4: user entry in the adapter
    public final boolean isUserSelected(JSONObject json) {
        boolean has = false;
        // Scans every ticked item for each candidate, so the user filter does users × ticked-items
        // checks. Only items whose type is 4 are compared.
        for (Map<String, Object> objectMap : adapter.getSelectedItems()) {
            Integer type = (Integer) objectMap.get("type");
            if (type == null) {
                continue;
            }
            if (type == 4) {
                JSONObject data = (JSONObject) objectMap.get("data");
                if (data == null) {
                    continue;
                }
                // Ids are compared as strings through optString, so a candidate without "userId"
                // gives "" and matches a ticked type-4 item that also lacks one.
                if (data.optString("userId").equals(json.optString("userId"))) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    // type 3: department entry in the adapter
    public final boolean isDepartmentSelected(JSONObject json) {
        boolean has = false;
        for (Map<String, Object> objectMap : adapter.getSelectedItems()) {
            Integer type = (Integer) objectMap.get("type");
            if (type == null) {
                continue;
            }
            if (type == 3) {
                JSONObject data = (JSONObject) objectMap.get("data");
                if (data == null) {
                    continue;
                }
                // Department entries match on "depId" among ticked items of type 3, in the same
                // way as users.
                if (data.optString("depId").equals(json.optString("depId"))) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    // type 2: group entry in the adapter
    public final boolean isGroupSelected(JSONObject json) {
        boolean has = false;
        for (Map<String, Object> objectMap : adapter.getSelectedItems()) {
            Integer type = (Integer) objectMap.get("type");
            if (type == null) {
                continue;
            }
            if (type == 2) {
                JSONObject data = (JSONObject) objectMap.get("data");
                if (data == null) {
                    continue;
                }
                // Group entries match on "groupId" among ticked items of type 2.
                if (data.optString("groupId").equals(json.optString("groupId"))) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }
}
