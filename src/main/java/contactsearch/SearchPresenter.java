/*
 * Runs contact searches for SearchView and chooses whether typing or the search key triggers them.
 * init asks isInstantSearch once, which reads the contacts tab's search setting from the account
 * config, and switches the view accordingly. search keeps the current request in searchDisposable
 * and disposes the previous one before starting, so only the newest answer reaches the view. It
 * also adds each request to disposables. clearSearch cancels the request and hides both the empty
 * state and the list.
 */
package contactsearch;

import android.text.TextUtils;

import com.telrolia.module_contacts.api.bean.Contacts;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ContactsApi;
import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.mvp.BasePresenter;
import app.network2.ApiClient;
import config.ApiConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 通讯录搜索：按关键字搜人员和部门（第 page 页），结果交给 SearchView；
 * 搜索方式取自通讯录 Tab 配置的 search 项（为空或 textChanged 时输入即搜，否则按搜索键才搜）。
 */
public class SearchPresenter extends BasePresenter<SearchView, EmptyTask> {
    public Disposable searchDisposable;

    @Override
    public EmptyTask createModel() {
        return new EmptyTask();
    }

    public void init() {
        if (isInstantSearch()) {
            view.switchToInstantSearch();
        } else {
            view.switchToActionSearch();
        }
    }

    /**
     * 通讯录 Tab（/contacts/entry）配置的 search 为空或为 textChanged 时输入即搜，否则按搜索键才搜
     */
    public static boolean isInstantSearch() {
        // Stays null if the config cannot be parsed or has no contacts tab, so those cases fall
        // back to instant search.
        String search = null;
        try {
            JSONArray tabs = new JSONObject(AppGlobals.getAccountProvider().getConfig()).optJSONArray("mainPageTabs");
            // The first tab whose route matches wins; a missing mainPageTabs array skips the loop.
            for (int i = 0; tabs != null && i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null && "/contacts/entry".equals(tab.optString("route"))) {
                    search = tab.optString("search");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example "textChanged" or no setting gives true, while any other value, such as
        // "submit", gives false.
        return TextUtils.isEmpty(search) || "textChanged".equals(search);
    }

    /**
     * url 为空时用单位的通讯录地址；type 为 users、department 或 all；mode 1（按键搜索）时显示加载框。
     * 关键字为空时不搜索，只清空结果。新的搜索取消还未返回的上一次。
     */
    public void search(String url, String type, String key, int page, int mode) {
        if (TextUtils.isEmpty(key)) {
            clearSearch();
            return;
        }
        // Only null takes the default, and an empty url is used as given. The '@' becomes the app
        // version, so version 3 gives /ecloud/api/v3/appcontacts/department.
        if (url == null) {
            url = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department".replace("@", "" + AppGlobals.getAccountProvider().getEpAppVersion());
        }
        // Cancelling first keeps a slow earlier response from overwriting the newer result.
        disposeSearch();
        if (mode == 1) {
            view.showLoading();
        }
        searchDisposable = ApiClient.getInstance().create(ContactsApi.class)
                .searchContacts(url, ApiConfig.getOrgId(), ApiConfig.getUserId(), type, key, ApiConfig.getPageSize(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    view.hideLoading();
                    view.showListContainer();
                    Contacts.DataBean data = contacts.getData();
                    // Empty means a failure flag, no data, or users and departments both null or
                    // empty; one non-empty list is enough to show results.
                    if (!contacts.isSuccess() || data == null || (isEmpty(data.getUsers()) && isEmpty(data.getDepartments()))) {
                        view.showEmptyResult();
                    } else {
                        view.hideEmptyResult();
                        view.showSearchResult(contacts);
                    }
                }, throwable -> {
                    // An error shows the empty state, not a message.
                    throwable.printStackTrace();
                    view.hideLoading();
                    view.showListContainer();
                    view.showEmptyResult();
                });
        // The same request is tracked twice: in searchDisposable so the next search can cancel it,
        // and in disposables for teardown.
        disposables.add(searchDisposable);
    }

    public void clearSearch() {
        disposeSearch();
        view.hideEmptyResult();
        view.hideListContainer();
    }

    private void disposeSearch() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    private static boolean isEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }
}
