package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * Answer of POST /ebu/api/v{n}/file/upload: the attachment id of each uploaded file.
 */
public class FileUpload extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String attaId;

        public String getAttaId() {
            return attaId;
        }
    }
}
