/*
 * Loads workbench menus in two phases and keeps badge counts current, pushing the results to a
 * WorkbenchContract view. loadMenus first shows any locally stored groups, then fetches the remote
 * list, merges badge counts into it when enabled, stores it through the model and re-reads the
 * stored groups to show them. loadBadges re-applies badge counts to the stored items without
 * fetching the menu list again. Both pipelines do database and network work on io threads and
 * touch the view only on the main thread. Each pipeline keeps its own Disposable, so a new call
 * cancels the previous run, and onDestroy disposes both.
 */
package app.workbench2;

import app.badge.BadgeService;
import app.common.AppGlobals;
import app.entity.WorkbenchItem;
import app.menu.MenuRepository;
import app.network3.ErrorHandler;

import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class WorkbenchPresenter extends app.workbench3.WorkbenchPresenter<WorkbenchContract, WorkbenchModel> {
    // Carries the flattened menu items from one stream stage to the next
    public static class BadgeHolder {
        /**
         * Written in the flatMap stage and read by the map after it within the same run;
         * loadBadges creates a new holder for each call.
         */
        public List<WorkbenchItem> badges;
    }

    /**
     * Handle to the current loadMenus run; it is disposed before a new run starts, so refreshes do
     * not overlap.
     */
    public Disposable menuDisposable;
    /**
     * Handle for loadBadges. It is not added to disposables, so onDestroy disposes it directly.
     */
    public Disposable badgeDisposable;

    public void loadMenus() {

        if (menuDisposable != null && !menuDisposable.isDisposed()) {
            menuDisposable.dispose();
        }
        menuDisposable = Flowable.create(new FlowableOnSubscribe<List<MenuRepository.MenuGroup>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<MenuRepository.MenuGroup>> e) throws Exception {
                        // Reads the stored groups for the current org on an io thread, because of
                        // the subscribeOn below.
                        e.onNext(dataModel.loadLocalMenus());
                    }
                }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<MenuRepository.MenuGroup>, List<MenuRepository.MenuGroup>>() {
                    @Override
                    public List<MenuRepository.MenuGroup> apply(List<MenuRepository.MenuGroup> menuGroups) {
                        // Stored groups are shown at once, so the screen is filled before the
                        // network answers. An empty local list leaves the view alone, and the
                        // final subscriber decides between the empty state and content.
                        if (menuGroups.size() != 0) {
                            view.showMenus(menuGroups);
                        }
                        return menuGroups;
                    }
                })
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<MenuRepository.MenuGroup>, Publisher<WorkBenchMenuBean>>() {
                    @Override
                    public Publisher<WorkBenchMenuBean> apply(List<MenuRepository.MenuGroup> menuGroups) {
                        // The local list only triggers this step; whatever it contained, one
                        // remote fetch follows.
                        return fetchMenus();
                    }
                })
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(Schedulers.io())
                .map(new Function<WorkBenchMenuBean, List<MenuRepository.MenuGroup>>() {
                    @Override
                    public List<MenuRepository.MenuGroup> apply(WorkBenchMenuBean bean) {
                        // The remote result replaces the stored menus, and the groups are re-read
                        // from the repository, so the view receives the grouped, stored form
                        // rather than the raw response.
                        dataModel.convertMenus(bean);
                        return dataModel.loadLocalMenus();
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MenuRepository.MenuGroup>>() {
                    @Override
                    public void accept(List<MenuRepository.MenuGroup> menuGroups) {
                        // Ends the pull-to-refresh before choosing between the empty state and
                        // content.
                        view.onLoadSuccess();
                        if (menuGroups.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.showMenus(menuGroups);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the local read, the fetch, the conversion or the save
                        // ends here and marks the refresh as failed.
                        view.onLoadFail();
                        throwable.printStackTrace();
                    }
                });
        // Also tracked in the inherited container, so it is disposed together with the other
        // subscriptions.
        disposables.add(menuDisposable);
    }

    @Override
    public WorkbenchModel createModel() {
        return new WorkbenchModel();
    }

    /**
     * 获取远程菜单数据
     */
    public final Flowable<WorkBenchMenuBean> fetchMenus() {
        // Requests the remote menus on io, and each response passes through applyBadgeCounts
        // before it reaches loadMenus.
        return dataModel.loadRemoteMenus()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<WorkBenchMenuBean, Publisher<? extends WorkBenchMenuBean>>() {
                    @Override
                    public Publisher<? extends WorkBenchMenuBean> apply(WorkBenchMenuBean menu) {
                        return applyBadgeCounts(menu);
                    }
                });
    }

    /**
     * 应用角标
     */
    public final Publisher<WorkBenchMenuBean> applyBadgeCounts(final WorkBenchMenuBean menu) {
        // Badge counts are merged only when the view enables them; otherwise the response goes on
        // untouched, with whatever counts the server sent.
        if (view.isBadgeEnabled()) {
            return dataModel.loadBadges()
                    .flatMap(new Function<List<BadgeService.BadgeInfo>, Publisher<WorkBenchMenuBean>>() {
                        @Override
                        public Publisher<WorkBenchMenuBean> apply(List<BadgeService.BadgeInfo> badgeInfos) {
                            // The bean is edited in place. For each entry, the first badge with an
                            // equal id sets its count, and entries with no matching badge keep the
                            // server count. Example: badges [x:5, x:9] give entry x a count of 5.
                            for (WorkBenchMenuBean.DataBean dataBean : menu.getData()) {
                                for (BadgeService.BadgeInfo info : badgeInfos) {
                                    if (info.getId().equals(dataBean.getId())) {
                                        dataBean.setBagdeCount(info.getCount());
                                        break;
                                    }
                                }
                            }
                            return Flowable.just(menu);
                        }
                    });
        } else {
            return Flowable.just(menu);
        }
    }

    public void loadBadges() {
        if (badgeDisposable != null && !badgeDisposable.isDisposed()) {
            badgeDisposable.dispose();
        }
        // This holder is shared only by the stages of this run.
        final BadgeHolder holder = new BadgeHolder();
        badgeDisposable = Flowable.create(new FlowableOnSubscribe<List<MenuRepository.MenuGroup>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<MenuRepository.MenuGroup>> e) throws Exception {
                        e.onNext(dataModel.loadLocalMenus());
                    }
                }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<MenuRepository.MenuGroup>, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(List<MenuRepository.MenuGroup> menuGroups) {
                        List<WorkbenchItem> workbenchItems = new ArrayList<>();
                        for (MenuRepository.MenuGroup group : menuGroups) {
                            // Groups are flattened so badges can be matched by item id, whatever
                            // group an item is in.
                            workbenchItems.addAll(group.menus);
                        }
                        return workbenchItems;
                    }
                })
                .flatMap(new Function<List<WorkbenchItem>, Publisher<List<BadgeService.BadgeInfo>>>() {
                    @Override
                    public Publisher<List<BadgeService.BadgeInfo>> apply(List<WorkbenchItem> workbenchItems) {
                        holder.badges = workbenchItems;
                        return dataModel.loadBadges();
                    }
                })
                .map(new Function<List<BadgeService.BadgeInfo>, List<WorkbenchItem>>() {
                    @Override
                    public List<WorkbenchItem> apply(List<BadgeService.BadgeInfo> badgeInfos) {
                        // The loops run badge-first: each badge updates only the first item with
                        // the same id, and items without a badge keep their stored count. Example:
                        // items a(1), b(2) and badges [a:4] leave a=4, b=2.
                        for (BadgeService.BadgeInfo badge : badgeInfos) {
                            for (WorkbenchItem item : holder.badges) {
                                if (badge.getId().equals(item.id)) {
                                    item.badgeCount = badge.getCount();
                                    break;
                                }
                            }
                        }
                        return holder.badges;
                    }
                })
                .map(new Function<List<WorkbenchItem>, List<MenuRepository.MenuGroup>>() {
                    @Override
                    public List<MenuRepository.MenuGroup> apply(List<WorkbenchItem> workbenchItems) {
                        // The updated items are saved and then re-read as groups, so the view
                        // receives the new counts in their grouped form.
                        dataModel.saveMenus(workbenchItems);
                        return dataModel.loadLocalMenus();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MenuRepository.MenuGroup>>() {
                    @Override
                    public void accept(List<MenuRepository.MenuGroup> menuGroups) {
                        // Unlike loadMenus, this shows the list even when it is empty and leaves
                        // the refresh state alone.
                        view.showMenus(menuGroups);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only printed; the list already on screen stays.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first; disposing a handle a second time has no further effect.
        super.onDestroy();
        if (menuDisposable != null) {
            menuDisposable.dispose();
        }
        if (badgeDisposable != null) {
            badgeDisposable.dispose();
        }
    }
}
