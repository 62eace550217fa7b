/*
 * Ends the login session when a response shows the token is no longer accepted. intercept lets
 * each request run, reads a copy of the body as a BaseHttpBean and picks a message from the status
 * and error codes. It passes that message to handleTokenExpired, which logs out and shows a
 * non-cancelable ConfirmDialog on the top activity, whose confirm button opens the login entry.
 * The dialog field is the only shared state: a later expiry dismisses and replaces the earlier
 * dialog.
 */
package app.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import app.common.AppGlobals;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import log.Logger;
import app.router.RouterFacade;
import dialog.ConfirmDialog;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TokenExpiredInterceptor implements Interceptor {
    /**
     * Holds the dialog currently shown, or null; the dismiss listener set below resets it.
     */
    private ConfirmDialog dialog;

    /**
     * 退出登录并提示重新登录
     *
     * @param msg 提示信息
     */
    public final void handleTokenExpired(String msg) {
        try {
            IAccountProvider accountProvider = AppGlobals.getAccountProvider();
            if (accountProvider != null) {
                // Logout comes first, so the session is ended even on the early returns below,
                // where no dialog is shown.
                accountProvider.logout();
            }
            // With no activity on top, the method returns right after logout, with no prompt and
            // no route to login.
            if (BaseApplication.getTopActivity() == null) {
                return;
            }
            if (!(BaseApplication.getTopActivity() instanceof AppCompatActivity)) {
                // An activity that is not an AppCompatActivity gets a short toast with the message
                // instead of a dialog, and login is not started.
                Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (dialog != null) {
                // The old listener is removed before dismissing, because the dismissal may
                // complete after the field already points at the new dialog, and that listener
                // would then null it out.
                dialog.setOnDismissListener(null);
                dialog.dismissAllowingStateLoss();
            }
            dialog = new ConfirmDialog();
            dialog.setCancelable(false);
            dialog.setCancelBtnVisible(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TokenExpiredInterceptor.this.dialog = null;
                }
            });
            dialog.setMessage(msg).setConfirmText(BaseApplication.getTopActivity().getString(R.string.token_dialog_confirm)).setConfirmColor(ContextCompat.getColor(AppGlobals.getApplication(), R.color.token_dialog_confirm_color)).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    // NEW_TASK together with CLEAR_TASK starts login in a fresh task, finishing
                    // the activities already stacked.
                    RouterFacade.route("/login/entry")
                            .putExtra("tokenExpiredLogin", true)
                            .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .start();
                }
            });
            // Showing is posted to the main looper because intercept runs on whichever thread
            // executes the call. The top activity is read again inside because it may change
            // before the post runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity topActivity = BaseApplication.getTopActivity();
                    if (topActivity instanceof FragmentActivity) {
                        dialog.show(((FragmentActivity) topActivity).getSupportFragmentManager());
                    } else {
                        // 无法显示弹窗，直接返回登录界面
                        RouterFacade.route("/login/entry")
                                .putExtra("tokenExpiredLogin", true)
                                .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .start();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the dialog falls back to logging out and starting
            // login directly.
            AppGlobals.getAccountProvider().logout();
            RouterFacade.route("/login/entry")
                    .putExtra("tokenExpiredLogin", true)
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        BaseHttpBean baseHttpBean = null;
        ResponseBody body = response.body();
        // With no body nothing below runs, so the response is returned without inspection, even
        // for a 401.
        if (body != null) {
            // Buffers the whole body, then reads a copy of the buffered bytes, leaving the body
            // unread for whoever consumes the response.
            body.source().request(Long.MAX_VALUE);
            String responseBody = body.source().buffer().clone().readString(StandardCharsets.UTF_8);
            try {
                TypeToken<BaseHttpBean> typeToken = new TypeToken<BaseHttpBean>() {
                };
                // A body that is not JSON, or does not fit BaseHttpBean, leaves baseHttpBean null,
                // and the response is then judged by status code alone.
                baseHttpBean = AppGlobals.getGson().fromJson(responseBody, typeToken.getType());
            } catch (Exception e) {
                // ignore
            }
            // A 401 always leads to handleTokenExpired; the error code only picks the text. For
            // example, a 401 with error code 22004 shows the expired tip, and a 401 with no error
            // object shows the invalid tip.
            if (response.code() == 401) {
                Logger.log("接口:" + request.url() + ",,,token过期");
                String msg = AppGlobals.getApplication().getResources().getString(R.string.login_invalid_tip);
                int errorCode = 0;
                if (baseHttpBean != null && null != baseHttpBean.getError()) {
                    errorCode = baseHttpBean.getError().getErrorCode();
                    if (errorCode == 22004) {
                        msg = AppGlobals.getApplication().getResources().getString(R.string.login_expired_tip);
                    } else {
                        msg = AppGlobals.getApplication().getResources().getString(R.string.login_invalid_tip);
                    }
                }
                handleTokenExpired(msg);
            } else {
                // Outside a 401, only the listed error codes end the session. A 200 carrying error
                // code 22007 logs out with the invalid tip, while 22006, or no error, changes
                // nothing.
                int errorCode = 0;
                if (baseHttpBean != null && null != baseHttpBean.getError()) {
                    errorCode = baseHttpBean.getError().getErrorCode();
                }
                String msg = "";
                if (errorCode == 22004) {
                    msg = AppGlobals.getApplication().getResources().getString(R.string.login_expired_tip);
                    handleTokenExpired(msg);
                } else if (errorCode == 22005
                        || errorCode == 22007
                        || errorCode == 22008
                        || errorCode == 22009
                        || errorCode == 22010) {
                    msg = AppGlobals.getApplication().getResources().getString(R.string.login_invalid_tip);
                    handleTokenExpired(msg);
                }
            }
        }
        return response;
    }
}
