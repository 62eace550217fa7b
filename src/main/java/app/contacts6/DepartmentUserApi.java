/*
 * Builds the versioned contact endpoints and returns their requests from ContactService as
 * Flowables.
 */
package app.contacts6;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.network2.ApiClient;

import com.telrolia.module_rtc.api.bean.Person;
import com.telrolia.module_rtc.api.bean.UserList;

import api.ContactService;
import api.ContactUrls;

import io.reactivex.Flowable;

public class DepartmentUserApi extends EmptyTask {
    public Flowable<Person> fetchUsers(String depId) {
        // Each '@' in the path becomes the account's app version, so version 3 gives
        // /ecloud/api/v3/appcontacts/department/user.
        String epAppVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        String url = AccountHelper.getApiBaseUrl() + "/ecloud/api/v@/appcontacts/department/user".replace("@", epAppVersion);
        // Sends the department id, the current user id and the org value; create is called again
        // on every request.
        return ApiClient.getInstance().create(ContactService.class).getPerson(url,
                depId, AccountHelper.getUserId(), AccountHelper.getOrgValue());
    }

    /**
     * 按部门ID获取用户列表
     */
    public Flowable<UserList> fetchDepartments(String depId) {
        String epAppVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        String url = AccountHelper.getApiBaseUrl() + ContactUrls.DEPARTMENTS.replace("@", epAppVersion);
        // Unlike fetchUsers, no org value is sent.
        return ApiClient.getInstance().create(ContactService.class).getDepartments(url,
                depId, AccountHelper.getUserId());
    }
}
