/*
 * Builds the request for one page of a notice's read or unread receivers.
 */
package app.notice.read;

import com.telrolia.module_notification.api.bean.ReceiversRead;

import app.common.AppGlobals;
import app.network2.ApiClient;
import app.notice.NoticeApi;
import app.common3.EmptyTask;
import config.ApiUrls;

import io.reactivex.Flowable;

public class ReceiversModel extends EmptyTask {

    public Flowable<ReceiversRead> fetchReceivers(String noticeId, boolean read, int page, int pageSize) {
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        // The app version replaces the '@' in the path, so version 2 gives
        // "/ecloud/api/v2/notice/reads".
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/reads".replace("@", epAppVersion);
        NoticeApi api = ApiClient.getInstance().create(NoticeApi.class);
        // page and pageSize are passed through unchanged. The presenter sets page from 1 and
        // pageSize to 50.
        return api.getReadReceivers(url, noticeId, read, page, pageSize, ApiUrls.getOrgId());
    }
}
