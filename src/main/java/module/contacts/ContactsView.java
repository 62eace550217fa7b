/*
 * Callbacks the presenter uses to report loading, results and the empty state to the contacts
 * screen.
 */
package module.contacts;

import java.util.List;
import java.util.Map;

import app.view.BaseView;

public interface ContactsView extends BaseView {

    void showEmpty();

    void showContacts(List<Map<String, Object>> data);

    void showRecyclerView();

    void startLoading();

    void finishLoading();
}
