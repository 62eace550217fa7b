/*
 * Callbacks the group presenter uses to show loaded groups or an empty state.
 */
package contacts.choice;

import com.telrolia.module_contacts.bean.GroupChoiceData;

import java.util.List;

import app.view.BaseView;

public interface GroupChoiceView extends BaseView {

    void showGroups(List<GroupChoiceData> groups);

    void showEmpty();
}
