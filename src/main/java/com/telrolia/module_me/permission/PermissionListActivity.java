/*
 * Shows the user a permission notice dialog and then a scrolling list of the app's requested
 * permissions, each with a display label, the system description, a usage text and its current
 * grant state. onCreate must call initViews before loadPermissions, because loadPermissions binds
 * the adapter to the RecyclerView that initViews looks up. The title view is also a hidden entry
 * point: while a stored developer flag is true, repeated taps open a two-button dialog that either
 * shares or uploads log files through the LogUploader singleton. Both log actions store their
 * subscription in one disposable field, which onDestroy disposes.
 */
package com.telrolia.module_me.permission;

import app.util.PreferenceUtil;

import permissionlist.PermissionItem;
import permissionlist.PermissionAdapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_me.R;
import com.telrolia.widget.view.AlphaImageButton;

import app.common.AppGlobals;
import app.common.LogUploader;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import androidx.core.content.ContextCompat;
import dialog.ConfirmDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PermissionListActivity extends BaseActivity {
    public AlphaImageButton backButton;
    public RecyclerView recyclerView;
    public List<PermissionItem> permissionItems;
    public PermissionAdapter adapter;
    /**
     * Holds the subscription of the most recent share or upload call; each new call overwrites it,
     * and onDestroy disposes whatever it holds at that time.
     */
    public Disposable disposable;
    /**
     * Counts title taps made while the developer flag is on; nothing in this class resets it, so
     * it keeps growing for the life of the activity.
     */
    public int clickCount = 0;
    public TextView titleView;
    /**
     * Created lazily by the first showUploadDialog call and reused for every later call.
     */
    public ConfirmDialog uploadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);

        // The notice is shown on every onCreate, including after recreation, before the views and
        // list are set up; showMessageDialog is inherited, as this class does not define it.
        showMessageDialog("1.为保障产品功能实现与安全稳定运行的目的，我们可能会申请或使用操作系统的相关权限。\n" +
                "2.为保障您的知情权，我们通过列表将产品可能申请、使用的相关操作系统权限进行展示，您可以根据实际需要对相关权限进行管理。\n" +
                "3.根据产品的升级,申请、使用权限的类型与目的可能会有变动，我们将及时根据这些变动对列表进行调整，以确保您及时获悉权限的申请与使用情况。\n" +
                "4.请您知悉，我们为业务与产品的功能与安全需要，我们可能也会使用第三方SDK,这些第三方也可能会申请或使用相关操作系统权限。");

        // Must run first: loadPermissions calls setLayoutManager on recyclerView, which stays null
        // until initViews assigns it.
        initViews();
        loadPermissions();
    }

    /**
     * Builds a new list on each call from AppGlobals.getRequestedPermissions and binds it through
     * a new PermissionAdapter; it is only called from onCreate, so grant states are read once and
     * not refreshed while the screen stays open.
     */
    private void loadPermissions() {
        permissionItems = new ArrayList<>();
        List<PermissionInfo> permissionInfoArrayList = AppGlobals.getRequestedPermissions();
        for (PermissionInfo permissionInfo : permissionInfoArrayList) {
            CharSequence description = permissionInfo.loadDescription(getPackageManager());
            CharSequence label = permissionInfo.loadLabel(getPackageManager());
            // TextUtils.isEmpty is true for both null and zero length, so any permission without a
            // system description is left out of the list, even if getPermissionLabel and
            // getPermissionUsage have entries for it.
            if (!TextUtils.isEmpty(description)) {
                // The item's label comes from getPermissionLabel using the permission name, not
                // from the system label loaded just above; the description is the system text.
                PermissionItem permissionItem = new PermissionItem(getPermissionLabel(permissionInfo.name), description == null ? "" : description.toString(), getPermissionUsage(permissionInfo.name), getGrantStatus(permissionInfo.name));
                permissionItems.add(permissionItem);
            }
        }

        // 设置RecyclerView
        adapter = new PermissionAdapter(permissionItems);
        // A LinearLayoutManager built with only a context lays items out in a single vertical
        // column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tvTitle);
        // 设置返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 开发者模式下连续点击标题5次弹出日志上报方式选择
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read on every tap, so turning the flag on or off takes effect
                // without reopening the screen; the default false means taps are ignored when no
                // value was stored.
                boolean isDeveloper = (Boolean) PreferenceUtil.get(AppGlobals.getApplication(), "isDeveloper", false);
                if (isDeveloper) {
                    // Taps made while the flag is false are not counted at all.
                    clickCount++;
                    // Because the check is >= and the counter is never reset, every tap from the
                    // fifth onward opens the dialog: taps 1 to 4 only count, tap 5 (count 5) shows
                    // it, tap 6 (count 6) shows it again.
                    if (clickCount >= 5) {
                        showUploadDialog();
                    }
                }
            }
        });

    }

    /**
     * Checks against the application context and maps PERMISSION_GRANTED to one fixed status
     * string and anything else to the other.
     */
    public final String getGrantStatus(String name) {
        boolean isGrant = ContextCompat.checkSelfPermission(AppGlobals.getApplication(), name) == PackageManager.PERMISSION_GRANTED;
        if (isGrant) {
            return "已授权";
        } else {
            return "未授权";
        }
    }


    /**
     * Maps a fixed set of Manifest permission names to a display label; any other name falls to
     * default and is returned unchanged, so the list shows the raw permission identifier.
     */
    public final String getPermissionLabel(String permission) {
        String label = permission;
        // A switch on a String throws NullPointerException when the value is null, so permission
        // must be non-null.
        switch (permission) {
            case Manifest.permission.BODY_SENSORS:
                label = "传感器数据(BODY_SENSORS)";
                break;
            case Manifest.permission.FOREGROUND_SERVICE:
                label = "前台服务(FOREGROUND_SERVICE)";
                break;
            case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                label = "忽略电池优化(REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)";
                break;
            case Manifest.permission.BLUETOOTH:
                label = "蓝牙(BLUETOOTH)";
                break;
            case Manifest.permission.GET_TASKS:
                label = "任务列表(GET_TASKS)";
                break;
            case Manifest.permission.INTERNET:
                label = "网络访问(INTERNET)";
                break;
            case Manifest.permission.BLUETOOTH_ADMIN:
                label = "蓝牙设置(BLUETOOTH_ADMIN)";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                label = "读取存储空间内容(READ_EXTERNAL_STORAGE)";
                break;
            case Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS:
                label = "定位辅助(ACCESS_LOCATION_EXTRA_COMMANDS)";
                break;
            case Manifest.permission.CALL_PHONE:
                label = "拨打电话(CALL_PHONE)";
                break;
            case Manifest.permission.CHANGE_WIFI_STATE:
                label = "改变WIFI状态(CHANGE_WIFI_STATE)";
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                label = "悬浮窗(SYSTEM_ALERT_WINDOW)";
                break;
            case Manifest.permission.ACCESS_NETWORK_STATE:
                label = "查看网络状态(ACCESS_NETWORK_STATE)";
                break;
            case Manifest.permission.DISABLE_KEYGUARD:
                label = "屏幕常亮(DISABLE_KEYGUARD)";
                break;
            case Manifest.permission.CAMERA:
                label = "访问相机(CAMERA)";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                label = "写入数据存储空间(WRITE_EXTERNAL_STORAGE)";
                break;
            case Manifest.permission.VIBRATE:
                label = "手机震动";
                break;
            case Manifest.permission.ACCESS_WIFI_STATE:
                label = "查看WIFI状态(ACCESS_WIFI_STATE)";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                label = "读取设备状态(READ_PHONE_STATE)";
                break;
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                label = "安装应用(REQUEST_INSTALL_PACKAGES)";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                label = "查找位置(ACCESS_FINE_LOCATION)";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                label = "获取位置信息(ACCESS_COARSE_LOCATION)";
                break;
            case Manifest.permission.RECORD_AUDIO:
                label = "录音(RECORD_AUDIO)";
                break;
            case Manifest.permission.WAKE_LOCK:
                label = "阻止设备休眠(WAKE_LOCK)";
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                label = "后台定位(ACCESS_BACKGROUND_LOCATION)";
                break;
            case Manifest.permission.ACCESS_MEDIA_LOCATION:
                label = "媒体文件位置信息(ACCESS_MEDIA_LOCATION)";
                break;
            default:
                break;

        }

        return label;
    }

    /**
     * Uses the same shape as getPermissionLabel: a known name gets a fixed usage text, and an
     * unknown name is returned as its own usage text.
     */
    public final String getPermissionUsage(String permission) {
        String usage = permission;
        switch (permission) {
            case Manifest.permission.BODY_SENSORS:
                usage = "提升定位准确度";
                break;
            case Manifest.permission.FOREGROUND_SERVICE:
                usage = "前台定位服务";
                break;
            // Fall-through: REQUEST_IGNORE_BATTERY_OPTIMIZATIONS has no break, so it shares the
            // usage text set for GET_TASKS.
            case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
            case Manifest.permission.GET_TASKS:
                usage = "提升app稳定性";
                break;
            case Manifest.permission.BLUETOOTH:
            // BLUETOOTH falls through to BLUETOOTH_ADMIN, giving both the same text.
            case Manifest.permission.BLUETOOTH_ADMIN:
                usage = "友盟推送请求权限";
                break;
            case Manifest.permission.INTERNET:
                usage = "网络访问基础权限";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                usage = "读取下载的应用更新包、临时文件等";
                break;
            case Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS:
                usage = "增加定位准确度";
                break;
            case Manifest.permission.CALL_PHONE:
                usage = "拨打电话给相关负责人";
                break;
            case Manifest.permission.CHANGE_WIFI_STATE:
                usage = "判断当前是否已经连接WIFI";
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                usage = "错误排查依赖权限";
                break;
            case Manifest.permission.ACCESS_NETWORK_STATE:
                usage = "用于判断当前设备是否已经连接互联网";
                break;
            case Manifest.permission.DISABLE_KEYGUARD:
                usage = "处理重要任务时防止屏幕熄灭";
                break;
            case Manifest.permission.CAMERA:
                usage = "用于扫码、巡查问题上报等";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                usage = "存储下载的更新包，临时文件等";
                break;
            case Manifest.permission.VIBRATE:
                usage = "扫码成功提醒";
                break;
            case Manifest.permission.ACCESS_WIFI_STATE:
                usage = "获取WIFI状态";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                usage = "友盟消息推送获取设备ID";
                break;
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                usage = "安装应用更新包";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            // Both location permissions share one usage text through fall-through.
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                usage = "1.水情、雨情、天气预报等获取定位信息，2.巡查模块获取定位信息";
                break;
            case Manifest.permission.RECORD_AUDIO:
                usage = "用于巡查问题上报";
                break;
            case Manifest.permission.WAKE_LOCK:
                usage = "处理重要任务时防止程序异常退出";
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                usage = "巡查时实时获取定位信息";
                break;
            case Manifest.permission.ACCESS_MEDIA_LOCATION:
                usage = "巡查问题上报";
                break;
            default:
                break;

        }
        return usage;
    }

    /**
     * Shows the loading dialog, then subscribes to zipAndShareLogs with results moved to the main
     * thread, where the dialog and toast calls run. The Boolean reports whether sharing succeeded:
     * true only logs, false logs and shows a toast; an error logs, prints the stack trace and
     * shows its message. The loading dialog is dismissed on every one of these paths.
     */
    public final void shareLogs() {
        showLoadingDialog();
        disposable = LogUploader.getInstance().zipAndShareLogs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean shared) throws Exception {
                        dismissLoadingDialog();
                        if (shared) {
                            Logger.log("日志文件分享成功！");
                        } else {
                            Logger.log("分享日志失败");
                            showToast("日志文件分享失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.log("日志文件分享错误:" + throwable.getMessage());
                        dismissLoadingDialog();
                        showToast("日志文件分享错误:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as shareLogs, but success is judged by BaseHttpBean.isSuccess from the upload
     * response rather than a Boolean.
     */
    public final void uploadLogs() {
        showLoadingDialog();
        disposable = LogUploader.getInstance().uploadLogFile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        dismissLoadingDialog();
                        if (baseHttpBean.isSuccess()) {
                            showToast("日志文件上报成功！");
                            // The waiting flag is cleared only when the server reports success; a
                            // failed response or an error leaves it as it was.
                            LogUploader.getInstance().clearWaitingFlag();
                        } else {
                            Logger.log("上报日志时接口返回失败");
                            showToast("日志文件上报接口请求失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.log("日志上报出现错误:" + throwable.getMessage());
                        dismissLoadingDialog();
                        showToast("日志文件上报出现错误:" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null until a log action has started, hence the check; disposing stops a
        // still-pending result from reaching the callbacks after the activity is gone.
        if (disposable != null) disposable.dispose();
    }

    /**
     * Builds the dialog only on the first call; the first listener dismisses it and calls
     * shareLogs, the second dismisses it and calls uploadLogs, so the dialog is closed before the
     * loading dialog appears.
     */
    public final void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new ConfirmDialog().
                    setTitleText("选择日志上报方式").
                    setButtonTexts("分享", "上报").
                    setButtonClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uploadDialog != null) {
                                uploadDialog.dismissAllowingStateLoss();
                            }
                            shareLogs();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (uploadDialog != null) {
                                uploadDialog.dismissAllowingStateLoss();
                            }
                            uploadLogs();
                        }
                    });
        }
        // Runs on every call, so later taps show the same dialog instance again rather than a new
        // one.
        uploadDialog.showDialog(getSupportFragmentManager());
    }
}
