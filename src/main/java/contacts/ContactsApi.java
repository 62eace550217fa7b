/*
 * Model for the contacts screen. It builds the department request from the API base address and
 * the account's app version. It reads the department and user IDs from the selected organization's
 * JSON, returning an empty string when a key is missing or parsing fails.
 */
package contacts;

import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.network2.ApiClient;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_contacts.api.bean.Contacts;

import config.ApiConfig;

import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsApi extends EmptyTask {
    public Flowable<Contacts> loadDepartment(String depId) {
        String epAppVersion = AppGlobals.getAccountProvider().getEpAppVersion() + "";
        // The version replaces the @ in the path, so version 2 gives
        // /ecloud/api/v2/appcontacts/department.
        String url = ApiConfig.getApiUrl() + ("/ecloud/api/v@/appcontacts/department").replace("@", epAppVersion);
        // The package-qualified name refers to a different type that shares this class's simple
        // name.
        return ApiClient.getInstance().create(api.ContactsApi.class).getDepartment(
                url,
                depId,
                ApiConfig.getSysId(),
                ApiConfig.getUserId()
        );
    }

    public String getDepId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        JSONObject jsonObject;

        String depId = "";
        try {
            jsonObject = new JSONObject(accountProvider.getSelectedOrg());
            depId = jsonObject.optString("depId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return depId;
    }

    public String getUserId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        String userId = "";
        try {
            JSONObject jsonObject = new JSONObject(accountProvider.getSelectedOrg());
            userId = jsonObject.optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }
}
