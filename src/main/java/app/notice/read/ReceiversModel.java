package app.notice.read;

import com.telrolia.module_notification.api.bean.ReceiversRead;

import app.common.AppGlobals;
import app.network2.ApiClient;
import app.notice.NoticeApi;
import noticebase.BaseModel;
import noticeconfig.ApiUrls;

import io.reactivex.h_2;

public class ReceiversModel extends BaseModel {

    public h_2<ReceiversRead> fetchReceivers(String noticeId, boolean read, int page, int pageSize) {
        String epAppVersion = "" + AppGlobals.accountProvider.getEpAppVersion();
        String url = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice/reads".replace("@", epAppVersion);
        NoticeApi api = ApiClient.getInstance().create2(NoticeApi.class);
        return api.getReadReceivers(url, noticeId, read, page, pageSize, ApiUrls.getOrgId());
    }
}
