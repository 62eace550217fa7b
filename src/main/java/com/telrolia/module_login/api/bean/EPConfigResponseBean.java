package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.common.EPConfigBean;

/**
 * Answer of the org's getActionMenu call. A new instance (no call made) has null data.
 */
public class EPConfigResponseBean extends BaseHttpBean {

    private EPConfigBean data;

    public EPConfigBean getData() {
        return data;
    }

    public void setData(EPConfigBean data) {
        this.data = data;
    }
}
