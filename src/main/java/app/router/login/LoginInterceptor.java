/*
 * Passes each navigation through optional path rewriting and a login check before letting it
 * continue. Registered PathResolvers are tried in order and the first non-empty result becomes the
 * redirect; requests flagged as green channel, or whose first matching route type isn't 0 or 1,
 * continue untouched. A request for "/login/entry" is sent to the configured login route when one
 * is set, and any other navigation made while an account provider reports no login is redirected
 * there, or to "/login/entry". Every branch calls onContinue exactly once.
 */
package app.router.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.didi.drouter.router.IRouterInterceptor;
import com.didi.drouter.router.Request;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import app.common.AppConfig;
import app.common.AppGlobals;

import java.util.Iterator;
import java.util.List;

import log.Logger;

import app.router.PathResolver;

import app.router.RouterFacade;

import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;

public class LoginInterceptor implements IRouterInterceptor {
    @Override
    @SuppressLint("RestrictedApi")
    public void handle(Request request) {
        //需要重新解析路由
        String realPath = request.getUri().toString();
        // Only the first resolver with a non-empty result applies; later ones aren't asked.
        for (PathResolver pathResolver : (List<PathResolver>) RouterFacade.getService(PathResolver.class).getAllService()) {
            String resolvedPath = pathResolver.resolve(realPath, request);
            if (!TextUtils.isEmpty(resolvedPath)) {
                request.setRedirect(resolvedPath);
                realPath = resolvedPath;
                break;
            }
        }

        //判断是否需要登录
        boolean greenChannel = request.getExtra().getBoolean("dRouterGreenChannel", false);
        boolean isNaviCall = false;
        //只看第一个匹配的路由类型
        Iterator<RouterMeta> iterator = RouterStore.getRouterMetas(request.getUri()).iterator();
        if (iterator.hasNext()) {
            RouterMeta entry = iterator.next();
            if (entry.getRouterType() == 1 || entry.getRouterType() == 0) {
                isNaviCall = true;
            }
        }

        if (greenChannel || !isNaviCall) {
            request.getInterceptor().onContinue();
            return;
        }

        // Compared with the resolved path, so a resolver that rewrites to "/login/entry" also
        // takes this branch.
        if ("/login/entry".equals(realPath)) {//避免死循环
            if (!TextUtils.isEmpty(AppConfig.loginRoute)) {
                request.setRedirect(AppConfig.loginRoute);
            }
            request.getInterceptor().onContinue();
            return;
        }

        //获取登录提供者
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        // A missing account provider lets the request through as if logged in.
        if (accountProvider != null && !accountProvider.isLogin()) {
            if (!TextUtils.isEmpty(AppConfig.loginRoute)) {
                request.setRedirect(AppConfig.loginRoute);
            } else {
                request.setRedirect("/login/entry");
            }
            Logger.warn("当前未登录，路由地址已替换为登录页路由:" + request.getUri());
            request.getInterceptor().onContinue();
        } else {
            request.getInterceptor().onContinue();
        }
    }
}
