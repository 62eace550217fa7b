package com.telrolia.ecloud.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * Answer of the alias binding and unbinding calls: only success or error.
 */
public class AliasBind extends BaseHttpBean {
}
