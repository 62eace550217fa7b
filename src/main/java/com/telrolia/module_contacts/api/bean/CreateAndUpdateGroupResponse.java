/*
 * Response bean whose nested data holds one success flag for a group create or update; the flag is
 * a primitive, so it is false unless set.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * 创建或修改群组的结果
 */
public class CreateAndUpdateGroupResponse extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
