/*
 * Callbacks ContactsPresenter invokes on the main thread to show rows, the empty or content state,
 * and group create or update outcomes.
 */
package app.contacts2;

import app.view.BaseView;

import java.util.List;
import java.util.Map;

public interface ContactsView extends BaseView {
    void showEmpty();

    void showContent();

    void showContacts(List<Map<String, Object>> data);

    void onUpdateGroupFailed();

    void onUpdateGroupSuccess();

    void onCreateGroupFailed();

    void onCreateGroupSuccess();
}
