/*
 * Records each login attempt as a LoginLog row and posts it at once as JSON to the login-log
 * endpoint. The two entry points differ only in where the organization and user fields come from:
 * the current account, or the caller's arguments. The row is inserted before the request and is
 * deleted from LoginLogDao only after the server responds, so a failed post leaves it stored.
 */
package app.common;

import app.network2.ApiClient;
import app.network2.ApiService;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import utils.ApkInstaller;

import app.log.dao.LoginLogDao;

import entity.LoginLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录日志上报工具类
 */
public class LoginLogReporter {
    /**
     * Created on the first getInstance call; the outer null check skips the lock once the instance
     * is set.
     */
    public static LoginLogReporter instance;

    public static LoginLogReporter getInstance() {
        if (instance == null) {
            synchronized (LoginLogReporter.class) {
                if (instance == null) {
                    instance = new LoginLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报登录日志.
     */
    public static Disposable reportLoginLog(LoginLog loginLog) {
        // 组装要上传的数据
        JSONObject jsonObject = new JSONObject();
        // deviceType, loginTime and uploaded are stored locally but are not part of the posted
        // JSON. If a put throws, the failure is printed and the remaining keys are skipped.
        try {
            jsonObject.put("appId", loginLog.appId);
            jsonObject.put("appName", loginLog.appName);
            jsonObject.put("sysId", loginLog.sysId);
            jsonObject.put("sysName", loginLog.sysName);
            jsonObject.put("realName", loginLog.realName);
            jsonObject.put("userId", loginLog.userId);
            jsonObject.put("userName", loginLog.userName);
            jsonObject.put("state", loginLog.state);
            jsonObject.put("loginType", loginLog.loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        okhttp3.RequestBody body = okhttp3.RequestBody.create(
                okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        // The request subscribes on the io scheduler and its callbacks also run there, so deleting
        // the row never touches the main thread. The returned Disposable lets the caller cancel
        // the pending post.
        return apiService.postBody(AppConfig.apiBaseUrl + "/log/mobile/api/app/v1/loginLogs", body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        List<LoginLog> loginLogList = new ArrayList<>();
                        loginLogList.add(loginLog);
                        // Any emitted response removes the row, since the response body is not
                        // inspected.
                        LoginLogDao.delete(loginLogList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the row stays in the table with uploaded still 0.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 记录登录操作
     *
     * @param state 登录状态
     */
    public Disposable logLogin(int state) {
        LoginLog loginLog = new LoginLog();
        loginLog.appId = AppConfig.appId;
        loginLog.appName = ApkInstaller.getAppName(AppGlobals.getApplication());
        loginLog.sysId = AccountHelper.getOrgValue();
        loginLog.sysName = AccountHelper.getOrgAttribute();
        // The phone number passes through scrambleNumber before it is stored, while
        // logLoginDetails stores phoneNumber as given.
        loginLog.userName = AppGlobals.scrambleNumber(AccountHelper.getLoginPhoneNumber());
        loginLog.userId = AccountHelper.getUserId();
        loginLog.realName = AccountHelper.getRealName();
        loginLog.deviceType = AccountHelper.getDeviceType();
        loginLog.state = state;
        loginLog.loginType = AccountHelper.getLoginType();
        loginLog.loginTime = System.currentTimeMillis();
        loginLog.uploaded = 0;
        LoginLogDao.insert(loginLog);
        return reportLoginLog(loginLog);
    }

    /**
     * 记录登录操作
     *
     * @param state 登录状态
     */
    public Disposable logLoginDetails(int state, String orgCode, String orgName, String phoneNumber, String userId, String realName) {
        LoginLog loginLog = new LoginLog();
        loginLog.appId = AppConfig.appId;
        loginLog.appName = ApkInstaller.getAppName(AppGlobals.getApplication());
        // Organization, phone and user fields come from the arguments instead of AccountHelper;
        // app name, device type and login type still come from the app and account state.
        loginLog.sysId = orgCode;
        loginLog.sysName = orgName;
        loginLog.userName = phoneNumber;
        loginLog.userId = userId;
        loginLog.realName = realName;
        loginLog.deviceType = AccountHelper.getDeviceType();
        loginLog.state = state;
        loginLog.loginType = AccountHelper.getLoginType();
        loginLog.loginTime = System.currentTimeMillis();
        loginLog.uploaded = 0;
        LoginLogDao.insert(loginLog);
        return reportLoginLog(loginLog);
    }
}
