/*
 * Response bean pairing each department id with the users in it; the outer list and each entry are
 * read-only to callers.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 各部门（含下级部门）的人员
 */
public class DepUserListResponse extends BaseHttpBean {
    private List<DepUsers> data;

    public List<DepUsers> getData() {
        return data;
    }

    /**
     * One department's entry: its id and its users.
     */
    public static class DepUsers {
        private String depId;
        private List<Contacts.DataBean.UserBean> users;

        public String getDepId() {
            return depId;
        }

        public List<Contacts.DataBean.UserBean> getUsers() {
            return users;
        }
    }
}
