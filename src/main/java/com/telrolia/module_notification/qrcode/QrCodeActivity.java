/*
 * Hosts a QR scanner: once camera and storage or media permissions are granted it adds a
 * ScanFragment, or re-attaches one already present, and receives its output through
 * ScanResultCallback. A decoded string has its spaces removed and is split on "?". Network URLs
 * and ".html" paths open in a web page unless their query names this app's package; in that case a
 * "scanLogin" type hands the qrcodeId to QrCodePresenter. Plain text is shown as a toast. Scan
 * errors route to the error screen, and openConfirmPage routes a token to the confirm screen.
 */
package com.telrolia.module_notification.qrcode;

import util.ScreenUtils;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.URLUtil;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.permission.PermissionHelper;
import app.router.RouterFacade;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.scankit.R;

import qrlogin.QrCodePresenter;
import qrlogin.QrCodeView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import callback.PermissionCallback;

import log.Logger;

import scanlistener.ScanResultCallback;

import scan.qrcode.ScanFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：二维码界面
 *
 */
@Router(path = "/notification/qrcode")
public class QrCodeActivity extends BaseActivity<QrCodePresenter> implements QrCodeView, ScanResultCallback {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.INSTANCE.setStatusBarStyle(this, false, false);
        ScreenUtils.setTransparentStatusBar(this);

        // Keeps the display awake while the scanner is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_custom);

        // The presenter is attached here, before scanning starts, because loginByQrCode calls it.
        presenter = new QrCodePresenter();
        presenter.attachView(this);

        showScanFragment();
    }

    public final void showScanFragment() {
        //获取内外存储读写权限+camera权限
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // The storage permission depends on the API level: below Q (29) it is
        // WRITE_EXTERNAL_STORAGE, from TIRAMISU (33) READ_MEDIA_IMAGES, and READ_EXTERNAL_STORAGE
        // in between. For example, on API 30 the request holds CAMERA plus READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        PermissionHelper.INSTANCE.requestFromActivity(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionsList) {
                // After a configuration change the fragment manager may already hold a
                // ScanFragment in the container; re-binding the listener to it avoids adding a
                // second fragment on top.
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.scan_container);
                if (restored instanceof ScanFragment) {
                    ((ScanFragment) restored).setScanListener(QrCodeActivity.this);
                    return;
                }
                ScanFragment newInstance = new ScanFragment();
                Bundle bundle = new Bundle();
                // If the caller passes no extras, "showAlbum" defaults to true and "scanColor" to
                // the base theme color.
                bundle.putBoolean("showAlbum", getIntent().getBooleanExtra("showAlbum", true));
                bundle.putInt("scanColor", getIntent().getIntExtra("scanColor", ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_theme_color)));
                newInstance.setArguments(bundle);
                newInstance.setScanListener(QrCodeActivity.this);
                getSupportFragmentManager().beginTransaction().add(R.id.scan_container, newInstance, null).commit();
            }

            @Override
            public void onDenied(List<String> permissionsList) {
            }
        });
    }

    public final void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RouterFacade.route("/base/web")
                .putExtras(bundle)
                .start();
        // Finishing removes the scanner from the stack, so leaving the web page does not return to
        // it.
        finish();
    }

    public final void loginByQrCode(String qrcodeId) {
        if (TextUtils.isEmpty(qrcodeId)) {
            setResultAndFinish("缺少qrcodeId，请联系管理员！");
        } else {
            presenter.login(qrcodeId);
        }
    }

    public final void setResultAndFinish(String result) {
        showToast(result);
        finish();
    }

    @Override
    public void onScanResult(String scanResult) {
        handleScanResult(scanResult);
    }

    @Override
    public void onScanError(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorContent", errorMsg);
        RouterFacade.route("/notification/scanerror")
                .putExtras(bundle)
                .start();
        finish();
    }

    @Override
    public void openConfirmPage(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        RouterFacade.route("/notification/confirm")
                .putExtras(bundle)
                .start();
        finish();
    }

    public final void handleScanResult(String scanResult) {
        // 去除扫码结果中的空格字符
        String url = scanResult.replaceAll(" ", "");

        // 保存参数的结果
        HashMap<String, String> params = new HashMap<>();

        // 拆分url，获取url中是否携带参数
        String[] paramsArray = url.split("\\?");
        params.put("url", paramsArray[0]);

        if (URLUtil.isNetworkUrl(url)) {
            handleParsedUrl(url, paramsArray, params);
        } else if (url.contains(".html")) {
            // A ".html" path that is not a network URL is resolved to a full address by
            // AccountHelper, then handled like a network URL.
            url = AccountHelper.resolveUrl(url);
            Logger.log("合并后的扫码url:" + url);
            handleParsedUrl(url, paramsArray, params);
        } else {
            // 不是网址则直接返回
            setResultAndFinish(url);
        }
    }

    public final void handleParsedUrl(String url, String[] paramsArray, HashMap<String, String> params) {
        // A single element means the string had no "?", so there is no query to inspect.
        if (paramsArray.length == 1) {
            // 该url仅仅只是一个网址直接通过webview打开
            openWebPage(url);
        } else {
            String[] paramsArray2 = paramsArray[1].split("&");

            for (String s : paramsArray2) {
                // A split limit of 2 keeps any "=" that appears inside a value, and a key with no
                // "=" maps to an empty string. For example, "a=b=c&d" gives a→"b=c" and d→"". A
                // repeated key keeps its last value.
                String[] args = s.split("=", 2);
                params.put(args[0], args.length > 1 ? args[1] : "");
            }

            String applicationId = getPackageName();

            // Only a query whose pkg equals this app's package name is handled inside the app; any
            // other query URL opens in the web page.
            if (params.containsKey("pkg") && applicationId.equals(params.get("pkg"))) {
                // 扫码进行登录
                if ("scanLogin".equals(params.get("type"))) {
                    loginByQrCode(params.get("qrcodeId"));
                } else {
                    setResultAndFinish(url);
                }
            } else {
                // 使用webview打开该url网址
                openWebPage(url);
            }
        }
    }

}
