package app.network2;

import W9.Body;
import W9.GET;
import W9.Headers;
import W9.Multipart;
import W9.Part;
import W9.POST;
import W9.Streaming;
import W9.Url;

import T9.Call;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.RequestTokenCodeResponse;
import com.telrolia.ecloudbase.api.bean.Token;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.api.bean.WebViewCheckInfo;

import io.reactivex.h_2;
import io.reactivex.x_2;

import s9.MultipartBody;
import s9.RequestBody;
import s9.ResponseBody;

public interface ApiService {

    @POST
    Call<ResponseBody> postRaw(@Url String url, @Body RequestBody requestBody);

    @Multipart
    @POST
    h_2<BaseHttpBean> uploadMultipart(@Url String url, @Part MultipartBody.Part file);

    @POST
    h_2<Token> fetchToken(@Url String url);

    @POST
    x_2<RequestTokenCodeResponse> requestTokenCode(@Url String url, @Body RequestBody requestBody);

    @POST
    h_2<BaseHttpBean> postBody(@Url String url, @Body RequestBody requestBody);

    @GET
    @Streaming
    h_2<ResponseBody> downloadFile(@Url String url);

    /**
     * no-cache makes the HTTP cache revalidate, so an update check never returns a stale stored
     * answer.
     */
    @Headers("Cache-Control: no-cache")
    @GET
    h_2<UpdateInfo> checkUpdate(@Url String url);

    @Headers("Cache-Control: no-cache")
    @GET
    h_2<WebViewCheckInfo> checkWebViewInfo(@Url String url);
}
