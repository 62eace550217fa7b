package ui.listener;

import ui.refresh.RefreshLayoutArg;
import ui.state.ItemState;

public interface OnItemMoveListener {
    /**
     * Reports a move from the source state to the target state.
     */
    void onItemMoved(RefreshLayoutArg refreshLayoutArg, ItemState source, ItemState target);
}
