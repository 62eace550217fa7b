/*
 * Callback that asks, per view, whether swiping and dragging are allowed.
 */
package ui.listener;

import android.view.View;

public interface OnViewCheckListener {
    boolean isSwipeEnabled(View view);

    boolean isDragEnabled(View view);
}
