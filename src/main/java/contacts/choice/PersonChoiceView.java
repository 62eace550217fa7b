/*
 * Callbacks through which the person presenter delivers rows and switches between list and empty
 * view.
 */
package contacts.choice;

import java.util.List;
import java.util.Map;

import app.view.BaseView;

public interface PersonChoiceView extends BaseView {
    void showItems(List<Map<String, Object>> items);

    void showEmpty();

    void showList();
}
