/*
 * Hosts the contacts screen. It builds a ContactsPresenter, wires a pull-to-refresh layout, a
 * RecyclerView with a ContactsAdapter and an empty layout, then starts a refresh right away. Each
 * refresh, whether from startup, a pull or the retry click, reaches onRefresh and asks the
 * presenter to load. The presenter answers through the ContactsView methods, which stop the
 * refresh and switch between the list and the empty layout. Row clicks come back from the adapter
 * and open routes with DRouter, carrying ids in a Bundle.
 */
package module.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.telrolia.module_rtc.R;
import com.telrolia.module_rtc.api.bean.Contacts;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.MvpFragment;
import app.common.DetailRouteResolver;
import util.ScreenUtils;
import androidx.core.app.ActivityOptionsCompat;
import com.didi.drouter.api.DRouter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

@Router(path = "/qvideo/contacts")
public class ContactsFragment2 extends MvpFragment<ContactsPresenter> implements ContactsView, View.OnClickListener, ContactsAdapter.ContactsItemListener, OnRefreshListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ContactsAdapter adapter;
    public LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is attached before any view is built, so the refresh started below has a
        // view to report to.
        presenter = new ContactsPresenter();
        presenter.attachView(this);

        View view = inflater.inflate(R.layout.rtc_fragment_contacts, null, false);
        view.findViewById(R.id.c).setOnClickListener(this);
        view.findViewById(R.id.a).setOnClickListener(this);

        initViews(view);
        // Must come after initViews, because refreshLayout is only assigned in initRefreshLayout.
        // The automatic refresh calls onRefresh, which loads the data.
        refreshLayout.autoRefresh();

        return view;
    }

    private void initViews(View parent) {
        adjustTitleBar(parent);
        initRefreshLayout(parent);
        initSearchEntry(parent);
        initRecyclerView(parent);
        initEmptyLayout(parent);
    }

    private void adjustTitleBar(View parent) {
        View stateBar = parent.findViewById(R.id.t);
        // The bar grows by the status bar height and is padded by the same amount, so its content
        // keeps the title bar height below the status bar. For example, a 144 px title bar with a
        // 72 px status bar gives 216 px with 72 px top padding.
        stateBar.getLayoutParams().height = parent.getContext().getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height) + ScreenUtils.getStatusBarHeight(parent.getContext());
        stateBar.setPadding(0, ScreenUtils.getStatusBarHeight(parent.getContext()), 0, 0);
    }

    private void initRefreshLayout(View parent) {
        refreshLayout = parent.findViewById(R.id.s);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableRefresh(true);
    }

    private void initSearchEntry(View parent) {
        parent.findViewById(R.id.p).setOnClickListener(this);
    }

    private void initRecyclerView(View parent) {
        recyclerView = parent.findViewById(R.id.q);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyLayout(View parent) {
        emptyLayout = parent.findViewById(R.id.n);
        emptyLayout.findViewById(R.id.C).setOnClickListener(this);
    }

    /**
     * Loading is shown only by the refresh layout, so these callbacks do nothing.
     */
    @Override
    public void startLoading() {

    }

    @Override
    public void finishLoading() {
    }

    private void requestData() {
        presenter.loadContacts();
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", department.getDepName());
        bundle.putString("depId", department.getDepId());
        // The department page gets its title and id through the "title" and "depId" extras.
        DRouter.build("/contacts/dep").putExtras(bundle).start();
    }

    @Override
    public void onUserClick(Contacts.DataBean.UserBean user, View itemView) {
        Bundle bundle = new Bundle();
        bundle.putString("personId", user.getUserId());
        // The target route is read from DetailRouteResolver at click time, with the user id under
        // "personId".
        DRouter.build(DetailRouteResolver.instance.getContactsRoute()).putExtras(bundle).start();
    }

    @Override
    public void onSearchClick() {

    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        requestData();
    }

    @Override
    public void showEmpty() {
        // Both showEmpty and showContacts end the refresh and keep refresh enabled, so a pull
        // works again after either result.
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContacts(List<Map<String, Object>> items) {
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        adapter.setItems(items);
    }

    @Override
    public void showRecyclerView() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.p) {
            // The tapped view is shared with the search page under the transition name
            // "share_search".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "share_search");
            DRouter.build("/contacts/search").putExtras(options.toBundle()).start();
        } else if (id == R.id.C) {
            // Retry goes through the same refreshLayout.autoRefresh() call used at startup.
            refreshLayout.autoRefresh();
        } else if (id == R.id.c) {
            Activity activity = requireActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.a) {
            DRouter.build("/qvideo/group").start();
        }
    }
}
