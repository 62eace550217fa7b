/*
 * Screen callbacks the presenter calls: loading state, notice content, read counts, the confirm
 * button and confirmation results.
 */
package app.notice2;

import app.database.entity.NoticeItem;

import app.view.BaseView;

public interface NoticeView extends BaseView {
    void showNotice(NoticeItem noticeItem);

    void showUnread(int readCount, int allCount, boolean requiresConfirm);

    void showConfirmButton();

    void onConfirmed();

    void onConfirmFinished();
}
