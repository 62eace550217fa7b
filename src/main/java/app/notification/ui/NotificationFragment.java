/*
 * Hosts the notice list screen: a title bar, a filter list of five choices and a refreshable
 * notice list, all driven by a NoticePresenter that is created and attached in onCreateView. The
 * presenter answers through view methods such as showNotifications, hideRefreshing and
 * showDeleteResult. Reloads for a filter go through onItemSelected with the current choice index.
 * A pull to refresh loads counts, while resume, hideLoading, showRefreshing and an OK result from
 * the detail screen reload the list for the selected filter. The fragment also reacts to a named
 * refresh message and to connectivity changes, which show or hide the offline progress view.
 */
package app.notification.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.api.DRouter;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.qrcode.QrCodeActivity;
import com.telrolia.module_notification.send.EditActivity;
import com.telrolia.module_notification.widget.layout.NotificationContainerLayout;
import com.telrolia.widget.view.AlphaImageButton;

import app.common.AppGlobals;
import app.common2.NamedStore;
import app.ui.MvpFragment;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;

import dialog.ConfirmDialog;
import util.ScreenUtils;
import app.widget.DividerDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 消息主页Fragment
 */
@Router(path = "/message/entry")
public class NotificationFragment extends MvpFragment<NoticePresenter> implements NotificationView, View.OnClickListener, ChoiceAdapter.ItemSelectListener, NotificationContainerLayout.OnTypeVisibilityChangedListener, NotificationAdapter.NotificationItemListener, OnRefreshListener {
    
    /**
     * Title bar arrow that points up while the filter list is open and down while it is closed.
     */
    public ImageView topIcon;
    public ChoiceAdapter choiceAdapter;
    public NotificationAdapter notificationAdapter;
    public NotificationContainerLayout container;
    
    
    public AlphaImageButton actionButton = null;
    
    /**
     * Registered on the application context in onCreateView and unregistered in onDestroyView, so
     * there is one registration per view.
     */
    public NetworkChangeReceiver networkReceiver;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created and attached before initView because initLists reads the
        // current user id and the delete setting from it.
        presenter = new NoticePresenter();
        presenter.attachView(this);
        NamedStore.register(this);
        View contentView = inflater.inflate(R.layout.notice_fragment_list, null, false);
        contentView.findViewById(R.id.backButton).setOnClickListener(this);
        // Must be assigned before initView, because applyTheme inside it tints this button.
        actionButton = contentView.findViewById(R.id.editButton);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(R.string.notice_message_title);
        ((TextView) contentView.findViewById(R.id.subtitleText)).setText(R.string.notice_message_subtitle);
        initView(contentView);
        registerNetworkReceiver();
        return contentView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list for the current filter each time the fragment resumes.
        onItemSelected(choiceAdapter.getSelectedIndex());
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NamedStore.unregister(this);
        AppGlobals.getApplication().unregisterReceiver(networkReceiver);
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The filter button toggles the type list; choosing a type also closes the list through
        // onItemSelected.
        if (id == R.id.filterButton) {
            if (container.isTypeContainerVisible()) {
                container.hideTypeContainer();
            } else {
                container.showTypeContainer();
            }
        } else if (id == R.id.editButton) {
            // Request code 1 marks the edit screen; an OK result from it triggers an auto refresh
            // in onActivityResult.
            startActivityForResult(new Intent(v.getContext(), EditActivity.class), 1);
        } else if (id == R.id.scanButton) {
            openQrCode();
        } else if (id == R.id.backButton) {
            Activity activity = requireActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored for both request codes. Code 1 (edit) runs a full
        // refresh, and code 2 (detail) reloads the current filter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1 && container != null) {
            container.getRefreshLayout().autoRefresh();
        } else if (requestCode == 2) {
            onItemSelected(choiceAdapter.getSelectedIndex());
        }
    }
    
    private void initView(View contentView) {
        initTopBar(contentView);
        applyTheme();
        container = contentView.findViewById(R.id.containerLayout);
        // Refresh is enabled and this fragment becomes the listener, then autoRefresh(200) starts
        // a refresh after a 200 ms delay, which triggers onRefresh.
        container.getRefreshLayout().setEnableRefresh(true);
        container.getRefreshLayout().setEnableOverScrollDrag(true);
        container.getRefreshLayout().setOnRefreshListener(this);
        container.getRefreshLayout().autoRefresh(200);
        // Runs after container is found, because it sets up the container's two lists.
        initLists(contentView);
    }
    
    public final void initLists(View contentView) {
        // Defaults to false when there are no arguments or the key is absent.
        boolean showSendCount = false;
        final Bundle args = getArguments();
        if (args != null) {
            showSendCount = args.getBoolean("showMySendReadCount", false);
        }
        container.setOnTypeVisiableChangedListener(this);
        contentView.findViewById(R.id.editButton).setOnClickListener(this);
        RecyclerView rv = container.getTypeContainer();
        rv.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        rv.addItemDecoration(new DividerDecoration(contentView.getContext(), RecyclerView.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));
        rv.setHasFixedSize(true);
        choiceAdapter = new ChoiceAdapter();
        choiceAdapter.setListener(this);
        rv.setAdapter(choiceAdapter);
        // The order of these five labels fixes the index passed to onItemSelected: 0 all, 1 read,
        // 2 unread, and 3 and 4 the last two labels.
        choiceAdapter.setItems(new
                String[]{AppGlobals.getApplication().getString(R.string.notice_message_all), AppGlobals.getApplication().getString(R.string.notice_filter_read), AppGlobals.getApplication().getString(R.string.notice_filter_unread), AppGlobals.getApplication().getString(R.string.notice_message_s), AppGlobals.getApplication().getString(R.string.notice_message_r)});
        rv = container.getNotificationContainer();
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new DividerDecoration(contentView.getContext(), RecyclerView.VERTICAL, com.telrolia.module_notification.R.drawable.notice_list_divider, true));
        rv.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        // The adapter receives the current user id, the delete setting and the send-count flag
        // once, at creation.
        notificationAdapter = new NotificationAdapter(presenter.currentUserId(), presenter.isDeleteNoticeEnabled(), showSendCount);
        notificationAdapter.setListener(this);
        rv.setAdapter(notificationAdapter);
    }
    
    public final void applyTheme() {
        // Tints the button with the base theme color first, then overrides it with the account
        // config's theme.global color when that is present. A JSON or color parse error is caught
        // and printed, which leaves the tint already set.
        try {
            actionButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), com.telrolia.ecloudbase.R.color.base_theme_color)));
            String configJson = AppGlobals.getAccountProvider().getConfig();
            JSONObject config = new JSONObject(configJson);
            JSONObject theme = config.optJSONObject("theme");
            if (theme != null) {
                String themeColor = theme.optString("global");
                if (!TextUtils.isEmpty(themeColor)) {
                    actionButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public final void initTopBar(View contentView) {
        View title = contentView.findViewById(R.id.toolbar);
        // The bar height is the base title bar height plus the status bar height, and the status
        // bar height is also used as top padding. Example: a 48 px bar and a 24 px status bar give
        // a 72 px bar with 24 px of top padding.
        title.getLayoutParams().height = contentView.getContext().getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height) + ScreenUtils.getStatusBarHeight(contentView.getContext());
        title.setPadding(0, ScreenUtils.getStatusBarHeight(contentView.getContext()), 0, 0);
        title.findViewById(R.id.filterButton).setOnClickListener(this);
        topIcon = title.findViewById(R.id.statusImage);
        // Both arguments default to false, so the back button is hidden and the scan button is
        // shown with a click listener unless the arguments say otherwise.
        boolean hideQr = false;
        boolean showBack = false;
        Bundle args = getArguments();
        if (args != null) {
            hideQr = args.getBoolean("hideQr", false);
            showBack = args.getBoolean("showBackBtn", false);
        }
        if (showBack) {
            title.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        } else {
            title.findViewById(R.id.backButton).setVisibility(View.GONE);
        }
        AlphaImageButton qrCode = title.findViewById(R.id.scanButton);
        if (hideQr) {
            qrCode.setVisibility(View.GONE);
        } else {
            qrCode.setVisibility(View.VISIBLE);
            qrCode.setOnClickListener(this);
        }
    }
    
    @Override
    public void hideLoading() {
        // Reloads the current filter rather than changing any loading indicator.
        onItemSelected(choiceAdapter.getSelectedIndex());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessage(NamedStore msg) {
        // Reacts only to this message name by running a full refresh; other names are ignored.
        if (msg.getName().equals("notification_msg_op_notice_refresh")) {
            container.getRefreshLayout().autoRefresh();
        }
    }
    
    @Override
    public void onItemSelected(int position) {
        // Closes the filter list first. Positions 0 to 4 each load the list with the same number,
        // and any other position only closes the list.
        container.hideTypeContainer();
        if (position == 0) {
            presenter.loadNoticeList(0);
        } else if (position == 1) {
            presenter.loadNoticeList(1);
        } else if (position == 2) {
            presenter.loadNoticeList(2);
        } else if (position == 3) {
            presenter.loadNoticeList(3);
        } else if (position == 4) {
            presenter.loadNoticeList(4);
        }
    }
    
    @Override
    public void showRefreshing() {
        // Like hideLoading, this reloads the current filter.
        onItemSelected(choiceAdapter.getSelectedIndex());
    }
    
    @Override
    public void showDeleteFailed() {
        Toast.makeText(getContext(), getString(R.string.notice_message_delete_failed), Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void showEmptyView() {
        container.showEmptyView();
    }
    
    @Override
    public void hideEmptyView() {
        container.hideEmptyView();
    }
    
    @Override
    public void showOfflineView() {
        // The offline state reuses the container's progress view, which hideOfflineView hides
        // again.
        container.showProgress();
    }
    
    @Override
    public void hideRefreshing() {
        // Ends the refresh as a success and re-enables pulling; finishRefreshFailed does the same
        // but reports failure.
        container.getRefreshLayout().finishRefresh(true);
        container.getRefreshLayout().setEnableRefresh(true);
    }
    
    @Override
    public void finishRefreshFailed() {
        container.getRefreshLayout().finishRefresh(false);
        container.getRefreshLayout().setEnableRefresh(true);
    }
    
    @Override
    public void showNotifications(List notifications) {
        notificationAdapter.setItems(notifications);
    }
    
    @Override
    public void onFooterClick(NoticeGroup noticeGroup) {
        // Ignores the clicked group and routes to the work notice list path.
        DRouter.build("/notification/worknoticelist").start();
    }
    
    @Override
    public void hideOfflineView() {
        container.hideProgress();
    }
    
    @Override
    public void postBadgeUpdate() {
        // Posts a named badge update message that carries this screen's route.
        NamedStore namedStore = new NamedStore("app_msg_op_budge_num_update");
        namedStore.put("route", "/notification/entry");
        NamedStore.post(namedStore);
    }
    
    @Override
    public void onTypeVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            topIcon.setImageResource(R.mipmap.notice_ic_arrow_up);
        } else {
            topIcon.setImageResource(R.mipmap.notice_ic_arrow_down);
        }
    }
    
    @Override
    public void onStatusItemClick(NoticeItem notice, View status) {
        // Opens the detail screen with the notice id and a fixed title; request code 2 makes an OK
        // result reload the current filter.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", notice.noticeId);
        bundle.putString("noticeTitle", getString(R.string.notice_message_detail_title));
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }
    
    @Override
    public void showDeleteResult(NoticeItem notice) {
        // Posts a badge update, then removes the notice from the adapter in place instead of
        // reloading the list.
        postBadgeUpdate();
        notificationAdapter.removeItem(notice);
    }
    
    @Override
    public void onItemClick(NoticeItem notice, View clickedView) {
        // Row taps and status taps open the same detail screen.
        onStatusItemClick(notice, clickedView);
    }
    
    @Override
    public void onDeleteClick(NoticeItem notice) {
        ConfirmDialog dialog = new ConfirmDialog();
        String message = getString(R.string.notice_delete_tip);
        // The prompt reads as a revoke when the current user sent the notice and as a delete
        // otherwise; confirming calls the same presenter delete-and-reload in both cases.
        final boolean isOwn = presenter.currentUserId().equals(notice.senderId);
        if (isOwn) {
            message = getString(R.string.notice_revoke_tip);
        }
        dialog.setMessage(message).setButtonTexts(getString(R.string.notice_confirm), getString(R.string.notice_cancel)).setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteNoticeAndReload(notice);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show(getChildFragmentManager());
    }
    
    @Override
    public void onRefresh(RefreshLayout item) {
        // Pull to refresh only asks the presenter for counts; lists for a filter are loaded
        // through onItemSelected.
        presenter.loadNoticeCounts();
    }
    
    public void openQrCode() {
        startActivity(new Intent(getActivity(), QrCodeActivity.class));
    }
    
    public final void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        AppGlobals.getApplication().registerReceiver(networkReceiver, intentFilter);
    }
    
    public class NetworkChangeReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the application's connectivity service rather than the context passed to the
            // broadcast.
            ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobals.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is unavailable, shows the offline view, as on the
            // notices tab; a network again hides it.
            if (activeInfo == null || !activeInfo.isAvailable()) {
                container.showProgress();
            } else {
                container.hideProgress();
            }
        }
    }
}
