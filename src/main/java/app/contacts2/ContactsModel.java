/*
 * Builds the contacts-service requests and reads the signed-in account's selected organisation.
 * Each request method first puts the account provider's app version into a versioned path. It then
 * assembles a JSON body where the call needs one and returns the Flowable from a ContactsApi proxy
 * made by ApiClient, so nothing is sent until a caller subscribes. The two getters parse the
 * provider's selected-organisation JSON and fall back to an empty string.
 */
package app.contacts2;

import app.common.AppGlobals;
import app.common3.EmptyTask;
import api.ContactsApi;
import config.ApiConfig;
import app.network2.ApiClient;

import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.api.bean.CreateAndUpdateGroupResponse;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ContactsModel extends EmptyTask {

    public Flowable<Contacts> getDepartments(String depId) {
        String version = AppGlobals.getAccountProvider().getEpAppVersion() + "";
        // replace runs on the literal path before it is joined to the base URL, so a version of 3
        // yields the base URL plus "/ecloud/api/v3/appcontacts/department"; the base URL itself is
        // never scanned for "@".
        String path = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", version);
        return ApiClient.getInstance().create(ContactsApi.class).getDepartments(path, depId, ApiConfig.getSysId(), ApiConfig.getAppId());
    }

    public Flowable<CreateAndUpdateGroupResponse> updateGroup(String groupId, ChoiceResult choiceResult) {
        String version = AppGlobals.getAccountProvider().getEpAppVersion() + "";
        String path = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/group/update".replace("@", version);
        JSONObject params = new JSONObject();
        // A failure while building the body is only printed, and the request is still sent with
        // whatever keys were put before it; for example, if getUserList returns null the for-each
        // throws and the body holds only groupId.
        try {
            params.put("groupId", groupId);
            JSONArray users = new JSONArray();
            // Only ids are sent: each selected user becomes one userId entry, and an empty
            // selection still produces an empty "users" array.
            for (Contacts.DataBean.UserBean userBean : choiceResult.getUserList()) {
                users.put(userBean.getUserId());
            }
            params.put("users", users);
            JSONArray departments = new JSONArray();
            for (Contacts.DataBean.DepartmentBean departmentBean : choiceResult.getDepartmentList()) {
                departments.put(departmentBean.getDepId());
            }
            params.put("departments", departments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON text, sent with an explicit UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        return ApiClient.getInstance().create(ContactsApi.class).updateGroup(path, requestBody);
    }

    public Flowable<CreateAndUpdateGroupResponse> createGroup(String groupName, ChoiceResult choiceResult) {
        String version = AppGlobals.getAccountProvider().getEpAppVersion() + "";
        String path = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/group/update".replace("@", version);
        // Same body shape as updateGroup, except that groupName takes the place of groupId.
        JSONObject params = new JSONObject();
        try {
            //group name.
            params.put("groupName", groupName);
            JSONArray users = new JSONArray();
            for (Contacts.DataBean.UserBean userBean : choiceResult.getUserList()) {
                users.put(userBean.getUserId());
            }
            params.put("users", users);
            JSONArray departments = new JSONArray();
            for (Contacts.DataBean.DepartmentBean departmentBean : choiceResult.getDepartmentList()) {
                departments.put(departmentBean.getDepId());
            }
            params.put("departments", departments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        return ApiClient.getInstance().create(ContactsApi.class).updateGroup(path, requestBody);
    }

    public String getSelectedUserId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        String userId = "";
        try {
            // optString gives "" when the key is absent, so callers get "" both for a missing
            // userId and for selected-organisation text that fails to parse.
            userId = new JSONObject(accountProvider.getSelectedOrg()).optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public String getSelectedDepId() {
        IAccountProvider accountProvider = AppGlobals.getAccountProvider();
        String depId = "";
        try {
            depId = new JSONObject(accountProvider.getSelectedOrg()).optString("depId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return depId;
    }
}
