/*
 * Turns the notification server's responses into the notice rows kept offline, and supplies the
 * address and ids those requests and rows use. Each id getter reads AccountInfo at call time; the
 * user and sender ids are one value, and the org id, sys id and org code are all the sysId.
 * toNoticeItems and createNoticeItem both go through toNoticeItem, which stamps each row with the
 * current organisation and user. So rows built after the organisation changes land under the new
 * one. toEntities and toRecords hand the list back unchanged.
 */
package config;

import com.telrolia.module_notification.api.bean.NoticeBean;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.WorkNoticeBean;

import java.util.ArrayList;
import java.util.List;

import account.AccountInfo;
import app.common.AppConfig;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;

/**
 * The notices' server address and ids of the signed-in user in the selected organisation, and
 * the mapping of the server's notices to the rows kept offline (scoped by organisation and user).
 */
public class ApiUrls {

    /**
     * The selected organisation's own server.
     */
    public static String getBaseUrl() {
        return AccountInfo.getApiUrl();
    }

    public static String getUserId() {
        return AccountInfo.getUserId();
    }

    public static String getSenderId() {
        return AccountInfo.getUserId();
    }

    /**
     * The organisation's id (sysId); the notice rows are kept under it.
     */
    public static String getOrgId() {
        return AccountInfo.getSysId();
    }

    public static String getSysId() {
        return AccountInfo.getSysId();
    }

    public static String getOrgCode() {
        return AccountInfo.getSysId();
    }

    public static String getAppKey() {
        return AppConfig.appKey;
    }

    /**
     * A null bean or null data gives an empty list, not null. Each data entry becomes one row, in
     * the server's order.
     */
    public static List<NoticeItem> toNoticeItems(NoticeBean bean) {
        List<NoticeItem> items = new ArrayList<>();
        if (bean != null && bean.getData() != null) {
            for (NoticeBean.DataBean data : bean.getData()) {
                items.add(toNoticeItem(data));
            }
        }
        return items;
    }

    /**
     * The rows to store: a notice item is its own row.
     */
    public static List<NoticeItem> toEntities(List<NoticeItem> items) {
        return items;
    }

    public static List<NoticeItem> toRecords(List<NoticeItem> items) {
        return items;
    }

    /**
     * A notice fetched on its own (not yet kept offline); noticeId names it when the detail has
     * no id.
     */
    public static NoticeItem createNoticeItem(String noticeId, NoticeDetail detail) {
        // detail must be non-null. The server's notice id is kept when present and noticeId is
        // only the fallback: a detail with no id, fetched as notice 7, gets recordId 7.
        NoticeItem item = toNoticeItem(detail.getData());
        if (item.recordId == null) {
            item.recordId = noticeId;
        }
        return item.aliases();
    }

    public static List<NoticeGroup> toNoticeGroups(WorkNoticeBean bean) {
        List<NoticeGroup> groups = new ArrayList<>();
        // A null bean or null data gives an empty list.
        if (bean == null || bean.getData() == null) {
            return groups;
        }
        for (WorkNoticeBean.DataBean data : bean.getData()) {
            NoticeGroup group = new NoticeGroup();
            // Groups are keyed to the organisation and user selected when this runs, not to
            // anything in the response.
            group.sysId = getOrgId();
            group.userId = getUserId();
            group.workNoticeId = data.getWorkNoticeId();
            group.workNoticeTypeId = data.getWorkNoticeTypeId();
            group.workNoticeTypeName = data.getWorkNoticeTypeName();
            group.workNoticeTypeIcon = data.getWorkNoticeTypeIcon();
            group.avatorUrl = data.getAvatorUrl();
            group.senderName = data.getSenderName();
            group.noticeUrl = data.getNoticeUrl();
            group.title = data.getTitle();
            group.content = data.getContent();
            group.extraContent = data.getExtraContent();
            group.createdTime = data.getCreatedTime();
            group.isRead = data.isRead();
            groups.add(group.aliases());
        }
        return groups;
    }

    /**
     * Copies one server entry field by field into a new row; orgId and userId come from the
     * current account, not from the response. data must be non-null.
     */
    private static NoticeItem toNoticeItem(NoticeBean.DataBean data) {
        NoticeItem item = new NoticeItem();
        item.orgId = getOrgId();
        item.userId = getUserId();
        item.recordId = data.getNoticeId();
        item.subject = data.getTitle();
        item.content = data.getContent();
        item.senderId = data.getSenderId();
        item.senderName = data.getSenderName();
        item.sendTime = data.getSendTime();
        item.imagesJson = data.getImages();
        item.needConfirm = data.isNeedConfirm();
        item.isRead = data.isRead();
        item.confirmed = data.isConfirmed();
        item.readCount = data.getReadCount();
        item.allCount = data.getAllCount();
        item.lastUpdateTime = data.getLastUpdateTime();
        item.deleted = data.isDelete();
        item.aliases();
        item.sex = data.getSenderSex();
        return item;
    }
}
