/*
 * Callback receiving a chosen ChatGroup and a list of selected member ids.
 */
package app.chat.callback;

import java.util.List;

import permissions.ChatGroup;

public interface GroupSelectionCallback {

    void onGroupSelected(ChatGroup group, List<String> selectedMemberIds);

}
