/*
 * View contract for the menu screen that receives the menu list to display.
 */
package workbench.menu;

import app.workbench3.WorkbenchView;

import app.entity.WorkbenchItem;

import java.util.List;

/**
 * 视图层。
 */
public interface MenuView extends WorkbenchView {
    void showMenus(List<WorkbenchItem> menus);
}
