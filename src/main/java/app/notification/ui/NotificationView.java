package app.notification.ui;

import app.view.BaseView;
import app.database.entity.NoticeItem;

import java.util.List;

/**
 * Callbacks for the notification list screen. Loading and refreshing each have a separate show and
 * hide pair.
 */
public interface NotificationView extends BaseView {

    public void showError();

    public void showLoading();

    public void hideLoading();

    public void showNotifications(List items);

    public void showRetry();

    public void showEmpty();

    public void showDeleteResult(NoticeItem item);

    public void finishPage();

    public void showToast();

    public void showNoMore();

    public void showRefreshing();

    public void hideRefreshing();
}
