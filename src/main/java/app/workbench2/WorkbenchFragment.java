/*
 * Fragment that shows workbench menus as a vertical list of titled groups, each group a grid of
 * icons, with pull-to-refresh and an optional remote background image. onCreateView inflates the
 * layout and reads the column count, badge flag and background URL from the arguments before
 * building the list, so the grid width is fixed for each instance. A delayed auto-refresh calls
 * the presenter's loadMenus, and its results come back through the contract callbacks, which
 * switch between content and empty states and finish the refresh. An event named
 * "refreshWorkbenchBadge" re-runs badge loading, and item taps are passed to the presenter.
 */
package app.workbench2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.telrolia.module_workbench.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bumptech.glide.Glide;

import app.common.AppGlobals;
import app.common2.NamedStore;
import app.entity.WorkbenchItem;
import log.Logger;
import app.menu.MenuRepository;
import app.thread.ThreadPoolManager;
import util.ScreenUtils;
import app.widget.DividerDecoration;
import app.workbench3.WorkbenchMenuFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "/workbench/entry")
public class WorkbenchFragment extends WorkbenchMenuFragment<WorkbenchPresenter> implements
        WorkbenchContract, MenuItemAdapter.OnItemClickListener, OnRefreshListener {

    public SmartRefreshLayout refreshLayout;
    public WorkbenchAdapter adapter;

    public View rootView;
    public int column = 3;
    /**
     * Empty means there is no remote background, and showContentState then shows the built-in top
     * background instead.
     */
    public String bgUrl = "";

    public boolean showBadge = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_workbench, null, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The column count arrives as a string; a non-numeric value makes parseInt throw
            // during view creation.
            column = Integer.parseInt(arguments.getString("column", "3"));
            showBadge = arguments.getBoolean("showBadge", false);
            bgUrl = arguments.getString("workbenchBgUrl", "");
        }

        // Order matters: rootView must be assigned before loadBackground runs, and initRecycler
        // must create the adapter before initRefresh starts the refresh that fills it.
        loadBackground();
        initStatusPadding(rootView);
        initRecycler(rootView);
        initRefresh(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WorkbenchPresenter();
        presenter.attachView(this);
        // Registering with NamedStore lets OnHandleMessage receive events; onDestroyView undoes
        // it.
        NamedStore.register(this);
    }


    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnHandleMessage(NamedStore event) {
        // Events with any other name are ignored.
        if ("refreshWorkbenchBadge".equals(event.getName())) {
            Logger.log("刷新工作台模块角标");
            presenter.loadBadges();
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Also reached through autoRefresh in initRefresh, which is how the first load starts.
        presenter.loadMenus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NamedStore.unregister(this);
    }

    @Override
    public void onLoadSuccess() {
        refreshLayout.finishRefresh(true);
        // There is no paging: each finished refresh keeps load-more switched off.
        refreshLayout.setNoMoreData(true);
    }

    @Override
    public void showEmpty() {
        showEmptyState();
    }

    @Override
    public boolean isBadgeEnabled() {
        return showBadge;
    }

    @Override
    public void showMenus(List<MenuRepository.MenuGroup> menuGroups) {
        showContentState();
        adapter.setItems(menuGroups);
    }

    @Override
    public void onLoadFail() {
        // A failed load ends the refresh and leaves whatever list is currently shown.
        refreshLayout.finishRefresh(false);
        refreshLayout.setNoMoreData(true);
    }

    public final void initStatusPadding(View rootView) {
        rootView.findViewById(R.id.toolbar_container).setPadding(0, ScreenUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
    }

    public final void initRecycler(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        recyclerView.addItemDecoration(new DividerDecoration(rootView.getContext()
                , 1, R.drawable.drawable_divider_10, true));
        // column must already hold the argument value here, since the adapter keeps it for every
        // nested grid.
        adapter = new WorkbenchAdapter(column);
        // The listener is set before the adapter is attached, so the nested grids created during
        // binding receive it.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(WorkbenchItem item) {
        presenter.loadMenu(item);
    }

    public final void initRefresh(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setNoMoreData(true);
        // Starts the first load after a 200 ms delay through onRefresh.
        refreshLayout.autoRefresh(200);
    }

    public final void showEmptyState() {
        // The empty state hides the list and the top background together.
        rootView.findViewById(R.id.top_background).setVisibility(View.GONE);
        rootView.findViewById(R.id.recycler).setVisibility(View.GONE);
        rootView.findViewById(R.id.empty_state).setVisibility(View.VISIBLE);
    }

    public final void showContentState() {
        // The top background is shown only when no remote background URL was given; when a URL is
        // present, its visibility is left as it is.
        if (TextUtils.isEmpty(bgUrl)) {
            rootView.findViewById(R.id.top_background).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.recycler).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.empty_state).setVisibility(View.GONE);
    }


    public final void loadBackground() {
        // The list stays hidden until showContentState makes it visible.
        rootView.findViewById(R.id.recycler).setVisibility(View.GONE);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking Glide load, so it runs on a pool thread; a failed load throws out
                    // of get() and is caught below.
                    final Drawable drawable = Glide.with(AppGlobals.getApplication())
                            .load(bgUrl)
                            .submit().get();
                    if (drawable != null) {
                        final FrameLayout container = rootView.findViewById(R.id.container);
                        if (container != null) {
                            Activity activity = getActivity();
                            // The background is posted to the UI thread only while the activity
                            // exists and is not finishing, since the screen may be gone by the
                            // time the load ends.
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        container.setBackground(drawable);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
}
