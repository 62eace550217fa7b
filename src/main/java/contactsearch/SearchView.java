/*
 * Driven by SearchPresenter: one choice of search mode at start, then a result or the empty state.
 * The list container is shown on every answer and hidden on clear.
 */
package contactsearch;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.view.BaseView;

/**
 * 通讯录搜索页（人员、部门各显示前几项）
 */
public interface SearchView extends BaseView {
    /**
     * 输入即搜索
     */
    void switchToInstantSearch();

    /**
     * 点软键盘的搜索键才搜索
     */
    void switchToActionSearch();

    void showSearchResult(Contacts contacts);

    void showEmptyResult();

    void hideEmptyResult();

    void showListContainer();

    void hideListContainer();
}
