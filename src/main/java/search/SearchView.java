/*
 * Callbacks the single-type search page implements; of these, SearchPresenter calls the two mode
 * switches, onContactsLoaded with an empty Contacts, and showContent.
 */
package search;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.view.BaseView;

/**
 * 单类搜索页（只搜人员或只搜部门，分页）
 */
public interface SearchView extends BaseView {
    /**
     * 切到按搜索键才搜索
     */
    void switchToActionSearch();

    /**
     * 切到输入即搜索
     */
    void switchToInstantSearch();

    /**
     * 无数据（data 为空）时清空当前结果
     */
    void onContactsLoaded(Contacts contacts);

    void showContent();

    void showError();

    void showResults();

    void hideResults();
}
