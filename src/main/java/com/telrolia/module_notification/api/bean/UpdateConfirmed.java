package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * Answer of POST .../notice/receiver (the user confirmed a notice).
 */
public class UpdateConfirmed extends BaseHttpBean {
}
