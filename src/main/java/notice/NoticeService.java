package notice;

import io.reactivex.disposables.Disposable;

/**
 * 通知服务（路由服务别名 /notification/noticeservice）：未读数、定时拉取新通知、打开推送来的通知。
 */
public interface NoticeService {
    /**
     * 未读通知数，在工作线程调用
     */
    int getUnreadCount();

    /**
     * 开始定时拉取新通知，返回的 Disposable 停止拉取
     */
    Disposable start();

    /**
     * 打开最近一次点击的推送（PushHelper.pushExtra）所指的通知
     */
    void openNotice();
}
