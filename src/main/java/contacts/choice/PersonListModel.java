/*
 * Builds the department contacts request and reads the starting department id and current user id
 * from the account's selected organization, which is stored as a JSON string.
 */
package contacts.choice;

import com.telrolia.module_contacts.api.bean.Contacts;

import api.ContactsApi;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import config.ApiConfig;
import app.network2.ApiClient;
import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;

public class PersonListModel extends EmptyTask {
    /**
     * 获取部门列表
     */
    public Flowable<Contacts> fetchContacts(String deptId) {
        String appVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        // @ becomes the app version, so version 3 gives /ecloud/api/v3/appcontacts/department; the
        // department id, token and app id go in as separate arguments.
        String url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", appVersion);
        return ApiClient.getInstance().create(ContactsApi.class).getContacts(url,
                deptId,
                ApiConfig.getToken(),
                ApiConfig.getAppId());
    }

    public String getSelectedOrgDepId() {
        IAccountProvider iAccountProvider = AppGlobals.getAccountProvider();
        String selectedOrg = iAccountProvider.getSelectedOrg();
        String depId = "";
        try {
            JSONObject json = new JSONObject(selectedOrg);
            // optString gives an empty string when depId is absent, and a JSONException also
            // leaves depId empty.
            depId = json.optString("depId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return depId;
    }

    public String getSelectedOrgUserId() {
        IAccountProvider iAccountProvider = AppGlobals.getAccountProvider();
        String userId = "";
        try {
            String selectedOrg = iAccountProvider.getSelectedOrg();
            JSONObject jsonObject = new JSONObject(selectedOrg);
            userId = jsonObject.optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }
}
