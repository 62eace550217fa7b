/*
 * Response bean whose data lists a group's members as user beans; callers can read data but not
 * set it.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 一个群组的成员
 */
public class ContactGroupMember extends BaseHttpBean {
    private List<Contacts.DataBean.UserBean> data;

    public List<Contacts.DataBean.UserBean> getData() {
        return data;
    }
}
