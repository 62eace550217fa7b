/*
 * Builds the department contacts URL by replacing "@" in the path with the account's app version,
 * so version 2 gives ".../v2/appcontacts/department". It then requests that URL through
 * ContactService with the current user id and org value.
 */
package module.contacts;

import com.telrolia.module_rtc.api.bean.Contacts;

import app.common.AccountHelper;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.network2.ApiClient;
import api.ContactService;

import io.reactivex.Flowable;

public class DepartmentContactsModel extends EmptyTask {

    public Flowable<Contacts> fetchDepartmentContacts() {
        String epAppVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        String url = AccountHelper.getApiBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", epAppVersion);

        return ApiClient.getInstance().create(ContactService.class)
                .getDepartmentContacts(url, "", AccountHelper.getUserId(), AccountHelper.getOrgValue());
    }
}
