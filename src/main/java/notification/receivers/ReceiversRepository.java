/*
 * Builds the versioned notice receivers URL, with '@' replaced by the account's app version. It
 * then asks the notice API for one page of a notice's receivers, filtered by confirmed state and
 * sent with the app key.
 */
package notification.receivers;

import app.common.AppGlobals;
import app.network2.ApiClient;
import app.notice.NoticeApi;

import com.telrolia.module_notification.api.bean.Receivers;

import io.reactivex.Flowable;

import app.common3.EmptyTask;
import config.ApiUrls;

public class ReceiversRepository extends EmptyTask {
	public Flowable<Receivers> getReceivers(String noticeId, boolean confirmed, int page, int size) {
		String version = AppGlobals.accountProvider.getEpAppVersion() + "";
		String getReceiversFormatUrl = "/ecloud/api/v@/notice/receivers";
		String getReceiversUrl = ApiUrls.getBaseUrl() + getReceiversFormatUrl.replace("@", version);

		return ApiClient.getInstance().create(NoticeApi.class)
				.getReceivers(getReceiversUrl, noticeId, confirmed, page, size, ApiUrls.getAppKey());
	}
}
