/*
 * Declares the HTTP endpoints used with the Retrofit clients. Most take the target URL at call
 * time through @Url, so the base URL only resolves relative paths. Methods return Call for
 * synchronous or enqueued use, or Flowable and Single through the RxJava2 adapter. Callers build
 * bodies as RequestBody, and Retrofit sends these as they are, without the JSON request converter.
 */
package app.network2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import retrofit2.Call;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.ecloudbase.api.bean.RequestTokenCodeResponse;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.api.bean.WebViewCheckInfo;

import io.reactivex.Flowable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * Returns the raw body unconverted, for callers that parse it themselves.
     */
    @POST
    Call<ResponseBody> postRaw(@Url String url, @Body RequestBody requestBody);

    /**
     * Sends a multipart request with the one part given; that part carries its own name and
     * content headers.
     */
    @Multipart
    @POST
    Flowable<BaseHttpBean> uploadMultipart(@Url String url, @Part MultipartBody.Part file);

    /**
     * Sends no body, so any parameters must already be in the url.
     */
    @POST
    Flowable<Token> fetchToken(@Url String url);

    @POST
    Single<RequestTokenCodeResponse> requestTokenCode(@Url String url, @Body RequestBody requestBody);

    @POST
    Flowable<BaseHttpBean> postBody(@Url String url, @Body RequestBody requestBody);

    @GET
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String url);

    /**
     * A request no-cache header makes the HTTP cache check with the server before it can serve a
     * stored answer.
     */
    @Headers("Cache-Control: no-cache")
    @GET
    Flowable<UpdateInfo> checkUpdate(@Url String url);

    @Headers("Cache-Control: no-cache")
    @GET
    Flowable<WebViewCheckInfo> checkWebViewInfo(@Url String url);

    /**
     * Token refresh at {apiUrl}/ebu/api/{tokenV}/refreshToken with {refreshToken, userId,
     * tenantId}; answers a Token like the login token call. refreshTokenCall runs synchronously.
     */
    @POST
    Call<Token> refreshTokenCall(@Url String url, @Body RequestBody requestBody);

    /**
     * The same request as refreshTokenCall, but asynchronous through a Flowable.
     */
    @POST
    Flowable<Token> refreshToken(@Url String url, @Body RequestBody requestBody);

    /**
     * The org list of a phone (scrambled), the same endpoint as app.api.LoginApi.getOrgList.
     */
    @GET("/ecloud/api/v1/login/orgList")
    Call<Org> getOrgList(@Query("appId") String appId, @Query("phone") String phone);
}
