/*
 * Supplies the data behind the user-centre screens as RxJava Flowables: the update check and
 * update download through ApiClient, and the workbench both from the network and from a cache in
 * preferences. cacheWorkbench and loadCachedWorkbench use one key built from the login phone, so
 * each login phone keeps its own cached copy.
 */
package app.workbench;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.module_me.api.bean.MineWorkbench;

import app.api.WorkbenchApiService;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.download.DownloadProgressListener;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.util.PreferenceUtil;

import account.AccountInfo;

import io.reactivex.Flowable;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class MineRepository extends EmptyTask {

    /**
     * Check update.
     */
    public Flowable<UpdateInfo> fetchUpdateInfo() {
        return ApiClient.getInstance()
                .create(ApiService.class)
                .checkUpdate(AppConfig.updateUrl);
    }

    /**
     * Download update.
     */
    public Flowable<ResponseBody> downloadUpdate(DownloadProgressListener downloadProgressListener, String downloadUrl) {
        return ApiClient.getInstance()
                .createWithProgress(downloadProgressListener, ApiService.class)
                .downloadFile(downloadUrl);
    }

    /**
     * Both branches emit exactly one item; an empty cache yields a new, empty MineWorkbench. A
     * malformed cached string makes Gson throw here, before any Flowable is returned.
     */
    public Flowable<MineWorkbench> loadCachedWorkbench() {
        String cacheStr = PreferenceUtil.get(AppGlobals.getApplication(), "me_mine_workbench_" + AccountHelper.getLoginPhone(), "").toString();
        if (TextUtils.isEmpty(cacheStr)) {
            return Flowable.just(new MineWorkbench());
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<MineWorkbench>() {
            }.getType();
            MineWorkbench workbenchWrapperCache = gson.fromJson(cacheStr, type);
            return Flowable.just(workbenchWrapperCache);
        }
    }

    /**
     * The @ in the path becomes the account's app version, e.g. version 2 gives
     * /ecloud/api/v2/workbench/mine, which is appended to the account API base URL. The system and
     * user ids go along as request arguments.
     */
    public Flowable<MineWorkbench> fetchWorkbench() {
        String path = "/ecloud/api/v@/workbench/mine";
        String apiVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        path = path.replace("@", apiVersion);
        String url = AccountInfo.getApiUrl() + path;
        return ApiClient.getInstance()
                .create(WorkbenchApiService.class)
                .getMineWorkbench(url, AccountInfo.getSysId(), AccountInfo.getUserId());
    }

    /**
     * Stores the workbench as Gson JSON under the same per-phone key that loadCachedWorkbench
     * reads.
     */
    public void cacheWorkbench(MineWorkbench data) {
        PreferenceUtil.put(AppGlobals.getApplication(), "me_mine_workbench_" + AccountHelper.getLoginPhone(), new Gson().toJson(data));
    }
}
