package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * Answer of GET .../notice and .../notice/item: the notices the user received or sent, newest
 * change first. Times are milliseconds; images is a JSON array of {url}.
 */
public class NoticeBean extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String noticeId;
        private String title;
        private String content;
        private String senderId;
        private String senderName;
        private String senderSex;
        private long sendTime;
        private long lastUpdateTime;
        private String images;
        private boolean needConfirm;
        private boolean isRead;
        private boolean confirmed;
        private boolean isDelete;
        private int readCount;
        private int allCount;

        public String getNoticeId() {
            return noticeId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderSex() {
            return senderSex;
        }

        public long getSendTime() {
            return sendTime;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getImages() {
            return images;
        }

        public boolean isNeedConfirm() {
            return needConfirm;
        }

        public boolean isRead() {
            return isRead;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getAllCount() {
            return allCount;
        }
    }
}
