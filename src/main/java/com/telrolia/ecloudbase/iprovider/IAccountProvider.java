package com.telrolia.ecloudbase.iprovider;

import android.os.Bundle;

import java.util.List;

import tokenexpiry.TokenExpiredCallback;

import token.TokenCallback;

import okhttp3.Interceptor;

/**
 * 账户信息接口
 */
public interface IAccountProvider {

    /**
     * 切换到 sysId 对应的机构：存为所选机构，并带上 bundle 重新进入启动页。
     * sysId 为空、与当前机构相同或不在机构列表中时不做任何事。
     */
    void toggleLogin(String sysId, Bundle bundle);

    /**
     * 获取用户选择的机构
     */
    String getSelectedOrg();

    /**
     * 获取用户机构列表
     */
    String getUserOrgList();

    /**
     * 获取 sysId 对应机构的部门名称
     */
    @Deprecated
    String getDepName(String sysId);

    /**
     * 刷新机构列表
     */
    String refreshOrgListSync();

    /**
     * 获取登录方式
     */
    int getLoginType();

    /**
     * 获取登录用户
     */
    String getLoginPhone();

    /**
     * 获取当前设备类型
     */
    String getDeviceType();

    /**
     * 获取当前app的版本号
     */
    int getEpAppVersion();

    /**
     * 清除组织相关的缓存
     */
    void clearOrgRelateConfig();

    /**
     * 获取token
     */
    String getToken();

    /**
     * 获取v值
     */
    String getTokenV();

    /**
     * 获取网络拦截器
     */
    List<Interceptor> getNetWorkInterceptor();

    /**
     * 获取应用拦截器
     */
    List<Interceptor> getInterceptorList();

    /**
     * 刷新token
     */
    void refreshToken(TokenCallback callback);

    /**
     * 同步获取新的token
     */
    String refreshTokenSync();

    /**
     * 检查token是否过期
     */
    void checkTokenExpired(TokenExpiredCallback callback);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 是否已登录
     */
    boolean isLogin();

    /**
     * 全局配置的json
     */
    String getConfig();
}
