package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * Answer of POST .../notice (a notice sent).
 */
public class NoticeSend extends BaseHttpBean {
}
