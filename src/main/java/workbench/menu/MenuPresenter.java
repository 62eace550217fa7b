package workbench.menu;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.h_2;

import app.workbench3.WorkbenchPresenter;

import app.workbench.WorkbenchItem;

import java.util.List;

public class MenuPresenter extends WorkbenchPresenter<MenuView, MenuRepository> {

    public void loadMenus(WorkbenchItem parentMenu) {
        // Loads child menus of parentMenu and hands the result to the view.
        h_2.w(parentMenu).R(Y8.a_2.b())
                .I()
                .x(new Function<WorkbenchItem, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(WorkbenchItem workbenchItem) throws Exception {
                        // The item's appId goes in the orgId position.
                        return model.queryMenuList(workbenchItem.menuId,workbenchItem.menuName, workbenchItem.parentId, workbenchItem.appId);
                    }
                })
                .I()
                .y(E8.a_2.a())
                .M(new Consumer<List<WorkbenchItem>>() {
                    @Override
                    public void accept(List<WorkbenchItem> workbenchItems) throws Exception {
                        view.showMenus(workbenchItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are printed only; showMenus is not called, so the list keeps its
                        // previous items.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public MenuRepository createModel() {
        return new MenuRepository();
    }
}
