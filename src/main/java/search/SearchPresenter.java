/*
 * This presenter does no loading of its own: EmptyTask is its model, and it only sets the view's
 * search mode or empties its results.
 */
package search;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.common3.EmptyTask;
import app.mvp.BasePresenter;

/**
 * 单类搜索页：applySearchMode 按通讯录 Tab 的 search 配置定下搜索方式（为空或 textChanged 时输入即搜），
 * clearResults 清空已有结果（搜索本身由页面的分页列表完成）。
 */
public class SearchPresenter extends BasePresenter<SearchView, EmptyTask> {

    @Override
    public EmptyTask createModel() {
        return new EmptyTask();
    }

    public void applySearchMode() {
        // The mode comes from the static isInstantSearch of the contact-search presenter in
        // another package.
        if (contactsearch.SearchPresenter.isInstantSearch()) {
            view.switchToInstantSearch();
        } else {
            view.switchToActionSearch();
        }
    }

    public void clearResults() {
        // An empty Contacts makes the view clear its current results before it shows its content
        // again.
        view.onContactsLoaded(new Contacts());
        view.showContent();
    }
}
