/*
 * Runs the notification list screen: it builds a top bar, a five-choice filter list and a
 * swipeable notice list, then hands all loading and deleting to NoticePresenter. A
 * pull-to-refresh, started automatically 200 ms after the view is created, calls loadNoticeCounts.
 * That method syncs with the server and then calls back showRefreshing and hideLoading, and both
 * of those rerun onItemSelected with the filter adapter's selected index, so the list is rebuilt
 * from local rows. The fragment also listens for a NamedStore refresh message and for connectivity
 * broadcasts, which toggle the container's progress view. Setup order matters: the presenter,
 * title and containerLayout must exist before the lists are built.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telrolia.ecloudbase.widget.swip.SwipeRecylerView;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.qrcode.QrCodeActivity;
import com.telrolia.module_notification.send.EditActivity;
import com.telrolia.module_notification.widget.layout.NotificationContainerLayout;
import com.telrolia.widget.view.AlphaImageButton;

import app.api.MessageHost;
import app.ui.MvpFragment;
import app.common.AppGlobals;
import app.common2.NamedStore;
import app.widget.DividerDecoration;
import dialog.ConfirmDialog;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import util.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered with DRouter under "/notification/entry"; postBadgeUpdate sends this same route
 * string in its badge message.
 */
@Router(path = "/notification/entry")
public class NoticeEntryFragment extends MvpFragment<NoticePresenter> implements NotificationView,
        View.OnClickListener, ChoiceAdapter.ItemSelectListener, NotificationContainerLayout.OnTypeVisibilityChangedListener,
        NotificationAdapter.NotificationItemListener, OnRefreshListener {

    /**
     * Arrow icon in the top bar, switched between up and down by onTypeVisibilityChanged.
     */
    public ImageView statusImage;
    /**
     * Assigned in onCreateView before initContentViews runs, because applyThemeTint tints it.
     */
    public AlphaImageButton editButton = null;
    public NotificationContainerLayout containerLayout;

    /**
     * Set by initTitle; appended to three of the filter labels and passed to EditActivity as
     * "Title".
     */
    public String title;
    /**
     * Its selected index decides which filter is reloaded on resume, after a sync and after
     * returning from the detail screen.
     */
    public ChoiceAdapter typeAdapter;
    public NotificationAdapter noticeAdapter;

    /**
     * Registered on the application context in onCreateView and unregistered from it in
     * onDestroyView.
     */
    public NetworkChangeReceiver networkReceiver;

    /**
     * First applies the base theme color, then overrides it with the "global" color from the
     * account config's "theme" object when that value is present and non-empty. Invalid JSON or an
     * unparsable color string is caught and printed, which leaves the base tint in place.
     */
    private void applyThemeTint() {
        try {
            editButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), com.telrolia.ecloudbase.R.color.base_theme_color)));
            String clientCfg = AppGlobals.getAccountProvider().getConfig();
            JSONObject config = new JSONObject(clientCfg);
            JSONObject theme = config.optJSONObject("theme");
            if (theme != null) {
                String themeColor = theme.optString("global");
                if (!TextUtils.isEmpty(themeColor)) {
                    ColorStateList tintList = ColorStateList.valueOf(Color.parseColor(themeColor));
                    editButton.setImageTintList(tintList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopBar(View root) {
        View topBar = root.findViewById(R.id.toolbar);
        // The bar height is the title bar height plus the status bar height, and the top padding
        // equals the status bar height. For example, 144 px plus 72 px gives a 216 px bar whose
        // content sits in the lower 144 px.
        topBar.getLayoutParams().height = root.getContext().getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height) + ScreenUtils.getStatusBarHeight(root.getContext());
        topBar.setPadding(0, ScreenUtils.getStatusBarHeight(root.getContext()), 0, 0);
        topBar.findViewById(R.id.filterButton).setOnClickListener(this);
        statusImage = topBar.findViewById(R.id.statusImage);

        // Both arguments default to false, so a fragment created without arguments shows the scan
        // button and hides the back button.
        boolean hideQrCode = false;
        boolean showBackBtn = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideQrCode = bundle.getBoolean("hideQr", false);
            showBackBtn = bundle.getBoolean("showBackBtn", false);
        }

        if (showBackBtn) {
            topBar.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        } else {
            topBar.findViewById(R.id.backButton).setVisibility(View.GONE);
        }
        AlphaImageButton scan = topBar.findViewById(R.id.scanButton);
        if (hideQrCode) {
            scan.setVisibility(View.GONE);
        } else {
            scan.setVisibility(View.VISIBLE);
            // The click listener is attached only while the scan button is visible.
            scan.setOnClickListener(this);
        }
    }

    private void initRecyclerViews(View root) {
        Bundle bundle = getArguments();
        // The "showMySendReadCount" argument is passed straight to NotificationAdapter and
        // defaults to false.
        boolean showSendCount = false;
        if (bundle != null) {
            showSendCount = bundle.getBoolean("showMySendReadCount", false);
        }

        containerLayout.setOnTypeVisiableChangedListener(this);
        root.findViewById(R.id.editButton).setOnClickListener(this);
        RecyclerView typeContainer = containerLayout.getTypeContainer();
        typeContainer.setLayoutManager(new LinearLayoutManager(root.getContext()));
        typeContainer.addItemDecoration(new DividerDecoration(root.getContext(), RecyclerView.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));
        typeContainer.setHasFixedSize(true);

        typeAdapter = new ChoiceAdapter();
        typeAdapter.setListener(this);
        typeContainer.setAdapter(typeAdapter);
        // The label order must match the indices handled by onItemSelected and
        // NoticePresenter.buildNoticeList: all, read, unread, to confirm, sent. Labels 0, 3 and 4
        // get the title appended.
        typeAdapter.setItems(new String[]{AppGlobals.getApplication().getString(R.string.notice_filter_all) + this.title, AppGlobals.getApplication().getString(R.string.notice_filter_read), AppGlobals.getApplication().getString(R.string.notice_filter_unread),
                AppGlobals.getApplication().getString(R.string.notice_filter_to_confirm) + this.title, AppGlobals.getApplication().getString(R.string.notice_filter_sent) + this.title});


        SwipeRecylerView notificationContainer = (SwipeRecylerView) containerLayout.getNotificationContainer();
        notificationContainer.setHasFixedSize(true);
        notificationContainer.addItemDecoration(new DividerDecoration(root.getContext(), RecyclerView.VERTICAL, com.telrolia.module_notification.R.drawable.notice_list_divider, true));
        notificationContainer.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // This needs the presenter, which onCreateView creates before building any views.
        noticeAdapter = new NotificationAdapter(presenter.currentUserId(), presenter.isDeleteNoticeEnabled(), showSendCount);
        noticeAdapter.setListener(this);
        notificationContainer.setAdapter(noticeAdapter);
    }

    /**
     * containerLayout is looked up before initRecyclerViews runs, because that method uses it at
     * once. The delayed autoRefresh fires onRefresh, which starts the first server sync.
     */
    private void initContentViews(View root) {
        initTopBar(root);
        applyThemeTint();

        containerLayout = root.findViewById(R.id.containerLayout);
        containerLayout.getRefreshLayout().setEnableRefresh(true);
        containerLayout.getRefreshLayout().setEnableOverScrollDrag(true);
        containerLayout.getRefreshLayout().setOnRefreshListener(this);
        containerLayout.getRefreshLayout().autoRefresh(200);
        initRecyclerViews(root);
    }

    /**
     * The title comes from the host activity when it implements MessageHost; otherwise a fixed
     * default title is used.
     */
    private void initTitle(View root) {
        if (getActivity() instanceof MessageHost) {
            title = (((MessageHost) getActivity()).getModuleTitle());
        } else {
            title = "通知";
        }
        ((TextView) root.findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The filter button toggles the type list; onTypeVisibilityChanged then updates the arrow
        // icon.
        if (id == R.id.filterButton) {
            if (containerLayout.isTypeContainerVisible()) {
                containerLayout.hideTypeContainer();
            } else {
                containerLayout.showTypeContainer();
            }
        } else if (id == R.id.editButton) {
            Intent intent = new Intent(v.getContext(), EditActivity.class);
            intent.putExtra("Title", title);
            // Request code 1 makes onActivityResult run a full server refresh when the edit screen
            // returns RESULT_OK.
            startActivityForResult(intent, 1);
        } else if (id == R.id.scanButton) {
            openQrCode();
        } else if (id == R.id.backButton) {
            Activity activity = requireActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void openQrCode() {
        startActivity(new Intent(getActivity(), QrCodeActivity.class));
    }

    /**
     * Hides the filter list and reloads the list from local rows for the chosen index. A position
     * outside 0 to 4 only hides the list.
     */
    @Override
    public void onItemSelected(int position) {
        containerLayout.hideTypeContainer();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Code 1 from the edit screen starts a server sync; code 2
        // from the detail screen only reloads the current filter from local rows.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            if (containerLayout != null) {
                containerLayout.getRefreshLayout().autoRefresh();
            }
        } else if (requestCode == 2) {
            onItemSelected(typeAdapter.getSelectedIndex());
        }

    }

    @Override
    public void showEmptyView() {
        containerLayout.showEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created and attached before any view is built, because
        // initRecyclerViews asks it for the user id and the delete setting.
        presenter = new NoticePresenter();
        presenter.attachView(this);

        // Subscribes this fragment to NamedStore messages handled by onHandleMessage;
        // onDestroyView undoes it.
        NamedStore.register(this);

        View view = inflater.inflate(R.layout.notice_fragment_list, null, false);
        // initTitle must run before initContentViews so the title is already set when the filter
        // labels are built.
        initTitle(view);
        view.findViewById(R.id.backButton).setOnClickListener(this);
        editButton = view.findViewById(R.id.editButton);
        initContentViews(view);

        registerNetworkReceiver();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NamedStore.unregister(this);

        // Unregisters from the same application context the receiver was registered on.
        AppGlobals.getApplication().unregisterReceiver(networkReceiver);
    }

    /**
     * Runs on the main thread, and only the "notification_msg_op_notice_refresh" message starts a
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessage(NamedStore namedStore) {
        if (namedStore.getName().equals("notification_msg_op_notice_refresh")) {
            containerLayout.getRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the selected filter each time the screen returns to the foreground, so changes
        // made on other screens show up.
        onItemSelected(typeAdapter.getSelectedIndex());
    }

    @Override
    public void showDeleteFailed() {
        Toast.makeText(getContext(), getString(R.string.notice_delete_failed), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * hideLoading and showRefreshing both reload the current filter; loadNoticeCounts calls them
     * after saving server data, so the list picks up the new rows.
     */
    @Override
    public void hideLoading() {
        onItemSelected(typeAdapter.getSelectedIndex());
    }

    @Override
    public void showRefreshing() {
        onItemSelected(typeAdapter.getSelectedIndex());
    }

    @Override
    public void hideRefreshing() {
        // Ends the pull animation as a success and keeps pull-to-refresh enabled for the next
        // pull.
        containerLayout.getRefreshLayout().finishRefresh(true);
        containerLayout.getRefreshLayout().setEnableRefresh(true);
    }

    @Override
    public void hideEmptyView() {
        containerLayout.hideEmptyView();
    }


    /**
     * The offline state is shown with the container's progress view; the presenter calls this on
     * service errors.
     */
    @Override
    public void showOfflineView() {
        containerLayout.showProgress();
    }

    @Override
    public void hideOfflineView() {
        containerLayout.hideProgress();
    }

    @Override
    public void finishRefreshFailed() {
        // Ends the pull animation as a failure but leaves refresh enabled so the user can retry.
        containerLayout.getRefreshLayout().finishRefresh(false);
        containerLayout.getRefreshLayout().setEnableRefresh(true);
    }

    @Override
    public void postBadgeUpdate() {
        // The message carries this screen's route so its receivers can update the badge count for
        // this entry.
        NamedStore namedStore = new NamedStore("app_msg_op_budge_num_update");
        namedStore.put("route", "/notification/entry");
        NamedStore.post(namedStore);
    }

    @Override
    public void showNotifications(List items) {
        noticeAdapter.setItems(items);
    }

    @Override
    public void onTypeVisibilityChanged(boolean visible) {
        if (visible) {
            statusImage.setImageResource(R.mipmap.notice_ic_arrow_up);
        } else {
            statusImage.setImageResource(R.mipmap.notice_ic_arrow_down);
        }
    }

    @Override
    public void showDeleteResult(NoticeItem deletedItem) {
        // Called only after the local row was deleted; the badge is refreshed and the empty view
        // is shown once no items remain.
        postBadgeUpdate();
        noticeAdapter.removeItem(deletedItem);
        if (noticeAdapter.items.size() < 1) {
            showEmptyView();
        }
    }

    @Override
    public void onStatusItemClick(NoticeItem noticeItem, View view) {
        // Opens the detail screen with the notice id under request code 2, so returning with
        // RESULT_OK reloads the current filter.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", noticeItem.id);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onDeleteClick(NoticeItem noticeItem) {

        // Nothing happens when the cached config disables deletion.
        if (!presenter.isDeleteNoticeEnabled()) {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog();
        String content = getString(R.string.notice_delete_tip);
        // When the current user sent the notice, the revoke wording replaces the delete wording;
        // the action is the same.
        if (presenter.currentUserId().equals(noticeItem.sender)) {
            content = getString(R.string.notice_revoke_tip);
        }

        dialog.setMessage(content)
                .setButtonTexts(getString(R.string.notice_confirm), getString(R.string.notice_cancel))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming starts the server delete and the local delete; the UI updates
                        // later through showDeleteResult or showDeleteFailed.
                        presenter.deleteNoticeAndReload(noticeItem);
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
    public void onFooterClick(NoticeGroup noticeGroup) {
        // Every footer click opens the work-notice list route, whatever group was clicked.
        DRouter.build("/notification/worknoticelist").start();
    }

    @Override
    public void onItemClick(NoticeItem noticeItem, View view) {
        onStatusItemClick(noticeItem, view);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh only starts the server sync; the list itself is reloaded by the view
        // callbacks once the sync finishes.
        presenter.loadNoticeCounts();
    }

    /**
     * On each connectivity broadcast it hides the container's progress view when the active
     * network is available, and shows it otherwise.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobals.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                containerLayout.hideProgress();
            } else {
                containerLayout.showProgress();
            }
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // Registered on the application context rather than on the fragment, so onDestroyView has
        // to unregister it.
        AppGlobals.getApplication().registerReceiver(networkReceiver, intentFilter);
    }
}
