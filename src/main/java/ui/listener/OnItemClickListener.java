package ui.listener;

import ui.refresh.RefreshLayoutArg;

public interface OnItemClickListener {
    /**
     * Receives the RefreshLayoutArg of the item that was clicked.
     */
    void onItemClick(RefreshLayoutArg refreshLayoutArg);
}
