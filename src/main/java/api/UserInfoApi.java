/*
 * Three GET calls on URLs the caller builds. Each returns an Observable of its bean and takes no
 * other parameter, so any query must already be in the URL.
 */
package api;

import com.telrolia.netrtc.api.bean.NERtcAppKeyInfo;
import com.telrolia.netrtc.api.bean.UserNERtcInfo;
import com.telrolia.netrtc.api.bean.WebPlatformUserInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 视频通话平台接口（NertcConfig.getBaseUrl() 下）：/api/v1/wyy/info 应用 key，/api/v1/wyy/contacts 人员与云信账号对照，
 * auth/user 当前用户的云信账号
 */
public interface UserInfoApi {
    @GET
    Observable<NERtcAppKeyInfo> getInfo(@Url String url);

    @GET
    Observable<UserNERtcInfo> getContacts(@Url String url);

    @GET
    Observable<WebPlatformUserInfo> getUserInfo(@Url String url);
}
