/*
 * Callbacks through which the receivers presenter appends pages, sets the confirm count, shows the
 * empty state and ends paging.
 */
package notification.receivers;

import app.view.BaseView;

import com.telrolia.module_notification.api.bean.Receivers;

import java.util.List;

public interface ReceiversView extends BaseView {
	void appendReceivers(List<Receivers.DataBean.ReceiversBean> receivers);

	void updateEmptyState();

	void setConfirmCount(int count);

	void onLoadEnd();
}
