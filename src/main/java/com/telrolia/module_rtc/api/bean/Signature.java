/*
 * Models a signature response whose data block carries a push-config string, an SDK app id and a
 * signature string. Static helpers parse a JSON array into a list of Signature or a list of
 * DataBean through Gson; everything else gets and sets stored fields.
 */
package com.telrolia.module_rtc.api.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Signature extends BaseHttpBean {

    private DataBean data;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a map or a list.
     */
    private Object schema;
    private Object paging;
    private String message;
    private long timestamp;

    public static List<Signature> arraySignatureFromData(String str) {

        // An anonymous TypeToken subclass keeps the ArrayList<Signature> element type that erasure
        // would otherwise drop, so Gson builds Signature objects rather than maps.
        Type listType = new TypeToken<ArrayList<Signature>>() {
        }.getType();

        // Uses a fresh Gson on each call. Null or empty input yields null, and malformed JSON
        // throws JsonSyntaxException.
        return new Gson().fromJson(str, listType);
    }

    public DataBean getData() {
        return data;
    }

    public Object getSchema() {
        return schema;
    }

    public Object getPaging() {
        return paging;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSchema(Object schema) {
        this.schema = schema;
    }

    public void setPaging(Object paging) {
        this.paging = paging;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static class DataBean {
        private String androidPushConfig;
        /**
         * Boxed Integer, so an unset or absent value stays null rather than becoming 0.
         */
        private Integer sdkAppId;
        private String sigStr;

        public static List<DataBean> arrayDataBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getAndroidPushConfig() {
            return androidPushConfig;
        }

        public Integer getSdkAppId() {
            return sdkAppId;
        }

        public String getSigStr() {
            return sigStr;
        }

        public void setAndroidPushConfig(String androidPushConfig) {
            this.androidPushConfig = androidPushConfig;
        }

        public void setSdkAppId(Integer sdkAppId) {
            this.sdkAppId = sdkAppId;
        }

        public void setSigStr(String sigStr) {
            this.sigStr = sigStr;
        }
    }
}
