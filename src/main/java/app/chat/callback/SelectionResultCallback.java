/*
 * Callback reporting a selection change: an isGroup flag plus selected group and member ids.
 */
package app.chat.callback;

import java.util.List;

public interface SelectionResultCallback {

    void onSelectionChanged(boolean isGroup, List<String> selectedGroupIds, List<String> selectedMemberIds);

}
