/*
 * Shows work notices in a pull-to-refresh list. onCreate attaches the presenter, sets up the list,
 * adapter and refresh layout, then starts an automatic refresh. Each refresh calls
 * presenter.loadNotices. showNotices replaces the adapter's data, and onSyncSucceeded or
 * onSyncFailed close the refresh spinner. Tapping a notice that has a url routes to the web page
 * with that notice's title and url.
 */
package com.telrolia.module_notification.worknotice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.RouterFacade;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import noticelist.WorkNoticePresenter;
import noticelist.WorkNoticeView;
import app.database.entity.NoticeGroup;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

@Router(path = "/notification/worknoticelist")
public class WorkNoticeActivity extends BaseActivity<WorkNoticePresenter>
        implements WorkNoticeView, View.OnClickListener, WorkNoticeAdapter.OnNoticeClickListener,
        OnRefreshListener {

    public WorkNoticeAdapter noticeAdapter;
    public SmartRefreshLayout refreshLayout;

    @Override
    public void showNotices(List<NoticeGroup> notices) {
        // Replaces the whole list; the adapter redraws every row instead of diffing.
        noticeAdapter.setNotices(notices);
    }

    @Override
    public void onSyncSucceeded() {
        refreshLayout.finishRefresh(true);
        // Refresh is re-enabled after both outcomes, so the user can pull again after a failure
        // too.
        refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void onSyncFailed() {
        refreshLayout.finishRefresh(false);
        refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before initViews, because the auto refresh started there leads
        // to onRefresh, which calls presenter.loadNotices.
        presenter = new WorkNoticePresenter();
        presenter.attachView(this);

        setContentView(R.layout.notice_activity_work_notice);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        RecyclerView notices = findViewById(R.id.noticeList);
        notices.setItemAnimator(new DefaultItemAnimator());
        // Declares that the list's own size does not change when the number of items changes.
        notices.setHasFixedSize(true);
        notices.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new WorkNoticeAdapter();
        noticeAdapter.setOnNoticeClickListener(this);
        notices.setAdapter(noticeAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // This activity is the refresh listener. Its onRefresh reloads
        // notices through the presenter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableRefresh(true);
        // Starts a refresh after a 200 ms delay without a user pull; it fires onRefresh and so the
        // first load.
        refreshLayout.autoRefresh(200);
    }

    @Override
    public void onNoticeClick(NoticeGroup noticeGroup) {
        // Tapping a notice without a url does nothing; the adapter also hides the link row for
        // such notices.
        if (TextUtils.isEmpty(noticeGroup.url)) {
            return;
        }
        // The routed page receives the title and url as string extras.
        Bundle bundle = new Bundle();
        bundle.putString("title", noticeGroup.title);
        bundle.putString("url", noticeGroup.url);
        RouterFacade
                .route("/base/web")
                .putExtras(bundle)
                .start();
    }

    @Override
    public void onRefresh(RefreshLayout arg) {
        presenter.loadNotices();
    }
}
