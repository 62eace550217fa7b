package listener;

import com.telrolia.ecloud.widget.BottomBar;

/**
 * Told which tab of a BottomBar was checked, by the tab's view id.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(BottomBar bottomBar, int checkedId);
}
