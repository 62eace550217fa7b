/*
 * Screen contract for showing contact rows, the empty state or the content.
 */
package contacts;

import app.view.BaseView;

import java.util.List;
import java.util.Map;

public interface ContactsView extends BaseView {
    void showItems(List<Map<String, Object>> data);

    void showEmpty();

    void showContent();
}
