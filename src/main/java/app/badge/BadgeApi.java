/*
 * The badge request, with its response bean nested beside it.
 */
package app.badge;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 工作台角标：{单位apiUrl}/ecloud/api/v{版本}/workbench/badge
 */
public interface BadgeApi {
    /**
     * Sends appId, sysId and userId as query parameters.
     */
    @GET
    Flowable<BadgeBean> getBadges(@Url String url, @Query("appId") String appId, @Query("sysId") String sysId,
                                  @Query("userId") String userId);

    class BadgeBean extends BaseHttpBean {
        /**
         * Filled from the JSON; BadgeServiceImpl turns a null list into an empty one.
         */
        public List<BadgeService.BadgeInfo> data;
    }
}
