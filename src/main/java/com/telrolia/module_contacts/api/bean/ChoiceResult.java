/*
 * Carries one selection as three lists: users, departments and groups. Each list is null until its
 * setter runs, and each getter returns the stored list itself, so a caller that changes it changes
 * the result.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.module_contacts.bean.GroupChoiceData;

import java.util.List;

/**
 * 选择结果：人员、部门和群组。以 JSON 放在 "selected" 下进出选择界面（通知模块按这些字段名读取）。
 */
public class ChoiceResult {
    private List<Contacts.DataBean.UserBean> userList;
    private List<Contacts.DataBean.DepartmentBean> departmentList;
    /**
     * Group entries come from this module's bean package, while users and departments are nested
     * types of Contacts.
     */
    private List<GroupChoiceData> groupChoiceDataList;

    public List<Contacts.DataBean.UserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<Contacts.DataBean.UserBean> userList) {
        this.userList = userList;
    }

    public List<Contacts.DataBean.DepartmentBean> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Contacts.DataBean.DepartmentBean> departmentList) {
        this.departmentList = departmentList;
    }

    public List<GroupChoiceData> getGroupChoiceDataList() {
        return groupChoiceDataList;
    }

    public void setGroupChoiceDataList(List<GroupChoiceData> groupChoiceDataList) {
        this.groupChoiceDataList = groupChoiceDataList;
    }
}
