package launch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONObject;

import app.common.AppGlobals;
import app.common.TokenManager;
import app.mvp.Destroyable;
import app.thread.ThreadPoolManager;
import app.util.PreferenceUtil;

/**
 * Splash logic: shows the organisation's splash image, then sends the user on: to the privacy
 * dialog, the main screen when a session is stored, or the login screen.
 */
public class SplashPresenter implements Destroyable {
    public SplashView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void attachView(SplashView view) {
        this.view = view;
    }

    public void start() {
        if (view != null) {
            view.hideErrorViews();
        }
    }

    /**
     * The splash image is the one LoginManager downloaded from the organisation config
     * (splashPage.backgroundImageUrl). A stored session routes on with autoLogin.
     */
    public void loadData() {
        if (view == null) {
            return;
        }
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        boolean isLogin = accountProvider != null && accountProvider.isLogin();
        if (isLogin) {
            String imageUrl = getSplashImageUrl(accountProvider.getConfig());
            if (!TextUtils.isEmpty(imageUrl)) {
                view.loadSplashImage(imageUrl);
            }
        }
        view.checkLoginAndRoute(isLogin);
    }

    public static String getSplashImageUrl(String config) {
        try {
            JSONObject splashPage = new JSONObject(config).optJSONObject("splashPage");
            return splashPage == null ? "" : splashPage.optString("backgroundImageUrl");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isPolicyAgreed() {
        return AppGlobals.isPolicyAgreed(AppGlobals.getApplication());
    }

    public void setPolicyAgreed(boolean agreed) {
        PreferenceUtil.put(AppGlobals.getApplication(), "login_is_agree_policy", agreed);
    }

    /**
     * Checks the stored token off the main thread (TokenManager refreshes it when it can); a
     * session whose refresh token has expired too is logged out and sent to login.
     */
    public void routeToMain() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int type;
                try {
                    type = TokenManager.getInstance().resolveToken().getType();
                } catch (Exception e) {
                    type = 0;
                }
                final boolean expired = type == 2;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        if (expired) {
                            view.logoutAndRoute();
                        } else {
                            view.routeToMainEntry();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        view = null;
    }
}
