/*
 * Supplies the presenter's data: network calls to versioned notice endpoints and reads and writes
 * of notice records in the local store. Each URL is the base URL plus a path whose "@" is replaced
 * by the account provider's version, and each local key is the current org id, user id and notice
 * id, except in saveLocalNotice, which uses the item's own ids. getNoticeDetail blocks until its
 * response arrives, while the other network calls return Flowables for the caller to schedule.
 */
package app.notice2;

import app.notice.NoticeApi;

import app.common.AppGlobals;

import app.database.dao.RecordRepository;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;

import app.common3.EmptyTask;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.List;

import app.network2.ApiClient;

import config.ApiUrls;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.database.entity.NoticeItem;

public class NoticeRepository extends EmptyTask {
    public NoticeDetail getNoticeDetail(String noticeId) throws IOException {
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        // For version 3 this gives the base URL followed by "/ecloud/api/v3/notice/item".
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/item".replace("@", epAppVersion);
        return ApiClient.getInstance().create(NoticeApi.class).getNoticeDetail(url,
                noticeId, ApiUrls.getUserId(), ApiUrls.getOrgId()).execute().body();
    }

    public Flowable<Receipt> fetchReceipt(String noticeId, boolean requiresConfirm) {
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/receipt".replace("@", epAppVersion);
        // The last argument is 1 when confirmation isn't required and 0 when it is.
        return ApiClient.getInstance().create(NoticeApi.class).getReceipt(url,
                noticeId, ApiUrls.getOrgId(), !requiresConfirm ? 1 : 0);
    }

    /**
     * Uses the account provider's version, as the URL builders do. Receipt
     * calls are made only for version 3 or higher.
     */
    public boolean supportsReceiptApi() {
        int epAppVersion = AppGlobals.getAccountProvider().getEpAppVersion();
        return epAppVersion >= 3;
    }

    public NoticeItem getLocalNotice(String noticeId) {
        return RecordRepository.findOne(ApiUrls.getOrgId(), ApiUrls.getUserId(), noticeId);
    }

    public Flowable<BaseHttpBean> readNotice(String noticeId) {
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/readNotice".replace("@", epAppVersion);
        return ApiClient.getInstance().create(NoticeApi.class).readNotice(url, noticeId);
    }

    public void saveLocalNotice(NoticeItem noticeItem) {
        // Keyed by the item's own org and user ids rather than the current ones.
        RecordRepository.saveOrUpdate(noticeItem.orgId, noticeItem.userId, noticeItem);
    }

    public Flowable<UpdateConfirmed> confirmNotice(String noticeId) {
        JSONObject jsonObject = new JSONObject();
        // A failure while filling the JSON is only printed, and the body is sent with whatever
        // fields were set.
        try {
            jsonObject.put("noticeId", noticeId);
            jsonObject.put("userId", ApiUrls.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/receiver".replace("@", epAppVersion);
        return ApiClient.getInstance().create(NoticeApi.class).confirmNotice(url, body,
                ApiUrls.getOrgId());
    }

    /**
     * The local record is marked deleted rather than removed, unlike deleteLocal.
     */
    public void markLocalDeleted(String noticeId) {
        RecordRepository.markDeleted(ApiUrls.getOrgId(), ApiUrls.getUserId(), noticeId);
    }

    /**
     * Called by the presenter's delayed mark-read step.
     */
    public void deleteLocal(String noticeId) {
        RecordRepository.deleteByKey(ApiUrls.getOrgId(), ApiUrls.getUserId(), noticeId);
    }

    /**
     * Applies only the first receipt entry; a null receipt or a missing or empty data list changes
     * nothing. The stored read count becomes the read count when confirmation isn't required and
     * the confirm count when it is.
     */
    public void updateReceiptCounts(Receipt receipt, boolean requiresConfirm) {
        if (receipt == null) {
            return;
        }
        List<Receipt.DataBean> data = receipt.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        int confirmCount = data.get(0).getConfirmCount();
        int readCount = !requiresConfirm ? data.get(0).getReadCount() : confirmCount;

        NoticeItem noticeItem = RecordRepository.findOne(ApiUrls.getOrgId(), ApiUrls.getUserId(),
                data.get(0).getNoticeId());
        // A stored total survives a receipt total of 0: stored 20 with receipt 0 keeps 20, receipt
        // 25 gives 25, and with no stored record and receipt 0 the total is 0.
        int allCount = noticeItem != null ? noticeItem.allCount : 0;
        int receiptAllCount = data.get(0).getAllCount();
        if (receiptAllCount > 0) {
            allCount = receiptAllCount;
        }

        // The record is looked up and updated by the notice id inside the receipt, not the id the
        // receipt was fetched with.
        RecordRepository.updateReadCounts(ApiUrls.getOrgId(), ApiUrls.getUserId(),
                data.get(0).getNoticeId(), readCount, allCount);
    }
}
