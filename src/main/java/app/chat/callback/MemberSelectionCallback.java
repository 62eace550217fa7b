/*
 * Callback receiving a chosen ChatMember and a list of selected group ids.
 */
package app.chat.callback;

import java.util.List;

import permissions.ChatMember;

public interface MemberSelectionCallback {

    void onMemberSelected(ChatMember member, List<String> selectedGroupIds);

}
