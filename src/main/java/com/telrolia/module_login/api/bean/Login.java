package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.Org;

import java.util.List;

/**
 * Answer of the central login calls (password, SMS code, one-key token): the organisations the
 * phone belongs to.
 */
public class Login extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One organisation with the user's account in it; the same fields as an org-list entry.
     */
    public static class DataBean extends Org.DataBean {
    }
}
