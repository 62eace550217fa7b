package com.telrolia.ecloudbase.api.bean;

/**
 * Answer of getCode: a one-time code that a web page exchanges for the user's identity.
 */
public class RequestTokenCodeResponse extends BaseHttpBean {

    private RequestTokenCodeData data;

    public RequestTokenCodeData getData() {
        return data;
    }

    public void setData(RequestTokenCodeData data) {
        this.data = data;
    }

    public static class RequestTokenCodeData {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
