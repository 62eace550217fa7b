package api;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import io.reactivex.Flowable;
import retrofit2.http.DELETE;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Account deletion on the central server ({serverUrl}/ecloud/api/v1/contacts/user): the user
 * leaves the organisation.
 */
public interface ContactApi {
    @DELETE
    Flowable<BaseHttpBean> deleteUser(@Url String url, @Query("userId") String userId, @Query("sysId") String sysId);
}
