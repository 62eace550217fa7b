/*
 * Stores each network request as a NetLog row and uploads the stored rows in groups of five, one
 * post per group, run in parallel and joined with Flowable.zip. The shared uploadRunning flag is
 * set when an upload starts and cleared when the zipped result or an error arrives, and
 * recordRequest starts a new upload only while the flag is clear. Groups whose response reports
 * success are deleted; the rest stay for the next upload.
 */
package app.common;

import utils.ApkInstaller;
import app.util.DateFormatUtils;

import app.network2.ApiClient;
import app.network2.ApiService;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import app.log.dao.NetLogs;

import app.log.model.NetLog;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求日志上报工具类
 */
public class RequestLogUploader {
    /**
     * Created on the first getInstance call under the class lock.
     */
    public static RequestLogUploader instance;

    /**
     * True from the start of uploadRequestLogs until its subscriber gets the zipped result or an
     * error.
     */
    public static volatile AtomicBoolean uploadRunning = new AtomicBoolean(false);

    public static RequestLogUploader getInstance() {
        if (instance == null) {
            synchronized (RequestLogUploader.class) {
                if (instance == null) {
                    instance = new RequestLogUploader();
                }
            }
        }
        return instance;
    }


    /**
     * 上次一次执行后，要等服务器响应后才能进行下一次执行。
     *
     * @return True: 正在上报中
     */
    public static AtomicBoolean getUploadRunning() {
        return uploadRunning;
    }

    /**
     * 上报请求日志.
     */
    public static synchronized Disposable uploadRequestLogs() {
        uploadRunning.set(true);
        // Reads every stored row, not only the not-uploaded ones; success deletes rows instead of
        // flagging them.
        List<NetLog> netLogs = NetLogs.getAll();
        // 将所有日志分组，每5个一组
        List<List<NetLog>> netLogGroups = partitionRequests(netLogs);

        List<Flowable<BaseHttpBean>> observables = buildRequestObservables(netLogGroups);

        // zip waits for one response from each group's post and passes them on in group order, so
        // objects[i] belongs to group i. If any post fails, zip signals an error and no group is
        // deleted in this run.
        Flowable<String> uploadFlowable = Flowable.zip(observables, new Function<Object[], String>() {
            @Override
            public String apply(Object[] objects) throws Exception {
                return saveUploadedRequests(netLogGroups, objects);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
        return uploadFlowable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                uploadRunning.set(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // The flag is cleared on error too, so the next recordRequest can start a new
                // upload.
                uploadRunning.set(false);
            }
        });
    }

    /**
     * Each group's post subscribes on the io scheduler, so the zip subscription starts the groups
     * concurrently.
     */
    public static List<Flowable<BaseHttpBean>> buildRequestObservables(List<List<NetLog>> netLogGroups) {
        List<Flowable<BaseHttpBean>> observables = new ArrayList<>();
        for (List<NetLog> netLogList : netLogGroups) {
            // 将请求组装成json格式的文本
            JSONArray jsonArray = new JSONArray();
            for (NetLog netLog : netLogList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appId", netLog.appId); // 应用编号
                    jsonObject.put("appName", netLog.appName); // app名称
                    jsonObject.put("sysId", netLog.sysId);
                    jsonObject.put("sysName", netLog.sysName);
                    jsonObject.put("userName", netLog.userName);
                    jsonObject.put("userId", netLog.userId);
                    jsonObject.put("realName", netLog.realName);
                    jsonObject.put("userAgent", netLog.userAgent);
                    jsonObject.put("method", netLog.method);
                    jsonObject.put("netType", netLog.netType);
                    jsonObject.put("resource", netLog.resource);
                    jsonObject.put("request", netLog.request);
                    jsonObject.put("response", netLog.response);
                    // type is 0 only when respCode is exactly the string "200", and 1 for any
                    // other code, including null.
                    jsonObject.put("type", "200".equals(netLog.respCode) ? 0 : 1);
                    // reqTime and resTime come from createdTime and endTime, the request and
                    // response times passed to recordRequest.
                    jsonObject.put("reqTime", DateFormatUtils.format(new Date(netLog.createdTime), ""));
                    jsonObject.put("resTime", DateFormatUtils.format(new Date(netLog.endTime), ""));
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String json = jsonArray.toString();
            okhttp3.RequestBody body = okhttp3.RequestBody.create(
                    okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            ApiService apiService = ApiClient.getInstance().create(ApiService.class);
            Flowable<BaseHttpBean> flowable = apiService.postBody(AppConfig.apiBaseUrl + "/log/mobile/api/app/v1/requsetLogs", body)
                    .subscribeOn(Schedulers.io());
            observables.add(flowable);
        }
        return observables;
    }

    public static List<List<NetLog>> partitionRequests(List<NetLog> netLogs) {
        List<List<NetLog>> netLogGroups = new ArrayList<>();
        // Rounds up: 12 rows give 12 / 5 = 2 plus 1 for the remainder of 2, so three groups of 5,
        // 5 and 2.
        final int groupCount = netLogs.size() / 5 + (netLogs.size() % 5 > 0 ? 1 : 0);
        // With no rows groupCount is 0 and the empty list becomes the only group, so one post with
        // an empty array is still made.
        if (groupCount <= 0) {
            netLogGroups.add(netLogs);
        } else {
            for (int i = 0; i < groupCount; i++) {
                List<NetLog> netLogList = new ArrayList<>();
                // j stops at the group's fifth slot or at the end of the list, whichever comes
                // first.
                for (int j = i * 5; j < i * 5 + 5 && j < netLogs.size(); j++) {
                    netLogList.add(netLogs.get(j));
                }
                netLogGroups.add(netLogList);
            }
        }
        return netLogGroups;
    }

    /**
     * Results and groups share order and length; a failed group's rows stay stored. The empty
     * string only tells the subscriber that the run finished.
     */
    public static String saveUploadedRequests(List<List<NetLog>> netLogGroups, Object[] results) throws Exception {
        for (int i = 0; i < results.length; i++) {
            BaseHttpBean result = (BaseHttpBean) results[i];
            if (result.isSuccess()) {
                NetLogs.delete(netLogGroups.get(i));
            }
        }
        return "";
    }

    /**
     * 记录请求
     */
    public Disposable recordRequest(String method, String resource, String request, String response, String code, long reqTime, long resTime) {
        NetLog netLog = new NetLog();
        netLog.appId = AppConfig.appId;
        netLog.appName = ApkInstaller.getAppName(AppGlobals.getApplication());
        netLog.sysId = AccountHelper.getOrgValue();
        netLog.sysName = AccountHelper.getOrgAttribute();
        netLog.userName = AppGlobals.scrambleNumber(AccountHelper.getLoginPhoneNumber());
        netLog.userId = AccountHelper.getUserId();
        netLog.realName = AccountHelper.getRealName();
        netLog.userAgent = AccountHelper.getDeviceType();
        netLog.method = method;
        netLog.resource = resource;
        netLog.request = request;
        netLog.response = response;
        // The network type is taken when the request is recorded, not when it is uploaded.
        netLog.netType = NetworkTypeHelper.getNetworkType(AppGlobals.getApplication());
        netLog.respCode = code;
        netLog.createdTime = reqTime;
        netLog.endTime = resTime;
        netLog.isUpload = 0;
        NetLogs.insert(netLog);
        // Pending rows are read even while an upload is running, and in that case both thresholds
        // are skipped.
        List<NetLog> cachedNetLogList = NetLogs.getNotUploaded();
        if (!uploadRunning.get()) {
            // Example: 3 pending rows whose last one was created 700000 ms ago start an upload,
            // since 700000 > 600000; 5 pending rows start one whatever their age.
            if (cachedNetLogList.size() >= 5 || isStaleRequest(cachedNetLogList)) {
                return uploadRequestLogs();
            }
        }
        return null;
    }

    /**
     * 最后一次记录距离现在是否超过10分钟
     */
    public boolean isStaleRequest(List<NetLog> requestList) {
        // Throws on an empty list. The last element's createdTime counts as the newest, and 600000 ms
        // is 10 minutes.
        NetLog lastLog = requestList.get(requestList.size() - 1);
        long lastRecordTime = lastLog.createdTime;
        return System.currentTimeMillis() - lastRecordTime > 600000;
    }

    /**
     * 清除缓存起来的请求日志
     */
    public void clearCachedRequests() {
        // Deletes every stored request row, uploaded or not.
        NetLogs.deleteAll();
    }
}
