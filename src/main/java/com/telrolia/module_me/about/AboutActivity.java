/*
 * Builds the About screen and runs the account actions offered on it. onCreate inflates the layout
 * and fills in the toolbar, version text, ICP line and menu rows. Row visibility depends on
 * AppConfig.supportUrl, the change-password setting, the web cache mode and the login state, and
 * onClick dispatches each row. Account deletion goes from dialog to loading indicator to the
 * deleteAccount network call, then to unbindPushService. onError and onComplete both log out and
 * restart at the login route. Subscriptions from deleteAccount are held in disposables and
 * released in onDestroy.
 */
package com.telrolia.module_me.about;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import dialog.ConfirmDialog;
import utils.ApkInstaller;
import app.util.StorageDirs;
import app.util.FileUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import account.AccountInfo;
import api.ContactApi;
import app.callback.ResultCallback;
import app.common.AccountHelper;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.LoginLogReporter;
import app.common.ShareHelper;
import app.network3.ErrorHandler;
import log.Logger;
import app.network2.ApiClient;
import push.PushService;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.EPConfigBean;
import com.telrolia.ecloudbase.common.EPConfigCache;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_me.R;
import com.telrolia.module_me.permission.PermissionListActivity;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "/me/about")
public class AboutActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    /**
     * Used by onError and onComplete to move their work onto the UI thread, so they behave the
     * same whatever thread calls them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both dialogs are created on first use and reused for later clicks, keeping their listeners.
     */
    public ConfirmDialog accountDeleteDialog;
    public ConfirmDialog clearCacheDialog;
    public final CompositeDisposable disposables = new CompositeDisposable();

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTvVersion = toolbar.findViewById(R.id.tvTitle);

        toolbar.findViewById(R.id.iv_share).setOnClickListener(this);
        // The me_about string is a format pattern that receives the app version as its argument.
        mTvVersion.setText(String.format(getResources().getString(R.string.me_about), ApkInstaller.getAppVersion(this)));
        // Back here finishes directly rather than going through onBackPressed.
        toolbar.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

    }

    private void unbindPushService() {
        // The push service is looked up through the router by interface and alias. This activity
        // is passed to unbindPush, and it also implements ResultCallback, whose onError and
        // onComplete end the deletion flow.
        PushService service = RouterFacade.getService(PushService.class).setAlias("/main/pushservice").getService();
        service.unbindPush(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hil_agreement) {
            openPolicyWebView(AppConfig.serviceTermsUrl);
        } else if (v.getId() == R.id.hil_privacy) {
            openPolicyWebView(AppConfig.privacyPolicyUrl);
        } else if (v.getId() == R.id.iv_share) {//分享应用程序
            ShareHelper.shareText(this, AppConfig.downloadPageUrl);
        } else if (v.getId() == R.id.hil_account_delete) {//账号注销
            showAccountDeleteDialog();
        } else if (v.getId() == R.id.hil_permission) {//权限列表
            openPermissionList();
        } else if (v.getId() == R.id.hil_clear_cache) {//清除缓存提示
            showClearCacheDialog();
        } else if (v.getId() == R.id.hil_change_pwd) {
            // A missing provider, or a selected-org string that is not valid JSON, ends the click
            // without navigating.
            IAccountProvider provider = AppGlobals.getAccountProvider();
            if (provider == null) {
                return;
            }
            JSONObject obj = null;
            try {
                obj = new JSONObject(provider.getSelectedOrg());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj == null) {
                return;
            }
            // optString yields an empty string for absent keys, so the password screen may receive
            // empty values.
            String apiUrl = obj.optString("apiUrl");
            String pwdType = obj.optString("pwdType");
            Bundle bundle = new Bundle();
            // initialPwd is always false when the password screen is opened from here.
            bundle.putBoolean("initialPwd", false);
            bundle.putString("modifyApiUrl", apiUrl);
            bundle.putString("modifyPwdType", pwdType);
            RouterFacade.route("/modify/pwd").putExtras(bundle).start();
        }
    }

    public final void openPermissionList() {
        Intent intent = new Intent(AboutActivity.this, PermissionListActivity.class);
        startActivity(intent);
    }

    public final void openPolicyWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RouterFacade.route("/base/policyWebView").putExtras(bundle).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_about);
        initToolbar();
        initVersion();
        initIcpRecord();
        initMenuItems();
    }

    public final void initVersion() {
        TextView tvVersion = findViewById(R.id.tv_version);
        // Shown as V plus the version name, e.g. V3.2.1 for version name 3.2.1.
        tvVersion.setText("V" + ApkInstaller.getVersionName(this));
    }

    public final void initIcpRecord() {
        TextView tvIcp = findViewById(R.id.tv_icp);
        // The line and its click handler exist only when an ICP record is configured; otherwise
        // the line is removed from the layout.
        if (!TextUtils.isEmpty(AppConfig.icpRecord)) {

            tvIcp.setVisibility(View.VISIBLE);
            String icpStr = "ICP备案号：" + AppConfig.icpRecord + " >";
            tvIcp.setText(icpStr);
            tvIcp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://beian.miit.gov.cn/";
                    // The tap opens a fixed public registry page through the generic web route.
                    RouterFacade.route("/base/web").putExtra("url", url).start();
                }
            });
        } else {
            tvIcp.setVisibility(View.GONE);
        }
    }

    public final void initMenuItems() {
        HorizontalItemLayout mItemAgreement = findViewById(R.id.hil_agreement);
        mItemAgreement.getImageView().setVisibility(View.GONE);
        mItemAgreement.setOnClickListener(this);

        HorizontalItemLayout mItemPrivacy = findViewById(R.id.hil_privacy);
        mItemPrivacy.getImageView().setVisibility(View.GONE);
        mItemPrivacy.setOnClickListener(this);

        HorizontalItemLayout mItemAccountDelete = findViewById(R.id.hil_account_delete);
        HorizontalItemLayout mItemPermission = findViewById(R.id.hil_permission);


        // A non-empty supportUrl hides account deletion here and password change below; with it
        // empty, both may appear.
        if (TextUtils.isEmpty(AppConfig.supportUrl)) {
            mItemAccountDelete.setVisibility(View.VISIBLE);
            mItemAccountDelete.getImageView().setVisibility(View.GONE);
            mItemAccountDelete.setOnClickListener(this);
        } else {
            mItemAccountDelete.setVisibility(View.GONE);
        }

        mItemPermission.getImageView().setVisibility(View.GONE);
        mItemPermission.setOnClickListener(this);

        HorizontalItemLayout mItemChangePwd = findViewById(R.id.hil_change_pwd);
        // Password change needs both the project setting and an empty supportUrl; when it is
        // hidden, its divider line goes too.
        if (isChangePwdEnabled() && TextUtils.isEmpty(AppConfig.supportUrl)) {
            mItemChangePwd.getImageView().setVisibility(View.GONE);
            mItemChangePwd.setOnClickListener(this);
        } else {
            findViewById(R.id.view_change_pwd_line).setVisibility(View.GONE);
            mItemChangePwd.setVisibility(View.GONE);
        }

        // Only mode 1 makes the clear-cache row and its line visible; other modes leave the
        // layout's own visibility.
        if (AccountHelper.getWebCacheMode() == 1) {
            HorizontalItemLayout mClearCache = findViewById(R.id.hil_clear_cache);
            View v = findViewById(R.id.view_clear_cache_line);
            mClearCache.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
            mClearCache.getImageView().setVisibility(View.GONE);
            mClearCache.setOnClickListener(this);
        }


        // This runs last, so a logged-out user never sees password change or deletion, whatever
        // the checks above chose. Unlike other call sites, it assumes getAccountProvider() is
        // non-null.
        if (!AppGlobals.getAccountProvider().isLogin()) {
            mItemChangePwd.setVisibility(View.GONE);
            findViewById(R.id.view_change_pwd_line).setVisibility(View.GONE);
            mItemAccountDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 展示账户注销提示信息
     */
    public final void showAccountDeleteDialog() {
        if (accountDeleteDialog == null) {
            accountDeleteDialog = new ConfirmDialog();
            accountDeleteDialog.setTitle("提示")
                    .setMessage("请注意，注销账号是不可恢复操作，账号注销后所有与账号关联的数据都会被删除，请仔细考虑后操作!")
                    .setButtonTexts("取消", "确定注销")
                    .setButtonColors(Color.parseColor("#000000"), Color.RED)
                    .setConfirmButtonColor(Color.RED)
                    .setTitle("提示")
                    .setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismissAllowingStateLoss lets the dialog close even after the
                            // activity state has been saved.
                            accountDeleteDialog.dismissAllowingStateLoss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountDeleteDialog.dismissAllowingStateLoss();
                            // The loading dialog stays up until the request fails or onError or
                            // onComplete dismisses it.
                            showLoadingDialog();
                            //删除
                            deleteAccount();
                        }
                    });
        }
        accountDeleteDialog.show(getSupportFragmentManager());
    }

    public final void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = new ConfirmDialog();
            clearCacheDialog.setTitle(getString(com.telrolia.ecloudbase.R.string.base_tips))
                    .setMessage(getString(R.string.me_clear_cache_message))
                    .setButtonTexts(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(com.telrolia.ecloudbase.R.string.base_confirm))
                    .setButtonListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearCacheDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearCacheDialog.dismiss();
                            clearCache();
                        }
                    });
        }
        clearCacheDialog.show(getSupportFragmentManager());
    }

    /**
     * 删除账户
     */
    public final void deleteAccount() {
        String url = AppConfig.serverUrl + "/ecloud/api/v1/contacts/user";
        // The request runs on the io scheduler, and results arrive on the main thread after
        // passing through ErrorHandler's transformer for BaseHttpBean responses.
        Disposable d = ApiClient.getInstance().create(ContactApi.class).deleteUser(url, AccountInfo.getUserId(), AccountInfo.getSysId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        // isSuccess is only logged; push unbinding runs for every bean that
                        // reaches here.
                        Logger.info("注销账户:" + baseHttpBean.isSuccess());
                        unbindPushService();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure only the loading dialog is cleared; the user stays logged in
                        // on this screen.
                        dismissLoadingDialog();
                    }
                });
        // Tracked so onDestroy can cancel a request still in flight.
        disposables.add(d);
    }

    public void clearCache() {
        // Deletes the cache directory on the io thread and emits the Boolean result; DROP discards
        // emissions the subscriber is not ready for.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(FileUtils.deleteFile(StorageDirs.getCacheDir(AppGlobals.getApplication().getApplicationContext(), false)));
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // The same toast appears whether deletion returned true or false.
                        showToast(AppGlobals.getApplication().getString(R.string.me_cache_cleared));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing cancels a pending delete request, so its callbacks do not reach a
            // destroyed activity.
            disposables.dispose();
        }
    }

    @Override
    public void onError(String error) {
        // Dismisses the loading dialog, logs out if a provider exists, and opens the login route,
        // passing NEW_TASK and CLEAR_TASK through the router_start_activity_flags extra.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                IAccountProvider provider = AppGlobals.getAccountProvider();
                if (provider != null) {
                    provider.logout();
                }
                RouterFacade.route("/login/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
        });
    }

    @Override
    public void onComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only completion also reports a login log entry with argument 0, on a pool thread
                // rather than the main thread.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginLogReporter.getInstance().logLogin(0);
                    }
                });
                dismissLoadingDialog();
                IAccountProvider provider = AppGlobals.getAccountProvider();
                if (provider != null) {
                    provider.logout();
                }
                RouterFacade.route("/login/entry").putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
        });
    }

    /**
     * Prefers the cached EPConfigBean; without one, it reads projectConfig.showChangePwd from the
     * provider's config JSON. A missing provider, an empty or unparsable config, or a missing
     * projectConfig all give false.
     */
    public final boolean isChangePwdEnabled() {
        try {
            EPConfigBean config = EPConfigCache.INSTANCE.loadConfig();
            if (config != null) {
                return config.getShowChangePwd();
            } else {
                IAccountProvider provider = AppGlobals.getAccountProvider();
                if (provider == null) {
                    return false;
                }
                String configStr = provider.getConfig();
                if (!TextUtils.isEmpty(configStr)) {
                    JSONObject obj = new JSONObject(configStr);
                    JSONObject projectConfig = obj.optJSONObject("projectConfig");
                    if (projectConfig != null) {
                        // optBoolean returns false when the key is absent.
                        return projectConfig.optBoolean("showChangePwd");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
