package app.contacts3

import N0.M_2
import N0.N_2
import O0.c_2
import api.ContactsApi
import app.common.AppGlobals
import app.network2.ApiClient
import com.telrolia.module_contacts.api.bean.Contacts
import config.ApiConfig
import io.reactivex.x_2
import transform.SearchResultTransform

class ContactSearchPagingSource(private val searchInput: String, private val searchType: String) :
    c_2<Int, Map<String, Any>>() {

    private val resultTransform = SearchResultTransform()
    override fun h(loadParams: M_2.a_2<Int>): x_2<M_2.b_2<Int, Map<String, Any>>> {
        // A null key on the first load starts at page 1.
        val pageIndex = loadParams.a() ?: 1
        val versionName = AppGlobals.accountProvider.epAppVersion.toString()
        // The version replaces "@", so a version of 3 gives
        // ".../ecloud/api/v3/appcontacts/department".
        val url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace(
            "@",
            versionName
        )
        return try {
            ApiClient.getInstance().create(ContactsApi::class.java).searchContacts(
                url,
                ApiConfig.getOrgId(),
                ApiConfig.getUserId(),
                searchType,
                searchInput,
                ApiConfig.getPageSize(),
                pageIndex
            )
                .p(Y8.a_2.b())
                .k {
                    val contactsSource = Contacts()
                    return@k x_2.h(contactsSource)
                }
                .j(E8.a_2.a())
                .i {
                    val paging = it.paging
                    // There is no previous key on page 1. On page 3 the previous key is 2.
                    val prePage = if (pageIndex > 1) pageIndex - 1 else null
                    // The next key is computed from the requested page, not from the server's
                    // pageIndex. With pageIndex 2 and totalPage 5 the next key is 3. There is no
                    // next key when paging is missing, when the server's pageIndex equals
                    // totalPage, or when totalPage is 0.
                    val nextPage = if (paging != null && paging.pageIndex != paging.totalPage) {
                        if (paging.totalPage != 0) {
                            pageIndex + 1
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    val contactsData = it.data
                    if (contactsData != null) {
                        // An empty user list is returned as an error result rather than an empty
                        // page, so no further pages are requested after it.
                        if (contactsData.users == null || contactsData.users.isEmpty()) {
                            M_2.b_2.a_2(
                                throwable = Throwable(
                                    message = "人员选择搜索结果为空！",
                                )
                            )
                        } else {
                            M_2.b_2.b_3(
                                nextKey = nextPage,
                                prevKey = prePage,
                                data = resultTransform.convert(
                                    searchType,
                                    contactsData.users,
                                    contactsData.departments,
                                ),
                            )
                        }
                    } else {
                        M_2.b_2.a_2(throwable = Throwable(message = "人员选择搜索接口请求失败！"))
                    }
                }
        } catch (e: Exception) {
            // A throw while building the request becomes a single error result instead of
            // propagating to the caller.
            e.printStackTrace()
            x_2.h(
                M_2.b_2.a_2(
                    throwable = Throwable(
                        message = "通讯录搜索出现错误！",
                    )
                )
            )
        }
    }

    override fun c(state: N_2<Int, Map<String, Any>>): Int? {
        return null
    }
}
