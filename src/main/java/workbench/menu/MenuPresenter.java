/*
 * Loads the child menus of a parent menu on a background thread and delivers them to the view on
 * the main thread. createModel supplies the MenuRepository, and its queryMenuList runs the query.
 * A failure only prints a stack trace, so the view keeps what it already shows.
 */
package workbench.menu;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.workbench3.WorkbenchPresenter;

import app.entity.WorkbenchItem;

import java.util.List;

public class MenuPresenter extends WorkbenchPresenter<MenuView, MenuRepository> {

    public void loadMenus(WorkbenchItem parentMenu) {
        // subscribeOn moves the just-map chain onto an IO thread, so the query does not run on the
        // caller's thread. With a single item, the back-pressure drops have nothing to discard.
        Flowable.just(parentMenu).subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .map(new Function<WorkbenchItem, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(WorkbenchItem workbenchItem) throws Exception {
                        // The query uses the parent's appId, id, orgCode and orgName.
                        return dataModel.queryMenuList(workbenchItem.appId, workbenchItem.id, workbenchItem.orgCode, workbenchItem.orgName);
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<WorkbenchItem>>() {
                    @Override
                    public void accept(List<WorkbenchItem> workbenchItems) throws Exception {
                        view.showMenus(workbenchItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public MenuRepository createModel() {
        return new MenuRepository();
    }
}
