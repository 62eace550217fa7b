/*
 * Gives the notification presenter its data access: local queries scoped to the current org and
 * user ids, versioned API requests, and writes of fetched data. Each filter maps to one
 * RecordRepository query. The fetch methods send the newest local time as a base time, or none
 * when nothing is stored. The save methods bulk insert when the user has no rows yet, and
 * otherwise save or update each row.
 */
package app.notification.ui;

import com.telrolia.module_notification.api.bean.DeleteNoticeBean;
import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.database.dao.RecordRepository;
import app.network2.ApiClient;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import app.notice.NoticeApi;
import app.common3.EmptyTask;
import config.ApiUrls;
import app.util.DateFormatUtils;
import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NoticeRepository extends EmptyTask {

    // 删除本地通知记录，返回是否有记录被删除
    public boolean deleteLocalNotice(NoticeItem item) {
        int result = RecordRepository.delete(item);
        return result > 0;
    }

    /**
     * The "@" in the path is replaced with the app version, so version 3 gives
     * ".../ecloud/api/v3/notice/delete". A JSON error is printed, and the body is sent with
     * whatever fields were already put.
     */
    public Flowable<DeleteNoticeBean> deleteNotice(NoticeItem item) {
        int version = AppGlobals.accountProvider.getEpAppVersion();
        String versionText = "" + version;
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/delete";
        url = url.replace("@", versionText);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("noticeId", item.id);
            jsonObject.put("userId", ApiUrls.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().create(NoticeApi.class).deleteNotice(url, body);
    }

    /**
     * The "all" filter reads findPending, the same query saveNotices uses to check for existing
     * rows.
     */
    public List<NoticeItem> queryAllNotices() {
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();

        return RecordRepository.findPending(orgId, userId);
    }

    public NoticeGroup queryWorkNoticeSummary() {
        return app.database.dao.NoticeRepository.findFirstByUser(ApiUrls.getOrgId(), ApiUrls.getUserId());
    }

    /**
     * The unread filter reads findByGroup.
     */
    public List<NoticeItem> queryUnreadNotices() {
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        return RecordRepository.findByGroup(orgId, userId);
    }

    public List<NoticeItem> queryReadNotices() {
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        return RecordRepository.findRead(orgId, userId);
    }

    public List<NoticeItem> querySentNotices() {
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        return RecordRepository.findSent(orgId, userId);
    }

    public List<NoticeItem> queryUnconfirmedNotices() {
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        return RecordRepository.findUnconfirmed(orgId, userId);
    }

    /**
     * A base time is sent only when the item exists and its time is non-zero; a time of 0 or a
     * null item sends null.
     */
    public Flowable<NoticeBean> fetchNotices(NoticeItem item) {
        String baseTime = null;
        if (item != null && item.time != 0) {
            Date dateTime = new Date(item.time);
            baseTime = DateFormatUtils.format(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
        }

        int version = AppGlobals.accountProvider.getEpAppVersion();
        String versionText = "" + version;
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice";
        url = url.replace("@", versionText);

        String loginPhone = AccountHelper.getLoginPhone();
        // Below API version 3 the login phone goes through unscrambleNumber, and from version 3 on
        // through scrambleNumber.
        if (AppGlobals.accountProvider.getEpAppVersion() < 3) {
            loginPhone = AppGlobals.unscrambleNumber(loginPhone);
        } else {
            loginPhone = AppGlobals.scrambleNumber(loginPhone);
        }
        return ApiClient.getInstance().create(NoticeApi.class).getNotices(url, AppConfig.appKey, ApiUrls.getOrgId(), loginPhone, baseTime);
    }

    public Flowable<WorkNoticeBean> fetchWorkNotices(NoticeGroup group) {
        String baseTime = null;
        // Same base-time rule as fetchNotices, using the summary group's time.
        if (group != null && group.time != 0) {
            Date dateTime = new Date(group.time);
            baseTime = DateFormatUtils.format(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        int version = AppGlobals.accountProvider.getEpAppVersion();
        String versionText = "" + version;

        String loginPhone = AccountHelper.getLoginPhone();
        if (AppGlobals.accountProvider.getEpAppVersion() < 3) {
            loginPhone = AppGlobals.unscrambleNumber(loginPhone);
        } else {
            loginPhone = AppGlobals.scrambleNumber(loginPhone);
        }
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/worknotice/list";
        url = url.replace("@", versionText);
        return ApiClient.getInstance().create(NoticeApi.class).getWorkNotices(url, AppConfig.appKey, ApiUrls.getOrgId(), loginPhone, baseTime);
    }

    public void saveNotices(NoticeBean noticeBean) {
        List<NoticeBean.DataBean> list = noticeBean.getData();
        // An empty or null response saves nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        List<NoticeItem> itemList = ApiUrls.toNoticeItems(noticeBean);
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        List<NoticeItem> existPendingNotices = RecordRepository.findPending(orgId, userId);
        // With no pending rows, all items are bulk-inserted; otherwise each item goes through
        // saveOrUpdate so existing rows are updated in place.
        if (existPendingNotices == null || existPendingNotices.size() == 0) {
            RecordRepository.insertAll(ApiUrls.toEntities(itemList));
        } else {
            for (NoticeItem item : itemList) {
                RecordRepository.saveOrUpdate(orgId, userId, item);
            }
        }
    }

    public void saveWorkNotices(WorkNoticeBean noticeBean) {
        List<WorkNoticeBean.DataBean> list = noticeBean.getData();
        if (list == null || list.size() == 0) {
            return;
        }
        List<NoticeGroup> itemList = ApiUrls.toNoticeGroups(noticeBean);
        String orgId = ApiUrls.getOrgId();
        String userId = ApiUrls.getUserId();
        // Works like saveNotices, but checks existing rows with findAllByUser in the group table.
        List<NoticeGroup> existItems = app.database.dao.NoticeRepository.findAllByUser(orgId, userId);
        if (existItems == null || existItems.size() == 0) {
            app.database.dao.NoticeRepository.insertAll(itemList);
        } else {
            for (NoticeGroup group : itemList) {
                app.database.dao.NoticeRepository.saveOrUpdate(orgId, userId, group);
            }
        }
    }
}
