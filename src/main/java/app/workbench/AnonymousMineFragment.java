/*
 * Builds the user-centre screen for a visitor without an account. It inflates the layout, makes
 * this fragment the click listener for the menu rows and the workbench list, and hands user
 * actions to a WorkbenchPresenter. The presenter reports back through the WorkbenchView callbacks
 * (update found or not, workbench items, route, parameter and status errors) and through
 * onProgress while an update downloads. Navigation goes through RouterFacade by path, and the
 * organisation line shows the app name instead of account data.
 */
package app.workbench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;

import app.ui.MvpFragment;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.RouterExtensionsKt;
import app.dialog.DownloadDialog;
import app.download.DownloadProgressListener;
import app.router.RouterFacade;
import app.update.UpdateDialog;
import utils.ApkInstaller;
import util.ScreenUtils;
import app.widget.DividerDecoration;

import java.util.List;

/**
 * User Center.
 *
 */
@Router(path = "/me/entryanony")
public class AnonymousMineFragment extends MvpFragment<WorkbenchPresenter> implements View.OnClickListener, WorkbenchView, WorkbenchAdapter.ItemClickListener, DownloadProgressListener {


    /**
     * The inflated layout; showWorkbench looks the list up through it again, so it has to be set
     * before the presenter reports anything.
     */
    public View rootView;
    public WorkbenchAdapter workbenchAdapter;
    /**
     * Created on the first progress report and reused for later reports while this fragment lives.
     */
    public DownloadDialog progressDialog;
    public IAccountProvider accountProvider;
    public FrameLayout bannerContainer;


    /**
     * The presenter is created and attached before initViews, so clicks wired there already reach
     * a presenter. No call here asks for the workbench, so the list holds only what a later
     * showWorkbench call supplies.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_fragment_mine_anonymous, null, false);
        bannerContainer = rootView.findViewById(R.id.toolbar_container);
        accountProvider = AppGlobals.getAccountProvider();
        presenter = new WorkbenchPresenter();
        presenter.attachView(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        setupStatusBar(rootView);
        setupMenuItems(rootView);
        setupLogoutItem(rootView);
        setupWorkbenchList(rootView);
        TextView tvOrgName = rootView.findViewById(R.id.tv_org_name);
        tvOrgName.setText(R.string.app_name);
    }

    /**
     * Pads the top of the toolbar container by the status-bar height, e.g. 24 px of padding for a
     * 24 px bar, so its children start below that height.
     */
    private void setupStatusBar(View rootView) {
        rootView.findViewById(R.id.toolbar_container).setPadding(0, ScreenUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
    }

    /**
     * The check-update row shows the installed version name as its value, and the about row's
     * title is the me_about format string filled with the app name.
     */
    public final void setupMenuItems(View rootView) {
        // Check Update
        HorizontalItemLayout hilCheckUpdate = rootView.findViewById(R.id.hil_check_update);
        hilCheckUpdate.setItemValueInfo(ApkInstaller.getVersionName(rootView.getContext()));
        hilCheckUpdate.setOnClickListener(this);
        // Share
        HorizontalItemLayout hilShare = rootView.findViewById(R.id.hil_share);
        hilShare.setOnClickListener(this);
        // About
        HorizontalItemLayout hilAbout = rootView.findViewById(R.id.hil_about);
        hilAbout.setItemName(String.format(rootView.getContext().getString(R.string.me_about), ApkInstaller.getAppName(rootView.getContext())));
        hilAbout.setOnClickListener(this);
    }

    public final void setupLogoutItem(View rootView) {
        rootView.findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    /**
     * A vertical list with a divider between rows; this fragment is the adapter's listener, so a
     * tapped row arrives in onItemClick.
     */
    public final void setupWorkbenchList(View rootView) {
        RecyclerView rvNamespaces = rootView.findViewById(R.id.rv_workbench);
        rvNamespaces.setHasFixedSize(true);
        rvNamespaces.setNestedScrollingEnabled(false);
        rvNamespaces.addItemDecoration(new DividerDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));
        rvNamespaces.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        workbenchAdapter = new WorkbenchAdapter();
        workbenchAdapter.setListener(this);
        rvNamespaces.setAdapter(workbenchAdapter);
    }

    /**
     * A report marked done closes an existing dialog and stops there; other reports update the
     * same dialog and show it again. Progress is a whole percentage: 512 of 2048 bytes gives 512 *
     * 100 / 2048 = 25, shown as "25%". Multiplying in long before dividing keeps small fractions
     * from truncating to 0.
     */
    @Override
    public void onProgress(long currentSize, long totalSize, boolean done) {
        if (done && progressDialog != null) {
            progressDialog.dismiss();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new DownloadDialog();
        }
        int progress = (int) (currentSize * 100 / totalSize);
        progressDialog.setTitle(getString(R.string.me_download_title))
                .setProgress(progress)
                .setProgressText(progress + "%")
                .setCancelText(getString(com.telrolia.ecloudbase.R.string.base_cancel))
                .setCancelListener(new View.OnClickListener() {
                    // Stops the presenter's download first, then closes the dialog.
                    @Override
                    public void onClick(View v) {
                        presenter.disposeDownload();
                        progressDialog.dismiss();
                    }
                })
                .show(getChildFragmentManager());
    }

    @Override
    public void showDownloadError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(MineWorkbench.DataBean data) {
        presenter.onWorkbenchClick(data, this);
    }

    /**
     * Share opens the generic web route with the download page URL and a title; logout goes
     * straight to the login entry route with no dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hil_check_update) { // Check update.
            presenter.checkUpdate();
        } else if (id == R.id.hil_share) { // Share.
            Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.downloadPageUrl);
            bundle.putString("title", "分享");
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/web")).putExtras(bundle).start();
        } else if (id == R.id.hil_about) { // About.
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/me/about"))
                    .start();
        } else if (id == R.id.tv_logout) {
            RouterFacade.route("/login/entry").start();
        }

    }


    @Override
    public void showRouteError() {
        showToast(AppGlobals.getApplication().getResources().getString(R.string.me_route_error));
    }

    @Override
    public void showNoUpdate() {
        showToast(getString(R.string.me_no_update));
    }

    /**
     * Based on the result of the version number comparison provided by the server to determine whether it is forced update
     */
    @Override
    public void showUpdate(UpdateInfo updateInfo, boolean isWhiteMode) {
        // The white-mode flag swaps in the alternate changelog text. The update is forced only
        // when the server's force version is above the installed version code: 120 against 118
        // forces it, 118 against 118 does not.
        String msg = updateInfo.getResult().getMsg();
        if (isWhiteMode) {
            msg = updateInfo.getResult().getWhiteMsg();
        }
        new UpdateDialog()
                .setChangelog(msg)
                .setForceUpdate(updateInfo.getResult().getAndForceVersion() > ApkInstaller.getVersionCode(getActivity()))
                .setVersionName(updateInfo.getResult().getVersionName())
                .resetDialogShown(true)
                .setDownloadUrl(updateInfo.getResult().getUpdateUrl())
                .setExpectedMd5(updateInfo.getResult().getFileMD5())
                .setPackageName(updateInfo.getResult().getPackageName())
                .show(getChildFragmentManager());
    }

    /**
     * A null or empty list hides the list view; the adapter receives the items in both cases.
     */
    @Override
    public void showWorkbench(List<MineWorkbench.DataBean> apps) {
        if (apps == null || apps.size() == 0) {
            rootView.findViewById(R.id.rv_workbench).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rv_workbench).setVisibility(View.VISIBLE);
        }
        workbenchAdapter.setItems(apps);
    }

    @Override
    public void showParamError() {
        showToast(AppGlobals.getApplication().getResources().getString(R.string.me_app_info_missing));
    }

    @Override
    public void showStatusError() {
        showToast(AppGlobals.getApplication().getResources().getString(R.string.me_app_disabled));
    }

}
