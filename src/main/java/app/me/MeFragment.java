/*
 * Logout dialog with two buttons: logout and close. Logout shows a loading dialog and asks the
 * push service to unregister, with this fragment as the callback. Both onError and onComplete post
 * the same logout step to the main thread, so logout goes on whether or not unregistering
 * succeeds. That step reports to the login log, logs out the account provider if one exists, hides
 * the loading dialog, and opens the main or login entry page, depending on AppConfig.
 */
package app.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_me.R;

import dialog.BaseDialogFragment;
import app.callback.ResultCallback;
import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.LoginLogReporter;
import app.common.RouterExtensionsKt;
import push.PushService;
import app.router.RouterFacade;
import app.thread.ThreadPoolManager;

public class MeFragment extends BaseDialogFragment implements View.OnClickListener, ResultCallback {
    /**
     * Bound to the main looper so that logout, which uses the activity and its loading dialog,
     * runs on the main thread whichever thread the callback comes on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            // Without an activity there is nothing to cast for the loading dialog, so the click is
            // ignored and unregistering never starts.
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).showLoadingDialog();
            // The service is looked up by its route alias on each click, and this fragment
            // receives the result through onError or onComplete.
            PushService pushService = (PushService) RouterFacade.getService(PushService.class).setAlias("/main/pushservice").getService();
            pushService.unregisterPush(this);
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base dialog class handles placing the returned view.
        View view = inflater.inflate(R.layout.dialog_logout, null, false);
        bindClickListeners(view);

        return view;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    private void logout() {
        // The activity may be gone by the time the posted task runs; then the whole step is
        // skipped, including the account logout and navigation.
        if (getActivity() == null) {
            return;
        }

        // The report runs on the shared thread pool, so the main thread does not wait for it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginLogReporter.getInstance().logLogin(0);
            }
        });

        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        // With no account provider registered, the account logout is skipped, but the loading
        // dialog is still hidden and navigation still happens.
        if (accountProvider != null) {
            accountProvider.logout();
        }
        ((BaseActivity) getActivity()).hideLoading();
        // start the entry page in a fresh task, clearing the current one
        if (AppConfig.openMainOnLogout)
            RouterExtensionsKt.withGreenChannel(RouterFacade.route("/main/entry"))
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        else
            RouterFacade.route("/login/entry")
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
    }

    @Override
    public void onError(String msg) {
        // An unregister error is not shown to the user; it leads to the same logout as success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }

    @Override
    public void onComplete() {
        // The same step as onError, so a logout does not depend on whether push unregistering
        // succeeds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }
}
