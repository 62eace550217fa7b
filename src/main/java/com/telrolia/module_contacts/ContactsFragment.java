/*
 * Shows the contacts list inside a pull-to-refresh layout, with search, a view that finishes the
 * host activity and a retry button on the empty state. Hosts set the department and person URLs
 * through the setters. Every load, the first automatic one included, runs through onRefresh and
 * passes the department URL to the presenter. showContacts fills the adapter, while showEmpty and
 * showContent swap the list and the empty layout. Department, user and search clicks forward the
 * stored URLs to the next screen.
 */
package com.telrolia.module_contacts;

import app.contacts4.ContactsPresenter;
import app.contacts4.ContactsView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.api.DRouter;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.search.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.DetailRouteResolver;

import app.ui.MvpFragment;

import util.ScreenUtils;

import java.util.List;
import java.util.Map;

@Router(path = "/contacts/entry")
public class ContactsFragment extends MvpFragment<ContactsPresenter> implements ContactsView, View.OnClickListener, ContactsAdapter.ContactClickListener, OnRefreshListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ContactsAdapter adapter;
    public LinearLayout emptyLayout;
    public String personUrl;
    public String depUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created and attached each time the view is created.
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        // The layout is inflated without a parent, so the root's XML layout parameters are
        // dropped.
        View v = inflater.inflate(R.layout.contacts_fragment_contacts, null, false);
        v.findViewById(R.id.a).setOnClickListener(this);
        initViews(v);
        // This starts the first load through onRefresh. loadData reads depUrl only when that
        // callback runs, so the host must have set it by then.
        refreshLayout.autoRefresh();
        return v;
    }

    private void initViews(View v) {
        v.findViewById(R.id.t0).setOnClickListener(v1 -> {
            // intercepts clicks without handling them
        });
        applyStatusBarPadding(v);
        initRefreshLayout(v);
        initSearchButton(v);
        initRecyclerView(v);
        initEmptyLayout(v);
    }

    /**
     * Grows the header by the status bar height and pads its top by the same amount, so the title
     * bar keeps its full height below the status bar. Example: a 48 px title bar and a 24 px
     * status bar give height 72 with top padding 24.
     */
    public final void applyStatusBarPadding(View v) {
        View headerView = v.findViewById(R.id.V);
        headerView.getLayoutParams().height = v.getContext().getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height) + ScreenUtils.getStatusBarHeight(v.getContext());
        headerView.setPadding(0, ScreenUtils.getStatusBarHeight(v.getContext()), 0, 0);
    }

    public final void initRefreshLayout(View v) {
        refreshLayout = v.findViewById(R.id.S);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableRefresh(true);
    }

    public final void initSearchButton(View v) {
        v.findViewById(R.id.I).setOnClickListener(this);
    }

    /**
     * The adapter starts with no data and shows no rows until showContacts.
     */
    public final void initRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.K);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public final void initEmptyLayout(View v) {
        emptyLayout = v.findViewById(R.id.C);
        // This is the retry button; onClick answers it with another automatic refresh.
        emptyLayout.findViewById(R.id.q0).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.q0) {
            // 重新加载
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.I) {
            // The search screen gets both URLs under the same keys the department screen uses. The
            // transition name "share_search" must match the shared view there.
            Intent intent = new Intent(v.getContext(), SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dep_url", depUrl);
            bundle.putString("personurl", personUrl);
            intent.putExtras(bundle);
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "share_search");
            startActivity(intent, activityOptionsCompat.toBundle());
        } else if (v.getId() == R.id.a) {
            Activity activity = requireActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View v) {
        // Passes the department's name and id with both URLs, so the next screen queries the same
        // endpoints.
        Intent intent = new Intent(getActivity(), DepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", department.getDepName());
        bundle.putString("depId", department.getDepId());
        bundle.putString("dep_url", depUrl);
        bundle.putString("personurl", personUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onUserClick(Contacts.DataBean.UserBean user, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("personId", user.getUserId());
        bundle.putString("personurl", personUrl);
        // The destination path comes from DetailRouteResolver. Only the person URL is passed, not
        // the department URL.
        DRouter.build(DetailRouteResolver.instance.getContactsRoute()).putExtras(bundle).start();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadData();
    }

    public final void loadData() {
        presenter.loadContacts(depUrl, null, true);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {
        // Ends the refresh as successful and keeps pull-to-refresh enabled. It then swaps the list
        // for the empty layout so its retry button is reachable.
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContacts(List<Map<String, Object>> data) {
        refreshLayout.finishRefresh(true);
        refreshLayout.setEnableRefresh(true);
        // Visibility is left alone here. After showEmpty the list stays hidden until showContent
        // is called.
        adapter.setData(data);
    }

    @Override
    public void showContent() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void hideContent() {

    }

    public void setDepUrl(String depUrl) {
        this.depUrl = depUrl;
    }

    public void setPersonUrl(String personUrl) {
        this.personUrl = personUrl;
    }
}
