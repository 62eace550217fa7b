/*
 * Retrofit declarations for the contacts screens. Every call takes an absolute URL built by the
 * caller, and the identifying query parameters differ per call: orgId, sysId, appId, userId or a
 * token. Return types differ too. Most calls are Flowable and the search is a Single. The group
 * list, member and delete calls are Observable, while the group update is Flowable. Callers
 * therefore subscribe to each in its own type.
 */
package api;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_contacts.api.bean.ContactGroupMember;
import com.telrolia.module_contacts.api.bean.ContactGroupResponse;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.api.bean.CreateAndUpdateGroupResponse;
import com.telrolia.module_contacts.api.bean.DepUserListResponse;
import com.telrolia.module_contacts.api.bean.Person;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 通讯录接口（单位服务，地址由调用方拼好，"@" 已换成单位应用版本）。均为 BaseHttpBean 外壳。
 * <pre>
 *   GET  .../appcontacts/department        部门下的部门与人员（depId 为空时为顶层）；带 searchInput 时为搜索
 *        （searchType users|department|all，pageSize，pageIndex）-> Contacts {data, paging}
 *   GET  .../appcontacts/department/user   personId -> Person
 *   POST .../appcontacts/department/userlists {userId, depIds[]} -> DepUserListResponse（含下级部门人员）
 *   GET  .../appcontacts/group/list        当前用户的群组
 *   GET  .../appcontacts/group/check       groupId -> 成员
 *   POST .../appcontacts/group/delete      groupId
 *   POST .../appcontacts/group/update      {groupId, users[], departments[]} 修改成员；无 groupId、带 groupName 时创建
 * </pre>
 */
public interface ContactsApi {
    /**
     * Scopes the person by both orgId and sysId.
     */
    @GET
    Flowable<Person> getPerson(@Url String url, @Query("personId") String personId, @Query("orgId") String orgId,
                               @Query("sysId") String sysId);

    /**
     * Returns one page of results. Retrofit leaves a null string query out of the URL, but the int
     * paging values are always sent.
     */
    @GET
    Single<Contacts> searchContacts(@Url String url, @Query("orgId") String orgId, @Query("userId") String userId,
                                    @Query("searchType") String searchType, @Query("searchInput") String searchInput,
                                    @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Sends the body the caller built as it is; no content type is set here.
     */
    @POST
    Flowable<DepUserListResponse> getDepUserList(@Url String url, @Body RequestBody body);

    /**
     * Sends sysId and appId; by contrast, getDepartment sends sysId with userId, and
     * getDepartmentContacts sends orgId with userId.
     */
    @GET
    Flowable<Contacts> getDepartments(@Url String url, @Query("depId") String depId, @Query("sysId") String sysId,
                                      @Query("appId") String appId);

    /**
     * The same call serves both creating and editing a group; which one happens depends only on
     * the fields in the body.
     */
    @POST
    Flowable<CreateAndUpdateGroupResponse> updateGroup(@Url String url, @Body RequestBody body);

    @GET
    Flowable<Contacts> getDepartmentContacts(@Url String url, @Query("depId") String depId, @Query("orgId") String orgId,
                                             @Query("userId") String userId);

    @GET
    Flowable<Contacts> getDepartment(@Url String url, @Query("depId") String depId, @Query("sysId") String sysId,
                                     @Query("userId") String userId);

    /**
     * A POST that carries groupId in the query string and sends no body.
     */
    @POST
    Observable<BaseHttpBean> deleteGroup(@Url String url, @Query("groupId") String groupId);

    @GET
    Observable<ContactGroupMember> getGroupMembers(@Url String url, @Query("groupId") String groupId);

    /**
     * Sends the token as a query parameter beside depId and appId.
     */
    @GET
    Flowable<Contacts> getContacts(@Url String url, @Query("depId") String depId, @Query("token") String token,
                                   @Query("appId") String appId);

    /**
     * Only the URL is passed; nothing in the call itself names the user.
     */
    @GET
    Observable<ContactGroupResponse> getContactGroups(@Url String url);
}
