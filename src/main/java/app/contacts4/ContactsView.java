/*
 * Screen callbacks that ContactsPresenter uses to show the department list or its empty state.
 */
package app.contacts4;

import java.util.List;
import java.util.Map;

import app.view.BaseView;

public interface ContactsView extends BaseView {
    void showEmpty();

    void showContacts(List<Map<String, Object>> data);

    void showContent();
}
