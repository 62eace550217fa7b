/*
 * Shows one level of the contacts directory, with users and sub-departments, in a pull-to-refresh
 * list. The fragment creates and attaches its own ContactsPresenter, then asks it to load the
 * department from the "dep_url" and "depId" arguments. The presenter reports back through
 * showContacts, showEmpty and showContent. Clicking a department opens DepActivity with the same
 * URLs and the department's id. Clicking a user routes to the contact detail screen, and the
 * search anchor opens SearchActivity with a shared-element transition.
 */
package app.contacts4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_contacts.ContactsAdapter;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.search.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.MvpFragment;
import app.common.DetailRouteResolver;

import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.didi.drouter.api.DRouter;
import androidx.core.app.ActivityOptionsCompat;

/**
 * 通讯录模块
 **/
public class ContactsFragment2 extends MvpFragment<ContactsPresenter> implements ContactsView, View.OnClickListener, ContactsAdapter.ContactClickListener, OnRefreshListener {

    /**
     * Never null after onCreate, so later getString calls on it are safe to make even when the
     * fragment was created without arguments. A missing key then gives a null URL or id.
     */
    public Bundle arguments = null;

    public SmartRefreshLayout refreshLayout;
    public ContactsAdapter adapter;
    public View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            arguments = new Bundle();
        } else {
            arguments = getArguments();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created and attached here, before initViews and loadData. loadData and
        // the view callbacks need both the presenter and the views to exist.
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        View rootView = inflater.inflate(R.layout.contacts_fragment_department, null, false);
        initViews(rootView);
        // The first load passes false, so the presenter shows its loading indicator. A
        // pull-to-refresh passes true and skips the indicator.
        loadData(arguments.getString("dep_url"), arguments.getString("depId"), false);
        return rootView;
    }

    private void initViews(View rootView) {
        initRefreshLayout(rootView);
        initSearchButton(rootView);
        initRecyclerView(rootView);
        initEmptyView(rootView);
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.K);
        // Items are laid out in one vertical column. The adapter sends user and department clicks
        // back to this fragment through setListener(this).
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout(View contentView) {
        refreshLayout = contentView.findViewById(R.id.T);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setOnRefreshListener(this);//刷新监听
    }

    private void initSearchButton(View view) {
        View searchAnchor = view.findViewById(R.id.I);
        searchAnchor.setOnClickListener(this);
    }

    /**
     * Clicks on the view found inside emptyView are handled in onClick, where they run a
     * foreground reload.
     */
    private void initEmptyView(View rootView) {
        emptyView = rootView.findViewById(R.id.C);
        View btnRefresh = emptyView.findViewById(R.id.q0);
        btnRefresh.setOnClickListener(this);
    }

    public final void loadData(String url, String depID, boolean backgroundRefresh) {
        presenter.loadContacts(url, depID, backgroundRefresh);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.I) {
            Intent searchIntent = new Intent(view.getContext(), SearchActivity.class);
            // The "share_search" name has to match the transition name that SearchActivity gives
            // its shared view, or the scene transition animation does not run.
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "share_search");
            startActivity(searchIntent, option.toBundle());

        } else if (i == R.id.q0) {
            // Reloads with the same arguments as the first load, and shows the loading indicator.
            loadData(arguments.getString("dep_url"), arguments.getString("depId"), false);
        }
    }


    @Override
    public void onActionClick() {

    }


    @Override
    public void onUserClick(Contacts.DataBean.UserBean user, View view) {
        // Only the user id and the "personurl" argument are passed on. The route itself comes from
        // DetailRouteResolver.
        Bundle bundle = new Bundle();
        String personurl = arguments.getString("personurl");
        bundle.putString("personId", user.getUserId());
        bundle.putString("personurl", personurl);
        DRouter.build(DetailRouteResolver.instance.getContactsRoute()).putExtras(bundle).start();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A background refresh does not call showLoading. The spinner is stopped later by
        // finishRefresh in showContacts or showEmpty.
        loadData(arguments.getString("dep_url"), arguments.getString("depId"), true);
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View view) {
        // The child screen gets the same "dep_url" and "personurl" as this one, so nested
        // departments load from the same endpoint.
        Intent intent = new Intent(getActivity(), DepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", department.getDepName());
        bundle.putString("depId", department.getDepId());
        bundle.putString("dep_url", arguments.getString("dep_url"));
        bundle.putString("personurl", arguments.getString("personurl"));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void showEmpty() {
        // The spinner is ended before the list is hidden. Refresh is enabled again so that a later
        // pull still works.
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContacts(List<Map<String, Object>> data) {
        // This sets the data but does not change visibility. The presenter calls showContent or
        // showEmpty right after this.
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        adapter.setData(data);
    }

    @Override
    public void showContent() {
        // Reverses showEmpty.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

    }
}
