/*
 * Keeps one shared in-memory set of picked users and departments; the getters hand out the live
 * lists, so additions made through any reference are what every later reader sees.
 */
package app.cache;

import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员时已选的人员与部门，在选择页、搜索页之间共用（内存中，进入选择页时清空）。
 * users 与 selectedUsers 是同一份列表：搜索页回退时用 setSelectedUsers 换成它选好的列表。
 */
public class ContactsCache {
    public static final ContactsCache instance = new ContactsCache();

    private List<Contacts.DataBean.UserBean> selectedUsers = new ArrayList<>();
    private final List<Contacts.DataBean.DepartmentBean> departments = new ArrayList<>();

    public static ContactsCache getInstance() {
        return instance;
    }

    public List<Contacts.DataBean.UserBean> getUsers() {
        return selectedUsers;
    }

    public List<Contacts.DataBean.UserBean> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<Contacts.DataBean.UserBean> selectedUsers) {
        // A null argument becomes a fresh empty list, so selectedUsers is never null.
        this.selectedUsers = selectedUsers == null ? new ArrayList<>() : selectedUsers;
    }

    public List<Contacts.DataBean.DepartmentBean> getDepartments() {
        return departments;
    }

    public void cacheUsers(List<Contacts.DataBean.UserBean> users) {
        selectedUsers.addAll(users);
    }

    public void cacheDepartments(List<Contacts.DataBean.DepartmentBean> departments) {
        this.departments.addAll(departments);
    }

    public void clear() {
        // Users get a new list while departments are emptied in place: a user list fetched earlier
        // keeps its contents, but a department list fetched earlier ends up empty.
        selectedUsers = new ArrayList<>();
        departments.clear();
    }
}
