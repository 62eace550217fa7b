package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * Answer of GET .../notice/item: one notice, in the shape of a NoticeBean entry.
 */
public class NoticeDetail extends BaseHttpBean {
    private NoticeBean.DataBean data;

    public NoticeBean.DataBean getData() {
        return data;
    }
}
