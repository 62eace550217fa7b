/*
 * Callbacks that ReceiversPresenter uses to add pages, show the count, and show the empty or
 * end-of-list states.
 */
package app.notice.read;

import com.telrolia.module_notification.api.bean.ReceiversRead;

import java.util.List;

import app.view.BaseView;

public interface ReceiversView extends BaseView{

    void updateEmptyView();

    void updateCount(int count);

    void showNoMore();

    void appendReceivers(List<ReceiversRead.DataBean.ReceiversBean> receivers);
}
