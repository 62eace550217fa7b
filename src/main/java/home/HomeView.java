/*
 * Screen contract that HomePresenter drives: route-keyed badge counts, tab insertion, opening
 * workspaces and notifications, log flags, and showing the login prompt, call entry, update offer
 * and config.
 */
package home;

import android.os.Bundle;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.EPConfigBean;

import org.json.JSONObject;

import app.view.BaseView;

public interface HomeView extends BaseView {
    void updateBadge(String route, String tag, int count);

    void openWorkspace(String sysId, Bundle bundle);

    void openNotification(String route, Bundle bundle);

    void addTab(EPConfigBean.MainPageTabsBean mainPageTabsBean);

    void setLogFlags(boolean isDeveloper, boolean isLogEnable);

    void showLoginPrompt();

    void showCallKit();

    void showUpdate(UpdateInfo data);

    void showConfig(JSONObject config);
}
