/*
 * Builds the contacts request for one department and returns it as an RxJava Flowable. No thread
 * is chosen here.
 */
package app.contacts4;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.common3.EmptyTask;
import app.common.AppGlobals;
import api.ContactsApi;
import config.ApiConfig;
import app.network2.ApiClient;

import io.reactivex.Flowable;

public class ContactsModel extends EmptyTask {

    public Flowable<Contacts> fetchContacts(String url, String depId) {
        // A null URL falls back to the default department endpoint on the configured base URL.
        if (url == null) {
            String epVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
            // Each '@' in the path is replaced by the account's app version. For example, version
            // 3 gives "/ecloud/api/v3/appcontacts/department".
            url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", epVersion);
        }
        ContactsApi api = ApiClient.getInstance().create(ContactsApi.class);

        // The organisation and user ids are read from ApiConfig every time a call is made.
        return api.getDepartmentContacts(url, depId, ApiConfig.getOrgId(), ApiConfig.getUserId());
    }
}
