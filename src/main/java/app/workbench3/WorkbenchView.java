/*
 * Callbacks the workbench presenter drives on its view: menu dispatch, sub-group navigation,
 * toasts, starting activities, and download progress updates and dismissal.
 */
package app.workbench3;

import android.content.Intent;

import app.view.BaseView;
import app.entity.WorkbenchItem;

public interface WorkbenchView extends BaseView {

    /**
     * 显示菜单
     */
    void showMenu(WorkbenchItem workbenchItem);

    /**
     * 打开二级菜单
     */
    void openSubGroup(WorkbenchItem workbenchItem);

    void dismissProgress();

    void startActivity(Intent intent);

    void showToast(String msg);

    void updateProgress(long progress, long contentLength, boolean completed);
}
