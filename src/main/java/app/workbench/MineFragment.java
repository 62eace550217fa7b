/*
 * Builds the user centre for a signed-in user. On creation it asks the presenter to load the
 * workbench and fills the header from the selected-organisation JSON held by the account provider.
 * It also makes this fragment the listener for the menu rows and the list, and paints a header
 * background. Each resume then tries to load a theme banner into that same header view. The
 * presenter answers through WorkbenchView callbacks and onProgress during an update download, and
 * a JSON parse failure leaves the affected views as the layout defines them.
 */
package app.workbench;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;

import app.ui.MvpFragment;
import app.common.AppGlobals;
import app.dialog.DownloadDialog;
import app.download.DownloadProgressListener;
import com.bumptech.glide.Glide;
import app.me.MeFragment;
import app.router.RouterFacade;
import app.update.UpdateDialog;
import utils.ApkInstaller;
import util.ScreenUtils;
import app.widget.DividerDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User Center.
 *
 */
@Router(path = "/me/entry")
public class MineFragment extends MvpFragment<WorkbenchPresenter> implements View.OnClickListener, WorkbenchView, WorkbenchAdapter.ItemClickListener, DownloadProgressListener {


    public View rootView;
    public WorkbenchAdapter workbenchAdapter;
    public DownloadDialog progressDialog;
    public IAccountProvider accountProvider;
    /**
     * Drawable resource for the header; 0 leaves the layout's own background in place.
     */
    public int headerBackgroundRes = R.mipmap.me_header_bg;
    public FrameLayout bannerContainer;

    /**
     * The presenter is attached before loadWorkbench and before any listener is wired, so both its
     * results and the clicks have an attached view and presenter to reach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same view under R.id.toolbar_container takes the status-bar padding, the default background and,
        // later, the theme banner.
        rootView = inflater.inflate(R.layout.me_fragment_mine, null, false);
        bannerContainer = rootView.findViewById(R.id.toolbar_container);
        accountProvider = AppGlobals.getAccountProvider();
        presenter = new WorkbenchPresenter();
        presenter.attachView(this);
        presenter.loadWorkbench();
        initViews(rootView);
        applyHeaderBackground();
        return rootView;
    }

    /**
     * Asks for the banner on every resume, so a changed account config is read again on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadThemeBanner();
    }

    private void initViews(View rootView) {
        setupStatusBar(rootView);
        bindUserInfo(rootView);
        setupMenuItems(rootView);
        setupLogoutItem(rootView);
        setupWorkbenchList(rootView);
    }

    private void setupStatusBar(View rootView) {
        rootView.findViewById(R.id.toolbar_container).setPadding(0, ScreenUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
    }

    /**
     * If the selected organisation cannot be parsed, the method returns and the header keeps its
     * layout text. Missing realName or sysName show "-", and the name is trimmed before it fills
     * both the avatar and the name line.
     */
    public final void bindUserInfo(View rootView) {
        // User Info
        JSONObject selectedOrgJo = null;
        try {
            selectedOrgJo = new JSONObject(accountProvider.getSelectedOrg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedOrgJo == null) {
            return;
        }
        String realName = selectedOrgJo.optString("realName", "-").trim();
        CircleNameTextView tvAvatar = rootView.findViewById(R.id.tv_avatar);
        // Only this exact sex value switches the avatar to the female colour; any other value
        // keeps the layout colour.
        if ("女".equals(selectedOrgJo.optString("sex"))) {
            tvAvatar.setBackgroundColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_avatar_female));
        }
        tvAvatar.setOriText(realName);
        TextView tvName = rootView.findViewById(R.id.tvName);
        tvName.setText(realName);
        TextView tvJob = rootView.findViewById(R.id.tv_post);
        String uPosts = selectedOrgJo.optString("uposts");
        // An empty or missing post hides the post line instead of showing a blank one.
        if (TextUtils.isEmpty(uPosts)) {
            tvJob.setVisibility(View.GONE);
        } else {
            tvJob.setText(uPosts);
        }
        TextView tvOrgName = rootView.findViewById(R.id.tv_org_name);
        tvOrgName.setText(selectedOrgJo.optString("sysName", "-"));
    }

    private void setupMenuItems(View rootView) {
        // Check Update
        HorizontalItemLayout hilCheckUpdate = rootView.findViewById(R.id.hil_check_update);
        hilCheckUpdate.setItemValueInfo(ApkInstaller.getVersionName(rootView.getContext()));
        hilCheckUpdate.setOnClickListener(this);
        // About
        HorizontalItemLayout hilAbout = rootView.findViewById(R.id.hil_about);
        hilAbout.setItemName(String.format(rootView.getContext().getString(R.string.me_about), ApkInstaller.getAppName(rootView.getContext())));
        hilAbout.setOnClickListener(this);
        // Org Toggle
        HorizontalItemLayout hilOrgToggle = rootView.findViewById(R.id.hil_org_toggle);
        hilOrgToggle.setOnClickListener(this);
        // The org toggle row is hidden when the user has at most one organisation, e.g. a list of
        // length 1. If either JSON string fails to parse, the row stays visible and clickable but
        // shows no organisation name.
        JSONObject selectedOrgJo = null;
        try {
            JSONArray userOrgsJa = new JSONArray(accountProvider.getUserOrgList());
            if (userOrgsJa.length() <= 1) {
                hilOrgToggle.setVisibility(View.GONE);
                return;
            }
            selectedOrgJo = new JSONObject(accountProvider.getSelectedOrg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedOrgJo == null) {
            return;
        }
        String orgName = selectedOrgJo.optString("sysName", "-");
        hilOrgToggle.setItemValueInfo(orgName);
    }

    private void setupLogoutItem(View rootView) {
        rootView.findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    private void setupWorkbenchList(View rootView) {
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
     * Takes effect only when applyHeaderBackground runs. onCreateView calls it once, so a later
     * change needs another call.
     */
    public void setHeaderBackgroundRes(int headerBackgroundRes) {
        this.headerBackgroundRes = headerBackgroundRes;
    }

    /**
     * Needs an attached fragment because it resolves the drawable through getContext; a value of 0
     * is skipped.
     */
    public void applyHeaderBackground() {
        if (headerBackgroundRes != 0) {
            rootView.findViewById(R.id.toolbar_container).setBackground(ContextCompat.getDrawable(getContext(), headerBackgroundRes));
        }
    }



    /**
     * A report marked done closes an existing dialog and stops there; other reports update the
     * same dialog and show it again. The percentage is computed in long, e.g. 300 of 1200 bytes
     * gives 300 * 100 / 1200 = 25, shown as "25%".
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
     * The org toggle opens the org-choice route with the isOrgToogle flag set true, and logout
     * opens the dialog from showLogoutDialog instead of leaving directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hil_check_update) { // Check update.
            presenter.checkUpdate();
        } else if (id == R.id.hil_about) { // About.
            RouterFacade.route("/me/about").start();
        } else if (id == R.id.hil_org_toggle) { // Org Toggle.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOrgToogle", true);
            RouterFacade.route("/login/orgchoice")
                    .putExtras(bundle)
                    .start();
        } else if (id == R.id.tv_logout) {
            showLogoutDialog();
        }

    }

    /**
     * Shown through the child fragment manager, so the dialog belongs to this fragment.
     */
    public final void showLogoutDialog() {
        MeFragment dialogFragment = new MeFragment();
        dialogFragment.show(getChildFragmentManager());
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
        // when the server's force version exceeds the installed version code, e.g. 120 against 118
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
     * A null or empty list hides the list view; the adapter receives the items either way.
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

    /**
     * Reads theme.userCenterBanner from the account config JSON. When it is non-empty, the banner
     * is fetched through Glide with every disk-cache strategy enabled, so later resumes can use
     * the cached copy. A missing theme object or an empty URL leaves the header unchanged, and a
     * parse error is printed and ignored. Because the banner lands on the same container as
     * applyHeaderBackground, a loaded banner replaces that background.
     */
    public final void loadThemeBanner() {
        try {
            String configStr = AppGlobals.getAccountProvider().getConfig();
            JSONObject configJson = new JSONObject(configStr);
            JSONObject themeJson = configJson.optJSONObject("theme");
            if (themeJson != null) {
                String bannerUrl = themeJson.optString("userCenterBanner");
                if (!TextUtils.isEmpty(bannerUrl)) {
                    // requireContext throws when the fragment is not attached; that exception is
                    // caught below like a parse error.
                    Glide.with(requireContext())
                            .load(bannerUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false leaves a failed load to Glide's default
                                    // handling, and the header keeps its current background.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The drawable is put on the banner container here as well as
                                    // returning false, so Glide's own target still receives it.
                                    // submit() calls this on Glide's worker thread, so the view is
                                    // changed on the main thread.
                                    bannerContainer.post(() -> bannerContainer.setBackground(resource));
                                    return false;
                                }
                            })
                            .submit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
