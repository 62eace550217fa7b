/*
 * Lets the user walk the department tree and pick members for a group, either creating a new group
 * or updating the members of an existing one. onCreate attaches the presenter and reads the mode,
 * group ID and earlier users in initViews. It then pushes a synthetic root onto departmentStack
 * and asks the presenter to load it. Loaded rows arrive through showContacts, showEmpty and
 * showContent, and each department click pushes a level that back pops. Submitting, or confirming
 * a name in AddMemberDialog, turns the selection into a pruned ChoiceResult for updateGroup or
 * createGroup, and the success callbacks finish with RESULT_OK.
 */
package com.telrolia.module_contacts.choice.group.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppGlobals;
import dialog.AddMemberDialog;
import app.contacts2.ContactsPresenter;
import app.contacts2.ContactsView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.choice.ChoiceAdapter;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupMemberEditActivity extends BaseActivity<ContactsPresenter> implements ContactsView, ChoiceAdapter.OnDepartmentClickListener, AddMemberDialog.Callback {

    public AlphaImageButton backButton;
    public AlphaTextView selectAllButton, addUserButton, submitButton, reloadButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;

    // 传递过来的选择结果
    public List<Contacts.DataBean.UserBean> selectedUsers = new LinkedList<>();
    /**
     * Departments picked on this screen. Nothing is added here during initViews; like
     * selectedUsers, the list is handed to the adapter on each showContacts and pruned by
     * buildChoiceResult.
     */
    public List<Contacts.DataBean.DepartmentBean> selectedDepartments = new LinkedList<>();
    /**
     * Navigation path through the department tree. Index 0 is the synthetic root from
     * addRootDepartment, and the last entry is the department currently listed. onBackPressed
     * never pops below one entry, so the get(size - 1) lookups find an element once the root is in
     * place.
     */
    public final List<Contacts.DataBean.DepartmentBean> departmentStack = new LinkedList<>();

    public ChoiceAdapter adapter = null;

    //是否是创建群组模式（true:创建，false:修改）
    public boolean createGroupMode = false;

    //群组 ID
    public String groupId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_group_member_edit);
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        initViews();
        addRootDepartment();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.m);
        selectAllButton = findViewById(R.id.Y);
        recyclerView = findViewById(R.id.O);
        emptyLayout = findViewById(R.id.M);
        reloadButton = findViewById(R.id.q0);

        addUserButton = findViewById(R.id.c0);
        submitButton = findViewById(R.id.d0);

        // 获取之前选中的数据和群组 ID
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            createGroupMode = extras.getBoolean("isCreateGroup", false);
            groupId = extras.getString("groupId", "");
            String memberChoiceJson = extras.getString("groupMemberChoice", "");
            if (!TextUtils.isEmpty(memberChoiceJson)) {
                ChoiceResult result = AppGlobals.getGson().fromJson(memberChoiceJson, ChoiceResult.class);
                if (result != null) addSelectedUsers(result);
            }
        }

        // 初始化按钮状态
        if (createGroupMode) {
            submitButton.setVisibility(View.GONE);
            addUserButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            addUserButton.setVisibility(View.GONE);
        }

        // Both lists must be non-empty to enable the buttons. selectedDepartments has gained no
        // entries at this point, so both buttons start disabled until setButtonsEnabled changes
        // them.
        if (!selectedUsers.isEmpty() && !selectedDepartments.isEmpty()) {
            addUserButton.setEnabled(true);
            submitButton.setEnabled(true);
        } else {
            addUserButton.setEnabled(false);
            submitButton.setEnabled(false);
        }

        initAdapter();
    }

    private void initAdapter() {
        // Reads presenter.getSelectedUserId(), so the presenter created in onCreate must exist
        // before initViews runs.
        adapter = new ChoiceAdapter(presenter.getSelectedUserId());
        adapter.setOnDepartmentClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void addRootDepartment() {
        //添加一个假的根部门
        Contacts.DataBean.DepartmentBean rootDepartment = new Contacts.DataBean.DepartmentBean();
        // The root takes the presenter's selected department ID and a fresh random lowercase UUID
        // as its parent ID before it becomes index 0 of the stack.
        rootDepartment.setDepId(presenter.getSelectedDepId());
        rootDepartment.setParentId(UUID.randomUUID().toString().toLowerCase());
        departmentStack.add(rootDepartment);
        //初始化加载根部门
        presenter.loadDepartments(departmentStack.get(0).getDepId());
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the load for whichever department is on top of the stack, not for the
                // root.
                presenter.loadDepartments(departmentStack.get(departmentStack.size() - 1).getDepId());
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // A page that is not fully selected gets everything selected, and a fully
                    // selected page is cleared.
                    if (!adapter.isAllSelected()) {
                        adapter.selectAll();
                    } else {
                        adapter.clearSelection();
                    }
                }
            }
        });

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddMemberDialog(GroupMemberEditActivity.this, GroupMemberEditActivity.this).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs the group ID from the extras; without one the update is refused
                // with an error dialog. The outcome of updateGroup comes back through
                // onUpdateGroupSuccess or onUpdateGroupFailed.
                if (!TextUtils.isEmpty(groupId)) {
                    ChoiceResult result = buildChoiceResult();
                    presenter.updateGroup(groupId, result);
                } else {
                    showMessageDialog("群组数据异常，请退出重试！");
                }
            }
        });
    }

    @Override
    public void showContacts(List<Map<String, Object>> list) {
        if (adapter != null) {
            // Along with the loaded rows, the adapter receives the shared selection lists and the
            // department on top of the stack.
            adapter.setData(list, selectedUsers, selectedDepartments, departmentStack.get(departmentStack.size() - 1));
        }
    }

    @Override
    public void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSelectAllText(boolean isAllSelected) {
        selectAllButton.setText(isAllSelected ? com.telrolia.ecloudbase.R.string.base_cancel : R.string.contacts_select_all);
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Only the button shown for the current mode changes, so the hidden one keeps the state
        // initViews gave it.
        if (addUserButton != null && addUserButton.getVisibility() == View.VISIBLE) {
            addUserButton.setEnabled(enabled);
        }
        if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
            submitButton.setEnabled(enabled);
        }
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department) {
        // The clicked department is pushed before it is loaded, so showContacts, reload and back
        // all treat it as the current level.
        departmentStack.add(department);
        presenter.loadDepartments(department.getDepId());
    }

    /**
     * Prunes entries that a selected department already covers. A user is dropped when any of
     * their departments shares a depId with a selected department that has a name; users with no
     * department list are kept. A department is kept only when it has a name and its direct
     * parent, judged by depCode, is not also selected.
     */
    public final ChoiceResult buildChoiceResult() {
        ChoiceResult result = new ChoiceResult();
        List<Contacts.DataBean.UserBean> userBeanList = new ArrayList<>();
        for (Contacts.DataBean.UserBean userBean : selectedUsers) {
            // The null and size checks run first, so isUserInSelectedDepartment can iterate
            // getDepartments without its own null check.
            if (userBean.getDepartments() != null && userBean.getDepartments().size() != 0 && isUserInSelectedDepartment(userBean)) {
                continue;
            }
            userBeanList.add(userBean);
        }
        result.setUserList(userBeanList);

        List<Contacts.DataBean.DepartmentBean> departmentBeanList = new ArrayList<>();
        for (Contacts.DataBean.DepartmentBean bean : selectedDepartments) {
            if (!TextUtils.isEmpty(bean.getDepName()) && !isParentDepartmentSelected(bean)) {
                departmentBeanList.add(bean);
            }
        }
        result.setDepartmentList(departmentBeanList);
        return result;
    }

    /**
     * Create mode: the name comes from AddMemberDialog, and the same pruned selection used by
     * submit goes to createGroup. The result comes back through onCreateGroupSuccess or
     * onCreateGroupFailed.
     */
    @Override
    public void onNameConfirmed(String groupName) {
        ChoiceResult result = buildChoiceResult();
        presenter.createGroup(groupName, result);
    }

    /**
     * Dismissing the name dialog leaves the selection and the screen as they are.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onCreateGroupSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreateGroupFailed() {
        showMessageDialog("群组创建失败，请重试！");
    }

    @Override
    public void onBackPressed() {
        // Back first climbs the department stack and reloads the parent level. It leaves the
        // screen only once the root alone remains.
        if (departmentStack.size() > 1) {
            departmentStack.remove(departmentStack.size() - 1);
            presenter.loadDepartments(departmentStack.get(departmentStack.size() - 1).getDepId());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检查父部门是否已被选中
     */
    private boolean isParentDepartmentSelected(Contacts.DataBean.DepartmentBean checkDepartmentBean) {
        // depCode 为空不校验
        if (TextUtils.isEmpty(checkDepartmentBean.getDepCode())) {
            return false;
        }
        // depCode 截取
        for (Contacts.DataBean.DepartmentBean departmentBean : selectedDepartments) {
            // Unnamed entries in the selection are skipped here, as they are in buildChoiceResult.
            if (TextUtils.isEmpty(departmentBean.getDepName())) {
                continue;
            }
            // The parent code is this code minus its last three characters. For example, 001002005
            // gives 001002, so only the immediate parent matches: if only 001 is selected,
            // 001002005 is not treated as covered.
            String depCode = checkDepartmentBean.getDepCode();
            if (depCode.length() > 3) {
                depCode = depCode.substring(0, depCode.length() - 3);
            } else {
                depCode = "";
            }
            if (depCode.equals(departmentBean.getDepCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查用户是否属于已选中的部门
     */
    private boolean isUserInSelectedDepartment(Contacts.DataBean.UserBean user) {
        for (Contacts.DataBean.DepartmentBean departmentBean : selectedDepartments) {
            if (TextUtils.isEmpty(departmentBean.getDepName())) {
                continue;
            }
            for (Contacts.DataBean.DepartmentBean department : user.getDepartments()) {
                // A user is covered when any of their departments matches a selected depId
                // exactly.
                if (department.getDepId().equals(departmentBean.getDepId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only users are restored from the incoming result; its department list is not read, so
     * selectedDepartments stays as it was.
     */
    public final void addSelectedUsers(ChoiceResult result) {
        List<Contacts.DataBean.UserBean> userBeanList = result.getUserList();
        if (userBeanList != null && !userBeanList.isEmpty()) {
            selectedUsers.addAll(userBeanList);
        }
    }

    @Override
    public void onUpdateGroupFailed() {
        showMessageDialog("更新群组人员失败，请重试！");
    }

    @Override
    public void onUpdateGroupSuccess() {
        // Both success callbacks end with RESULT_OK and no result Intent, unlike the picker
        // screen, which returns JSON.
        setResult(RESULT_OK);
        finish();
    }

}
