/*
 * Holds the parsed answer of the work-notice list: BaseHttpBean supplies the common answer fields,
 * and data holds one DataBean per notice, exposed through getters with no setters or computed
 * values.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * Answer of GET .../worknotice/list: work notices (a linked page each), newest first; times are
 * milliseconds.
 */
public class WorkNoticeBean extends BaseHttpBean {
    private List<DataBean> data;

    /**
     * Returns the field as it is, so it is null when the answer carried no data.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One notice: its type with name and icon, the sender with avatar, the page noticeUrl links
     * to, title, content and extra text, creation time and read flag.
     */
    public static class DataBean {
        private String workNoticeId;
        private String workNoticeTypeId;
        private String workNoticeTypeName;
        private String workNoticeTypeIcon;
        private String avatorUrl;
        private String senderName;
        private String noticeUrl;
        private String title;
        private String content;
        private String extraContent;
        /**
         * A primitive, so 0 when the answer left it out.
         */
        private long createdTime;
        private boolean isRead;

        public String getWorkNoticeId() {
            return workNoticeId;
        }

        public String getWorkNoticeTypeId() {
            return workNoticeTypeId;
        }

        public String getWorkNoticeTypeName() {
            return workNoticeTypeName;
        }

        public String getWorkNoticeTypeIcon() {
            return workNoticeTypeIcon;
        }

        public String getAvatorUrl() {
            return avatorUrl;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getExtraContent() {
            return extraContent;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        /**
         * Reads the isRead field; being a primitive boolean, it is false when the answer omitted
         * it.
         */
        public boolean isRead() {
            return isRead;
        }
    }
}
