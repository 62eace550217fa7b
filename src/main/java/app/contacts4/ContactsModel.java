package app.contacts4;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.common3.EmptyTask;
import app.common.AppGlobals;
import contactsapi.ContactsApi;
import contactsconfig.ApiConfig;
import app.network2.ApiClient;

import io.reactivex.h_2;

public class ContactsModel extends EmptyTask {

    public h_2<Contacts> fetchContacts(String url, String depId) {
        if (url == null) {
            String epVersion = "" + AppGlobals.getAccountProvider().getEpAppVersion();
            url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", epVersion);
        }
        ContactsApi api = ApiClient.getInstance().create2(ContactsApi.class);

        return api.getDepartmentContacts(url, depId, ApiConfig.getOrgId(), ApiConfig.getUserId());
    }
}
