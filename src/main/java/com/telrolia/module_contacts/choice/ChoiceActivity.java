/*
 * Screen for choosing people and departments, browsed as a tree. A stack of departments holds the
 * browsing path. Opening a department pushes it, and Back pops it, and both reload the contacts
 * for the new top through the presenter. The presenter answers through the ContactsView callbacks:
 * showItems hands the adapter the current items, the shared selected lists and the department on
 * top of the stack. Any earlier selection passed in as JSON is loaded into those lists at start.
 * On submit, entries already covered by a selected department are removed, and the result is
 * returned as JSON under the same "selected" key.
 */
package com.telrolia.module_contacts.choice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contacts.ContactsPresenter;
import contacts.ContactsView;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts.DataBean.DepartmentBean;
import com.telrolia.module_contacts.api.bean.Contacts.DataBean.UserBean;

import app.common.AppGlobals;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 选择人员界面
 */
@Router(path = "/contacts/choice")
public class ChoiceActivity extends BaseActivity<ContactsPresenter> implements
        ContactsView, View.OnClickListener, ChoiceAdapter.OnDepartmentClickListener {

    public TextView confirmButton; // 完成按钮
    public ChoiceAdapter adapter; // 主内容区域适配器

    /**
     * These two lists are shared with the adapter through showItems. initSelection may replace
     * them, so the adapter gets the current objects on each showItems call. The department stack
     * below always has at least the root entry once initSelection has run.
     */
    public List<UserBean> selectedUsers = new LinkedList<>();
    public List<DepartmentBean> selectedDepartments = new LinkedList<>();

    // 部门栈
    public List<DepartmentBean> departmentStack = new LinkedList<>();

    /**
     * Shown by showEmpty and hidden by showContent; clicking its inner view reloads the department
     * on top of the stack.
     */
    public RelativeLayout reloadLayout; // 重新加载区域

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The presenter must exist before initViews, because initRecyclerView
        // reads presenter.getUserId(). initSelection must come after initViews, because it calls
        // setSubmitEnabled, which uses confirmButton.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_choice);
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        initViews();
        initSelection();
    }

    // 初始化已选择内容
    private void initSelection() {
        // 加载默认部门
        DepartmentBean defaultDepartmentBean = new DepartmentBean();
        // Root entry of the browsing stack. Its parentId is a freshly generated random UUID, not a
        // real department id.
        defaultDepartmentBean.setDepId(presenter.getDepId());
        defaultDepartmentBean.setParentId(UUID.randomUUID().toString().toLowerCase());
        departmentStack.add(defaultDepartmentBean);
        // The first load starts before any earlier selection is parsed.
        presenter.loadContacts(departmentStack.get(0).getDepId());
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        String json = bundle.getString("selected");
        if (TextUtils.isEmpty(json)) return;
        try {
            // A parse failure is only printed. The lists then keep whatever they held, and the
            // checks below replace nulls with empty lists.
            ChoiceResult result = AppGlobals.getGson().fromJson(json, ChoiceResult.class);
            selectedUsers = result.getUserList();
            selectedDepartments = result.getDepartmentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedUsers == null) selectedUsers = new LinkedList<>();
        if (selectedDepartments == null) selectedDepartments = new LinkedList<>();
        // Submit is enabled only when the earlier selection has at least one user or one
        // department.
        if (selectedUsers == null || selectedUsers.size() <= 0) {
            if (selectedDepartments == null || selectedDepartments.size() <= 0) {
                setSubmitEnabled(false);
                return;
            }
        }
        setSubmitEnabled(true);
    }

    // ToolBar
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.V);
        toolbar.findViewById(R.id.m).setOnClickListener(this);
        toolbar.findViewById(R.id.Y).setOnClickListener(this);
        setSupportActionBar(toolbar);

    }

    // 初始化视图
    private void initViews() {
        initToolbar();
        initRecyclerView();
        initBottomBar();
        // 完成按钮
        confirmButton = findViewById(R.id.a0);
        confirmButton.setOnClickListener(this);
    }

    // 重新加载区域
    public final void initBottomBar() {
        reloadLayout = findViewById(R.id.N);
        reloadLayout.setOnClickListener(this);
        reloadLayout.findViewById(R.id.q0).setOnClickListener(this);
    }

    @Override
    public void onLoadFinished() {
    }

    // 上级部门是否已经选择
    public final boolean isAncestorSelected(DepartmentBean department) {
        // Only the direct parent is checked: this code minus its last three characters must equal
        // a selected department's code. Example: "001002005" matches a selected "001002" but not
        // "001". A code of three characters or fewer matches only a selected entry whose depCode
        // is the empty string. Selected entries without a name are skipped.
        if (TextUtils.isEmpty(department.getDepCode())) return false;
        for (DepartmentBean departmentBean : selectedDepartments) {
            if (!TextUtils.isEmpty(departmentBean.getDepName())) {
                if (department.getDepCode().length() > 3) {
                    if (department.getDepCode().substring(0, department.getDepCode().length() - 3)
                            .equals(departmentBean.getDepCode()))
                        return true;
                } else {
                    if ("".equals(departmentBean.getDepCode())) return true;
                }
            }
        }
        return false;
    }

    // 人员所在的部门是否已经被选择
    public final boolean hasSelectedDepartment(UserBean userBean) {
        // True if any named selected department has the same depId as one of the user's
        // departments. userBean.getDepartments() must not be null, and submitSelection checks this
        // before calling.
        for (DepartmentBean departmentBean : selectedDepartments) {
            if (!TextUtils.isEmpty(departmentBean.getDepName())) {
                for (DepartmentBean department : userBean.getDepartments()) {
                    if (TextUtils.equals(department.getDepId(), departmentBean.getDepId())) return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setSubmitEnabled(boolean canSubmit) {
        if (canSubmit) {
            confirmButton.setEnabled(true);
        } else confirmButton.setEnabled(false);
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        TextView selectAll = findViewById(R.id.Y);
        selectAll.setText(allSelected ? com.telrolia.ecloudbase.R.string.base_cancel : R.string.contacts_select_all);
    }

    @Override
    public void showEmpty() {

        reloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(List<Map<String, Object>> items) {
        // The top of the stack is the department currently being shown.
        adapter.setData(items, selectedUsers, selectedDepartments, departmentStack.get(departmentStack.size() - 1));
    }

    @Override
    public void showContent() {
        reloadLayout.setVisibility(View.GONE);
    }

    // 最终提交
    public final void submitSelection() {
        ChoiceResult choiceResult = new ChoiceResult();
        List<UserBean> finalUsers = new ArrayList<>();
        // A user is kept only if none of their departments is selected, since a selected
        // department already includes them. Users with no department data are always kept.
        for (UserBean userBean : selectedUsers) {
            if (userBean.getDepartments() == null || userBean.getDepartments().size() == 0) {
                // 人员没有任何部门信息
                finalUsers.add(userBean);
                continue;
            }
            if (!hasSelectedDepartment(userBean)) {
                // 人员所在部门均未被选择
                finalUsers.add(userBean);
            }
        }
        choiceResult.setUserList(finalUsers);
        List<DepartmentBean> finalDepartments = new ArrayList<>();
        for (DepartmentBean departmentBean : selectedDepartments) {
            // Nameless entries are dropped, and so is any department whose direct parent is also
            // selected.
            if (TextUtils.isEmpty(departmentBean.getDepName())) continue;
            if (isAncestorSelected(departmentBean)) continue;
            finalDepartments.add(departmentBean);
        }
        choiceResult.setDepartmentList(finalDepartments);
        Intent resultIntent = new Intent();
        // Same extra key and Gson format that initSelection reads, so the caller can pass the
        // result back in to reopen with the same selection.
        resultIntent.putExtra("selected", AppGlobals.getGson().toJson(choiceResult));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onDepartmentClick(DepartmentBean departmentBean) {
        // Drill-down: push, then load. onBackPressed reverses this by popping and reloading the
        // new top.
        departmentStack.add(departmentBean);
        presenter.loadContacts(departmentBean.getDepId());
    }

    // 主体内容列表
    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.K);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Needs the presenter already created, which onCreate ensures.
        adapter = new ChoiceAdapter(presenter.getUserId());
        adapter.setOnDepartmentClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks from the reload area, confirm button and the two toolbar views all come through
        // here and are told apart by view id.
        if (viewId == R.id.q0) {
            // 重新加载当前部门
            presenter.loadContacts(departmentStack.get(departmentStack.size() - 1).getDepId());
        } else if (viewId == R.id.a0) {
            // 完成按钮
            // 结束，回传数据
            submitSelection();
        } else if (viewId == R.id.m) {
            // 退出
            onBackPressed();
        } else if (viewId == R.id.Y) {
            // 全选
            if (adapter.isAllSelected()) {
                // 当前全选
                adapter.deselectAll();
            } else {
                // 当前为全不选
                adapter.selectAll();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Above the root, Back climbs one level and reloads. At the root it closes the screen
        // without returning a result. The toolbar exit view takes this same path.
        if (departmentStack.size() > 1) {
            departmentStack.remove(departmentStack.size() - 1);
            presenter.loadContacts(departmentStack.get(departmentStack.size() - 1).getDepId());
        } else {
            super.onBackPressed();
        }
    }
}
