/*
 * Fetches badge counts from the organisation's server and keeps the last result in static fields
 * shared by every instance. The result is tagged with the sysId and token current when it was
 * stored. A read returns the cache only while that tag still matches, so after a change of
 * organisation or login it yields null until fetchBadges succeeds again.
 */
package app.badge;

import com.didi.drouter.annotation.Service;

import java.util.ArrayList;
import java.util.List;

import account.AccountInfo;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.network2.ApiClient;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 工作台角标：从单位服务端取，保存在内存中供主页面和工作台读取；换单位或重新登录后重新取
 */
@Service(function = BadgeService.class, alias = "/workbench/badgeService")
public class BadgeServiceImpl implements BadgeService {

    public static volatile List<BadgeInfo> cachedBadges;
    /**
     * 缓存所属的单位和登录（单位id + 登录令牌）
     */
    public static volatile String cachedKey;

    @Override
    public List<BadgeInfo> getCachedBadges() {
        // For example, a stored key "12/abc" against a current "12/xyz" after a new login gives
        // null.
        return cacheKey().equals(cachedKey) ? cachedBadges : null;
    }

    public static String cacheKey() {
        return AccountInfo.getSysId() + "/" + AppGlobals.getAccountProvider().getToken();
    }

    @Override
    public Flowable<List<BadgeInfo>> fetchBadges() {
        // replace acts only on the path literal, so an @ in apiUrl stays. An EP app version of 3
        // gives /ecloud/api/v3/workbench/badge.
        String url = AccountInfo.getApiUrl() + "/ecloud/api/v@/workbench/badge"
                .replace("@", "" + AppGlobals.getAccountProvider().getEpAppVersion());
        return ApiClient.getInstance().create(BadgeApi.class)
                .getBadges(url, AppConfig.appId, AccountInfo.getSysId(), AccountInfo.getUserId())
                .map(new Function<BadgeApi.BadgeBean, List<BadgeInfo>>() {
                    @Override
                    public List<BadgeInfo> apply(BadgeApi.BadgeBean badgeBean) throws Exception {
                        if (!badgeBean.isSuccess()) {
                            // An unsuccessful answer becomes an error on the stream and leaves the
                            // existing cache as it was.
                            throw new IllegalStateException(badgeBean.getError() != null ? badgeBean.getError().getErrorText() : "角标获取失败");
                        }
                        List<BadgeInfo> badges = badgeBean.data != null ? badgeBean.data : new ArrayList<BadgeInfo>();
                        cachedBadges = badges;
                        cachedKey = cacheKey();
                        return badges;
                    }
                });
    }
}
