/*
 * Retrofit calls on a URL the caller builds: bindAlias POSTs a body, and unbindAlias sends one
 * with DELETE.
 */
package api;

import com.telrolia.ecloud.api.bean.AliasBind;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 推送别名：把本机的推送设备号绑定到登录账号（appConfigUrl + /notice/mobile/api/app/v1/alias），退出时解除
 */
public interface AliasService {
    @POST
    Flowable<AliasBind> bindAlias(@Url String url, @Body RequestBody body);

    @HTTP(method = "DELETE", hasBody = true)
    Flowable<AliasBind> unbindAlias(@Url String url, @Body RequestBody body);
}
