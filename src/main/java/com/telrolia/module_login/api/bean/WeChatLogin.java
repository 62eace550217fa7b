package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.Org;

import java.util.List;

/**
 * Answer of the WeChat login and bind calls: the user's organisations and a token.
 */
public class WeChatLogin extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<OrgBean> org;
        private String token;

        public List<OrgBean> getOrg() {
            return org;
        }

        public void setOrg(List<OrgBean> org) {
            this.org = org;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * One organisation; the same fields as an org-list entry.
         */
        public static class OrgBean extends Org.DataBean {
        }
    }
}
