/*
 * Callbacks through which WorkbenchPresenter hands grid data, update decisions and error states to
 * the screen.
 */
package app.workbench;

import app.view.BaseView;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.module_me.api.bean.MineWorkbench;

import java.util.List;

/**
 * In showUpdate, prompt is true only when the user's org code occurs in the update's whitelist;
 * every other shown update passes false.
 */
public interface WorkbenchView extends BaseView {

    /**
     * 展示宫格
     */
    void showWorkbench(List<MineWorkbench.DataBean> data);

    /**
     * 展示更新信息
     */
    void showUpdate(UpdateInfo updateInfo, boolean prompt);

    /**
     * 无更新
     */
    void showNoUpdate();

    /**
     * 展示宫格功能被禁用
     */
    void showStatusError();

    /**
     * 展示下载安装包错误
     */
    void showDownloadError();

    /**
     * 展示Android项目参数缺失
     */
    void showParamError();

    /**
     * 展示路由跳转出错
     */
    void showRouteError();

}
