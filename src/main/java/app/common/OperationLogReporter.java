/*
 * Records module-access events as ModuleAccessLog rows and posts them as JSON arrays to the
 * operation-log endpoint, setting isUpload to 1 on the rows after a response. An "appAccess" event
 * is posted on its own at once. Other events wait, and a batch upload of every not-uploaded row
 * starts when five or more are pending or the last pending row is more than ten minutes old. The
 * single and batch paths build the same JSON for each row and subscribe on the io scheduler.
 */
package app.common;

import utils.ApkInstaller;
import app.util.DateFormatUtils;

import android.text.TextUtils;

import app.network2.ApiClient;
import app.network2.ApiService;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import app.log.dao.ModuleAccessLogs;

import app.log.model.ModuleAccessLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作日志上报工具类
 */
public class OperationLogReporter {
    /**
     * Created on the first getInstance call under the class lock.
     */
    public static OperationLogReporter instance;

    public static OperationLogReporter getInstance() {
        if (instance == null) {
            synchronized (OperationLogReporter.class) {
                if (instance == null) {
                    instance = new OperationLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报操作日志.
     */
    public static Disposable uploadOperationLogs() {
        // The not-uploaded rows are read once, and the success callback marks this same list, so
        // rows inserted while the request is in flight stay pending for the next batch.
        List<ModuleAccessLog> moduleAccessLogs = ModuleAccessLogs.getNotUploaded();
        // 组装要上传的数据
        JSONArray jsonArray = new JSONArray();
        // If a put throws for a row, the error is printed and the row is left out of the array,
        // yet on success it is still marked as uploaded, because marking walks the full list.
        for (ModuleAccessLog moduleAccessLog : moduleAccessLogs) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appId", moduleAccessLog.appId);
                jsonObject.put("appName", moduleAccessLog.appName);
                jsonObject.put("sysId", moduleAccessLog.sysId);
                jsonObject.put("sysName", moduleAccessLog.sysName);
                jsonObject.put("userName", moduleAccessLog.userName);
                jsonObject.put("realName", moduleAccessLog.realName);
                jsonObject.put("userId", moduleAccessLog.userId);
                jsonObject.put("realName", moduleAccessLog.realName);
                jsonObject.put("vcName", moduleAccessLog.vcName);
                jsonObject.put("moduleName", moduleAccessLog.moduleName);
                jsonObject.put("className", moduleAccessLog.className);
                jsonObject.put("route", moduleAccessLog.route);
                jsonObject.put("url", moduleAccessLog.url);
                // lastTime is the row's creation time formatted by DateFormatUtils with an empty
                // pattern argument.
                jsonObject.put("lastTime", DateFormatUtils.format(new Date(moduleAccessLog.createdTime), ""));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no pending rows the body is "[]" and the post is still sent.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(
                okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        return apiService.postBody(AppConfig.apiBaseUrl + "/log/mobile/api/app/v1/operationLogs", body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        // Any response, whatever its content, marks every row from the first read.
                        for (ModuleAccessLog moduleAccessLog : moduleAccessLogs) {
                            moduleAccessLog.isUpload = 1;
                            ModuleAccessLogs.update(moduleAccessLog);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the rows keep isUpload 0 and are picked up by a later batch.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 记录操作
     */
    public Disposable recordOperation(String moduleName, String className, String route, String url) {
        ModuleAccessLog moduleAccessLog = new ModuleAccessLog();
        moduleAccessLog.appId = AppConfig.appId;
        moduleAccessLog.appName = ApkInstaller.getAppName(AppGlobals.getApplication());
        moduleAccessLog.sysId = AccountHelper.getOrgValue();
        moduleAccessLog.sysName = AccountHelper.getOrgAttribute();
        // An empty phone number or real name is replaced by a fixed placeholder; a non-empty phone
        // number is scrambled before it is stored.
        moduleAccessLog.userName = TextUtils.isEmpty(AccountHelper.getLoginPhoneNumber()) ? "访客" : AppGlobals.scrambleNumber(AccountHelper.getLoginPhoneNumber());
        moduleAccessLog.userId = AccountHelper.getUserId();
        moduleAccessLog.realName = TextUtils.isEmpty(AccountHelper.getRealName()) ? "访客" : AccountHelper.getRealName();
        // The className argument is stored as vcName.
        moduleAccessLog.vcName = className;
        moduleAccessLog.moduleName = moduleName;
        moduleAccessLog.route = route;
        moduleAccessLog.url = url;
        moduleAccessLog.createdTime = System.currentTimeMillis();
        moduleAccessLog.isUpload = 0;
        ModuleAccessLogs.insert(moduleAccessLog);
        // An appAccess event skips the batch check, so the other pending rows are not sent with
        // it.
        if ("appAccess".equals(moduleName)) {
            // 上报打开app的操作
            return reportOperationLog(moduleAccessLog);
        } else {
            // 达到一定量的日志或者最后一条记录距离现在已经超过一段时间，进行上传
            List<ModuleAccessLog> allLogs = ModuleAccessLogs.getNotUploaded();
            // Example: if the pending read returns 4 rows and the last one was created 660000 ms
            // ago, 4 >= 5 fails but 660000 > 600000 holds, so the batch upload starts.
            if (allLogs.size() >= 5 || isLastRecordOld(allLogs)) {
                return uploadOperationLogs();
            }
        }
        // Null means nothing was sent, so callers check for it before disposing.
        return null;
    }

    /**
     * 最后一次记录距离现在是否超过10分钟
     */
    public boolean isLastRecordOld(List<ModuleAccessLog> accessLogList) {
        // The last list element is taken as the newest record; 600000 ms is ten minutes, and
        // exactly ten minutes does not count as old.
        ModuleAccessLog lastLog = accessLogList.get(accessLogList.size() - 1);
        long lastRecordTime = lastLog.createdTime;
        return System.currentTimeMillis() - lastRecordTime > 600000;
    }

    /**
     * 上报操作日志.
     */
    public final Disposable reportOperationLog(ModuleAccessLog moduleAccessLog) {
        // 组装要上传的数据
        JSONArray jsonArray = new JSONArray();
        // The fields match a batch entry, wrapped in a one-element array so the endpoint gets the
        // same shape.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", moduleAccessLog.appId);
            jsonObject.put("appName", moduleAccessLog.appName);
            jsonObject.put("sysId", moduleAccessLog.sysId);
            jsonObject.put("sysName", moduleAccessLog.sysName);
            jsonObject.put("userName", moduleAccessLog.userName);
            jsonObject.put("realName", moduleAccessLog.realName);
            jsonObject.put("userId", moduleAccessLog.userId);
            jsonObject.put("realName", moduleAccessLog.realName);
            jsonObject.put("vcName", moduleAccessLog.vcName);
            jsonObject.put("moduleName", moduleAccessLog.moduleName);
            jsonObject.put("className", moduleAccessLog.className);
            jsonObject.put("route", moduleAccessLog.route);
            jsonObject.put("url", moduleAccessLog.url);
            jsonObject.put("lastTime", DateFormatUtils.format(new Date(moduleAccessLog.createdTime), ""));
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        okhttp3.RequestBody body = okhttp3.RequestBody.create(
                okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        return apiService.postBody(AppConfig.apiBaseUrl + "/log/mobile/api/app/v1/operationLogs", body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        // Only this row is marked; the other pending rows are left for the next
                        // batch.
                        moduleAccessLog.isUpload = 1;
                        ModuleAccessLogs.update(moduleAccessLog);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
