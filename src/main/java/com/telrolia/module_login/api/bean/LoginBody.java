package com.telrolia.module_login.api.bean;

/**
 * JSON body of the central login calls, written by Gson: null fields are left out, pwdType is
 * always sent.
 */
public class LoginBody {

    public String appId;
    public String pwd;
    public String phone;
    public int pwdType;
    public String code;
    public String action;
}
