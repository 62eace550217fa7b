package app.notification.ui;

import app.view.BaseView;
import app.database.entity.NoticeItem;

import java.util.List;

/**
 * Callbacks for the notification list screen. hideLoading and showRefreshing both reload the
 * selected list.
 */
public interface NotificationView extends BaseView {

    public void showEmptyView();

    public void showDeleteFailed();

    public void hideLoading();

    public void showNotifications(List items);

    public void hideEmptyView();

    public void showOfflineView();

    public void showDeleteResult(NoticeItem item);

    public void finishRefreshFailed();

    public void postBadgeUpdate();

    public void hideOfflineView();

    public void showRefreshing();

    public void hideRefreshing();
}
