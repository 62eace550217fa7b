/*
 * Declares the push service contract: one setup call with no arguments and five calls that each
 * take a ResultCallback, through which the outcome is reported.
 */
package push;

import app.callback.ResultCallback;

/**
 * 推送服务（路由服务别名 /main/pushservice）。
 * init 在主页面确认当前单位后注册推送并同步别名；其余方法在退出登录、注销账号前解除本机的推送别名，
 * 结果经回调告知（成功 onComplete，失败 onError），调用方两种结果下都继续退出。
 * bind、register、unregisterPush、registerCallback 是同一解绑操作（unbindPush）的别名。
 */
public interface PushService {
    void init();

    void unbindPush(ResultCallback callback);

    void unregisterPush(ResultCallback callback);

    void bind(ResultCallback callback);

    void register(ResultCallback callback);

    void registerCallback(ResultCallback callback);
}
