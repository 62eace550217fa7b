package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * Answer of GET .../notice/receipt: read and confirm counts of each asked notice.
 */
public class Receipt extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String noticeId;
        private int readCount;
        private int confirmCount;
        private int allCount;

        public String getNoticeId() {
            return noticeId;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getConfirmCount() {
            return confirmCount;
        }

        public int getAllCount() {
            return allCount;
        }
    }
}
