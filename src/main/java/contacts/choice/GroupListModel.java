/*
 * Builds the group-list endpoint URL from the base URL and the account's app version and returns
 * the API call as an Observable.
 */
package contacts.choice;

import com.telrolia.module_contacts.api.bean.ContactGroupResponse;

import api.ContactsApi;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import config.ApiConfig;
import app.network2.ApiClient;
import io.reactivex.Observable;

public class GroupListModel extends EmptyTask {

    public Observable<ContactGroupResponse> fetchGroups() {
        String appVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        // Every @ in the path becomes the version, so version 2 gives
        // /ecloud/api/v2/appcontacts/group/list.
        String url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/group/list".replace("@", appVersion);
        return ApiClient.getInstance().create(ContactsApi.class).getContactGroups(url);
    }
}
