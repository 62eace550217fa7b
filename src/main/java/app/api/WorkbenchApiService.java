package app.api;

import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The workbench calls on the organisation's server: {apiUrl}/ecloud/api/v{version}/workbench/list
 * (or the org config's menuDataUrl, which also gets the login phone) and .../workbench/mine.
 */
public interface WorkbenchApiService {
    @GET
    Flowable<WorkBenchMenuBean> getMenuList(@Url String url, @Query("appId") String appId, @Query("orgCode") String orgCode,
                                            @Query("orgName") String orgName);

    @GET
    Flowable<WorkBenchMenuBean> getMenuListByUrl(@Url String url, @Query("appId") String appId, @Query("orgCode") String orgCode,
                                                 @Query("orgName") String orgName, @Query("phone") String phone);

    @GET
    Flowable<MineWorkbench> getMineWorkbench(@Url String url, @Query("sysId") String sysId, @Query("userId") String userId);
}
