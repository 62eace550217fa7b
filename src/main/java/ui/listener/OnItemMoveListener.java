/*
 * Callback that reports a RefreshLayout moving from a source RefreshState to a target
 * RefreshState.
 */
package ui.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface OnItemMoveListener {
    void onItemMoved(RefreshLayout refreshLayoutArg, RefreshState source, RefreshState target);
}
