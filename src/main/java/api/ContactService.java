/*
 * Retrofit GET calls on URLs the caller builds. Each call sends userId beside the department or
 * person it asks for and returns a Flowable.
 */
package api;

import com.telrolia.module_rtc.api.bean.Contacts;
import com.telrolia.module_rtc.api.bean.Person;
import com.telrolia.module_rtc.api.bean.UserList;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 视频通话所用的通讯录接口（单位服务 .../appcontacts/department、.../department/user 与 .../department/users，见 ContactsApi）
 */
public interface ContactService {
    /**
     * Only this call also sends orgCode.
     */
    @GET
    Flowable<Contacts> getDepartmentContacts(@Url String url, @Query("depId") String depId, @Query("userId") String userId,
                                             @Query("orgCode") String orgCode);

    @GET
    Flowable<UserList> getDepartments(@Url String url, @Query("depId") String depId, @Query("userId") String userId);

    /**
     * Asks for one person by personId, scoped by orgId.
     */
    @GET
    Flowable<Person> getPerson(@Url String url, @Query("personId") String personId, @Query("userId") String userId,
                               @Query("orgId") String orgId);
}
