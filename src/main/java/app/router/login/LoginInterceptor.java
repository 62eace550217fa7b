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

import resolver.PathResolver;

import app.router.RouterFacade;

import store.RouteEntry;
import store.RouteTable;

/**
 * Resolves the path again, then lets green-channel requests and requests whose first matching
 * route has kind 0 or 1 through unchanged. All others go to the login route when an account
 * provider reports no login.
 */
public class LoginInterceptor implements IRouterInterceptor {
    @Override
    @SuppressLint("RestrictedApi")
    public void handle(Request request) {
        //需要重新解析路由
        String realPath = request.o().toString();
        // The first resolver that returns a non-empty path wins, and later resolvers are not
        // asked.
        for (PathResolver pathResolver : (List<PathResolver>) RouterFacade.getService(PathResolver.class).getAll()) {
            String resolvedPath = pathResolver.resolve(realPath, request);
            if (!TextUtils.isEmpty(resolvedPath)) {
                request.p(resolvedPath);
                realPath = resolvedPath;
                break;
            }
        }

        //判断是否需要登录
        boolean greenChannel = request.a().getBoolean("dRouterGreenChannel", false);
        boolean isNaviCall = false;
        //只看第一个匹配的路由类型
        Iterator<RouteEntry> iterator = RouteTable.find(request.o()).iterator();
        if (iterator.hasNext()) {
            RouteEntry entry = iterator.next();
            if (entry.getKind() == 1 || entry.getKind() == 0) {
                isNaviCall = true;
            }
        }

        if (greenChannel || !isNaviCall) {
            request.m().a();
            return;
        }

        // The login entry path is never checked for login, so redirecting to it cannot loop. It is
        // swapped for AppConfig.loginRoute when that is set.
        if ("/login/entry".equals(realPath)) {//避免死循环
            if (!TextUtils.isEmpty(AppConfig.loginRoute)) {
                request.p(AppConfig.loginRoute);
            }
            request.m().a();
            return;
        }

        //获取登录提供者
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        // With no account provider, no login check happens and the request continues unchanged.
        if (accountProvider != null && !accountProvider.isLogin()) {
            if (!TextUtils.isEmpty(AppConfig.loginRoute)) {
                request.p(AppConfig.loginRoute);
            } else {
                request.p("/login/entry");
            }
            Logger.warn("当前未登录，路由地址已替换为登录页路由:" + request.o());
            request.m().a();
        } else {
            request.m().a();
        }
    }
}
