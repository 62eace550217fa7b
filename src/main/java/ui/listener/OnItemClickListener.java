/*
 * Callback that receives the RefreshLayout on which an item was clicked.
 */
package ui.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnItemClickListener {
    void onItemClick(RefreshLayout refreshLayoutArg);
}
