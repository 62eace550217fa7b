package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * Answer of GET .../notice/receivers: one page of the receivers who did (or did not)
 * confirm the notice, and how many there are.
 */
public class Receivers extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private List<ReceiversBean> receivers;

        public int getCount() {
            return count;
        }

        public List<ReceiversBean> getReceivers() {
            return receivers;
        }

        public static class ReceiversBean {
            private String userId;
            private String userName;
            private String sex;
            private String userDepPath;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getSex() {
                return sex;
            }

            public String getUserDepPath() {
                return userDepPath;
            }
        }
    }
}
