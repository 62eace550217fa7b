/*
 * Loads pages of contact search results for the Paging library by calling the versioned department
 * search endpoint with the search text and type. Each load asks for one page, with page 1 used
 * when there is no key. The request runs on the io scheduler, and any error from it is replaced by
 * an empty Contacts. On the main thread, the reply becomes a Page of rows converted by
 * SearchResultTransform, with previous and next keys, or an Error result.
 */
package app.contacts3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import paging.rx.PagingSourceBase
import api.ContactsApi
import app.common.AppGlobals
import app.network2.ApiClient
import com.telrolia.module_contacts.api.bean.Contacts
import config.ApiConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import transform.SearchResultTransform

class ContactSearchPagingSource(private val searchInput: String, private val searchType: String) :
    PagingSourceBase<Int, Map<String, @JvmSuppressWildcards Any>>() {

    private val resultTransform = SearchResultTransform()
    override fun loadSingle2(loadParams: PagingSource.LoadParams<Int>): Single<PagingSource.LoadResult<Int, Map<String, Any>>> {
        // The first load has no key, so it asks for page 1.
        val pageIndex = loadParams.key ?: 1
        val versionName = AppGlobals.accountProvider.epAppVersion.toString()
        // Each "@" in the path becomes the app version, so version 3 gives
        // "/ecloud/api/v3/appcontacts/department".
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
                .subscribeOn(Schedulers.io())
                .onErrorReturn {
                    // A failed request still flows into map. What the result then holds depends on
                    // the defaults of an empty Contacts.
                    val contactsSource = Contacts()
                    return@onErrorReturn contactsSource
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    val paging = it.paging
                    // Page 1 has no previous key; page 3 gets 2.
                    val prePage = if (pageIndex > 1) pageIndex - 1 else null
                    // The next key is built from the requested page, not the server's pageIndex.
                    // If the server reports page 2 of 5, the next key is 3. Page 5 of 5, a
                    // totalPage of 0 or missing paging info all end paging.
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
                        // No rows of the searched type is returned as an error result rather than
                        // an empty page, so no further pages are requested after it.
                        val rows = resultTransform.convert(searchType, contactsData.users, contactsData.departments)
                        if (rows.isEmpty()) {
                            PagingSource.LoadResult.Error(
                                throwable = Throwable(
                                    message = "人员选择搜索结果为空！",
                                )
                            )
                        } else {
                            PagingSource.LoadResult.Page(
                                nextKey = nextPage,
                                prevKey = prePage,
                                data = rows,
                            )
                        }
                    } else {
                        // A reply with no data ends this load as an error, not as an empty page.
                        PagingSource.LoadResult.Error(throwable = Throwable(message = "人员选择搜索接口请求失败！"))
                    }
                }
        } catch (e: Exception) {
            // Only exceptions thrown while the Single is being built land here. Errors emitted
            // later are handled by onErrorReturn.
            e.printStackTrace()
            Single.just(
                PagingSource.LoadResult.Error(
                    throwable = Throwable(
                        message = "通讯录搜索出现错误！",
                    )
                )
            )
        }
    }

    /**
     * No refresh key is given, so a refresh reloads from whatever initial key the Pager passes.
     * With no key, that is page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Map<String, Any>>): Int? {
        return null
    }
}
