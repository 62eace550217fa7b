package app.notice;

import T9.b_2;

import W9.a_2;
import W9.f_2;
import W9.k_2;
import W9.o_2;
import W9.t_2;
import W9.y_2;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_notification.api.bean.DeleteNoticeBean;
import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.NoticeSend;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.Receivers;
import com.telrolia.module_notification.api.bean.ReceiversRead;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import io.reactivex.h_2;

import s9.C_2;

/**
 * Every call takes its full request URL as the first argument, so the caller picks the endpoint
 * each time.
 */
public interface NoticeApi {

    @f_2
    h_2<NoticeBean> getNotices(@y_2 String url, @t_2("appId") String appId,
                               @t_2("sysId") String sysId, @t_2("phone") String phone, @t_2("lastTime") String lastTime);

    @f_2
    h_2<WorkNoticeBean> getWorkNotices(@y_2 String url, @t_2("appId") String appId,
                                       @t_2("sysId") String sysId, @t_2("phone") String phone, @t_2("lastTime") String lastTime);

    /**
     * Only this call returns b_2, while the others return h_2.
     */
    @f_2
    b_2<NoticeDetail> getNoticeDetail(@y_2 String url, @t_2("noticeId") String noticeId,
                                     @t_2("userId") String userId, @t_2("sysId") String sysId);

    @o_2
    h_2<BaseHttpBean> revokeNotice(@y_2 String url, @t_2("noticeId") String noticeId);

    /**
     * Paging is driven by pageIndex and pageSize, and isRead chooses which group of receivers
     * comes back.
     */
    @f_2
    h_2<ReceiversRead> getReadReceivers(@y_2 String url, @t_2("noticeId") String noticeId, @t_2("isRead") boolean isRead,
                                        @t_2("pageIndex") int pageIndex, @t_2("pageSize") int pageSize, @t_2("sysId") String sysId);

    @f_2
    h_2<Receivers> getReceivers(@y_2 String url, @t_2("noticeId") String noticeId, @t_2("isConfirm") boolean isConfirm,
                                @t_2("pageIndex") int pageIndex, @t_2("pageSize") int pageSize, @t_2("sysId") String sysId);

    @o_2
    h_2<FileUpload> uploadFile(@y_2 String url, @a_2 C_2 body);

    /**
     * Only sendNotice and updateConfirmed declare JSON Content-Type and Accept headers. The other
     * body calls take these from the body they receive.
     */
    @o_2
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    h_2<NoticeSend> sendNotice(@y_2 String url, @a_2 C_2 body, @t_2("sysId") String sysId);

    @o_2
    h_2<DeleteNoticeBean> deleteNotices(@y_2 String url, @a_2 C_2 requestBody);

    @o_2
    h_2<BaseHttpBean> postBody(@y_2 String url, @a_2 C_2 requestBody);

    @o_2
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    h_2<UpdateConfirmed> updateConfirmed(@y_2 String url, @a_2 C_2 body, @t_2("sysId") String sysId);

    /**
     * noticeIds is one string, so several ids must already be joined by the caller.
     */
    @f_2
    h_2<Receipt> getReceipt(@y_2 String url, @t_2("noticeIds") String noticeIds, @t_2("sysId") String sysId, @t_2("type") int type);
}
