/*
 * Retrofit declarations for the notice service. Every method takes its complete address through
 * @Url, so callers build versioned paths themselves, and annotated arguments are appended as query
 * parameters. Flowable methods start the HTTP call on subscription. Body-carrying POSTs take an
 * OkHttp RequestBody the caller has already built.
 */
package app.notice;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_notification.api.bean.DeleteNoticeBean;
import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.NoticeSend;
import com.telrolia.module_notification.api.bean.QrLogin;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.Receivers;
import com.telrolia.module_notification.api.bean.ReceiversRead;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface NoticeApi {

    @GET
    Flowable<NoticeBean> getNotices(@Url String url, @Query("appId") String appId,
                               @Query("sysId") String sysId, @Query("phone") String phone, @Query("lastTime") String lastTime);

    /**
     * Same query parameters as getNotices, with the answer parsed as WorkNoticeBean.
     */
    @GET
    Flowable<WorkNoticeBean> getWorkNotices(@Url String url, @Query("appId") String appId,
                                       @Query("sysId") String sysId, @Query("phone") String phone, @Query("lastTime") String lastTime);

    /**
     * Only this call returns Call, while the others return Flowable.
     */
    @GET
    Call<NoticeDetail> getNoticeDetail(@Url String url, @Query("noticeId") String noticeId,
                                     @Query("userId") String userId, @Query("sysId") String sysId);

    @POST
    Flowable<BaseHttpBean> revokeNotice(@Url String url, @Query("noticeId") String noticeId);

    /**
     * Booleans and ints are written as text in the query, for example
     * isRead=true&pageIndex=1&pageSize=20.
     */
    @GET
    Flowable<ReceiversRead> getReadReceivers(@Url String url, @Query("noticeId") String noticeId, @Query("isRead") boolean isRead,
                                        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("sysId") String sysId);

    /**
     * Same paging parameters as getReadReceivers, filtered by isConfirm instead of isRead.
     */
    @GET
    Flowable<Receivers> getReceivers(@Url String url, @Query("noticeId") String noticeId, @Query("isConfirm") boolean isConfirm,
                                @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("sysId") String sysId);

    /**
     * The upload's content type, such as multipart, is whatever the caller's RequestBody declares.
     */
    @POST
    Flowable<FileUpload> uploadFiles(@Url String url, @Body RequestBody body);

    /**
     * Only postNotice and confirmNotice declare JSON Content-Type and Accept headers. The other
     * body calls take these from the body they receive.
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<NoticeSend> postNotice(@Url String url, @Body RequestBody body, @Query("sysId") String sysId);

    /**
     * The body is passed through unchanged and no query parameters are added, so any ids must
     * already be inside requestBody.
     */
    @POST
    Flowable<DeleteNoticeBean> deleteNotice(@Url String url, @Body RequestBody requestBody);

    /**
     * Generic POST whose answer is parsed into the shared BaseHttpBean type.
     */
    @POST
    Flowable<BaseHttpBean> postBody(@Url String url, @Body RequestBody requestBody);

    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<UpdateConfirmed> confirmNotice(@Url String url, @Body RequestBody body, @Query("sysId") String sysId);

    /**
     * noticeIds is a single query value, so several ids must already be joined by the caller; type
     * is sent as a number.
     */
    @GET
    Flowable<Receipt> getReceipt(@Url String url, @Query("noticeIds") String noticeIds, @Query("sysId") String sysId, @Query("type") int type);

    /**
     * Marks the notice read for the signed-in user (servers of version 3 and up).
     */
    @POST
    Flowable<BaseHttpBean> readNotice(@Url String url, @Query("noticeId") String noticeId);

    /**
     * Scanning a PC's login code (qrcodeId): answers the token of that login.
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<QrLogin> scanLogin(@Url String url, @Body RequestBody body);

    /**
     * Confirms (or cancels) the PC login of the token.
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseHttpBean> confirmLogin(@Url String url, @Body RequestBody body);
}
