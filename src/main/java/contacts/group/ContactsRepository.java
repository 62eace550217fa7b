/*
 * Builds versioned contact-group endpoint URLs and returns API observables for deleting a group
 * and fetching its members. Each URL is the base URL plus a path whose '@' is replaced by the
 * account's app version. For example, version 3 gives /ecloud/api/v3/appcontacts/group/delete
 * after the base URL.
 */
package contacts.group;

import config.ApiConfig;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.network2.ApiClient;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_contacts.api.bean.ContactGroupMember;
import com.telrolia.module_contacts.api.bean.Contacts;

import api.ContactsApi;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ContactsRepository extends EmptyTask {

    public Observable<BaseHttpBean> deleteGroup(String groupId) {
        // Concatenating with an empty string turns the version into text for the '@' placeholder.
        String version = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        String formatUrl = "/ecloud/api/v@/appcontacts/group/delete";
        String getUrl = ApiConfig.getBaseUrl() + formatUrl.replace("@", version);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Both the full URL and the raw group id go straight to the API call.
        return ApiClient.getInstance().create(ContactsApi.class).deleteGroup(getUrl, groupId);
    }

    public Observable<List<Contacts.DataBean.UserBean>> fetchGroupMembers(String groupId) {
        String version = "" + AppGlobals.getAccountProvider().getEpAppVersion();
        String formatUrl = "/ecloud/api/v@/appcontacts/group/check";
        String getUrl = ApiConfig.getBaseUrl() + formatUrl.replace("@", version);

        // Subscribing on the IO scheduler here keeps the network call off the main thread even for
        // a caller that adds no subscribeOn of its own.
        return ApiClient.getInstance().create(ContactsApi.class).getGroupMembers(getUrl, groupId)
                .subscribeOn(Schedulers.io())
                .map(new Function<ContactGroupMember, List<Contacts.DataBean.UserBean>>() {
                    @Override
                    public List<Contacts.DataBean.UserBean> apply(ContactGroupMember contacts) throws Exception {
                        // A null response, null data or empty data all become an empty list, so
                        // subscribers never receive null.
                        if (contacts == null || contacts.getData() == null
                                || contacts.getData().isEmpty()) {
                            return Collections.emptyList();
                        }
                        return contacts.getData();
                    }
                });
    }
}
