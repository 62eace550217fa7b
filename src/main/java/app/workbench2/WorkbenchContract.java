/*
 * View callbacks the workbench presenter drives: menu display, empty state, refresh outcome and
 * whether badge counts are merged.
 */
package app.workbench2;

import app.menu.MenuRepository;
import app.workbench3.WorkbenchView;

import java.util.List;

public interface WorkbenchContract extends WorkbenchView {
    void showMenus(List<MenuRepository.MenuGroup> menuGroups);

    void showEmpty();

    void onLoadSuccess();

    boolean isBadgeEnabled();

    void onLoadFail();
}
