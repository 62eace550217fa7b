package noticelist;

import java.util.List;

import app.database.entity.NoticeGroup;
import app.view.BaseView;

/**
 * The work-notice list screen.
 */
public interface WorkNoticeView extends BaseView {
    void showNotices(List<NoticeGroup> notices);

    /**
     * The list was synced with the server.
     */
    void onSyncSucceeded();

    /**
     * The sync failed; the list shows what is kept offline.
     */
    void onSyncFailed();
}
