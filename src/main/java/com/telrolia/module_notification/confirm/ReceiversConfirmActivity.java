/*
 * Shows the people who have and have not confirmed one notice, as two tabbed pages. onCreate
 * inflates the layout and wires the back button. It then builds the two receiver fragments, each
 * given the noticeId from the launching intent, and binds them through a pager adapter to the
 * TabLayout. The page order fixes the tab indexes, 0 for unconfirmed and 1 for confirmed, and the
 * count setters rely on this. onDestroy asks the adapter to clear its fragments and empties the
 * list.
 */
package com.telrolia.module_notification.confirm;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.didi.drouter.annotation.Router;
import com.google.android.material.tabs.TabLayout;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;

import notification.receivers.ConfirmedReceiversFragment;
import notification.receivers.ReceiversPagerAdapter;
import notification.receivers.UnconfirmedReceiversFragment;

import java.util.ArrayList;
import java.util.List;

@Router(path = "/notification/receivers")
public class ReceiversConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initTabs runs; both count setters dereference it.
     */
    public TabLayout tabLayout;
    public ReceiversPagerAdapter pagerAdapter;
    /**
     * The same list object is handed to the adapter; it is emptied in onDestroy.
     */
    public List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_receivers_confirm);
        initViews();
    }

    private void initViews() {
        initBackButton();
        initTabs();
    }

    private void initBackButton() {
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    public final void initTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        fragments = createFragments();
        pagerAdapter = new ReceiversPagerAdapter(getSupportFragmentManager(), fragments, getTabTitles());
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter's pages; before this, the tabs that setConfirmedCount
        // and setUnconfirmedCount fetch do not exist.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final String getNoticeId() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras and a missing key both give an empty id, which is passed on to the
        // fragments unchanged.
        if (bundle == null) return "";
        return bundle.getString("noticeId", "");
    }

    public final List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        // Both fragments receive this same Bundle instance.
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", getNoticeId());

        UnconfirmedReceiversFragment unconfirmedFragment = new UnconfirmedReceiversFragment();
        unconfirmedFragment.setArguments(bundle);
        list.add(unconfirmedFragment);

        ConfirmedReceiversFragment confirmedFragment = new ConfirmedReceiversFragment();
        confirmedFragment.setArguments(bundle);
        list.add(confirmedFragment);

        return list;
    }

    public final String[] getTabTitles() {
        String unconfirmed = getString(R.string.notice_tab_unconfirmed);
        String confirmed = getString(R.string.notice_tab_confirmed);
        // Order must match createFragments: unconfirmed first, confirmed second.
        return new String[]{unconfirmed, confirmed};
    }

    /**
     * Retitles the tab at index 1; a count of 3 gives the R.string.notice_status_confirmed text followed by "(3)".
     * Throws NullPointerException if called before initTabs or with fewer than two tabs.
     */
    public void setConfirmedCount(int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        String title = getString(R.string.notice_status_confirmed) + "(" + count + ")";
        tab.setText(title);
    }

    /**
     * Mirror of setConfirmedCount for index 0; a count of 0 gives the notice_status_unconfirmed
     * text plus "(0)", replacing the notice_tab_unconfirmed title set at setup.
     */
    public void setUnconfirmedCount(int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        String title = getString(R.string.notice_status_unconfirmed) + "(" + count + ")";
        tab.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a destroy that happens before initTabs has assigned these fields.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (fragments != null) {
            fragments.clear();
        }
    }
}
