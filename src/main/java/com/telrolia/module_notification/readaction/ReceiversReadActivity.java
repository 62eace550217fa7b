/*
 * Shows who has and has not read a notice in two tabs, unread first and read second, each backed
 * by a fragment that gets the "noticeId" extra. The tab layout is bound to a ViewPager through
 * ReceiversPagerAdapter. setUnreadCount and setReadCount relabel tabs 0 and 1 by position, so they
 * rely on that order and on initTabs having already run. onDestroy empties both the adapter's
 * fragments and the activity's own list.
 */
package com.telrolia.module_notification.readaction;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.notice.read.ReadReceiversFragment;
import app.notice.read.ReceiversPagerAdapter;
import app.notice.read.UnreadReceiversFragment;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：公告已读/未读
 *
 */
public class ReceiversReadActivity extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public ReceiversPagerAdapter pagerAdapter;
    public List<Fragment> fragments;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_receivers_read);
        initView();
    }

    private String getNoticeId() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras give an empty notice id instead of null, so both fragments always receive
        // a string.
        if (bundle == null) {
            return "";
        }
        return bundle.getString("noticeId", "");
    }

    private void initView() {
        bindClickListeners();
        initTabs();
    }

    private void bindClickListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void initTabs() {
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

        ViewPager viewPager = findViewById(R.id.viewPager);
        fragments = createFragments();
        pagerAdapter = new ReceiversPagerAdapter(getSupportFragmentManager(), fragments, getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        // The tabs are created from the pager adapter here, so getTabAt returns null for either
        // index before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        // The same Bundle instance is used as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", getNoticeId());

        Fragment unreadFragment = new UnreadReceiversFragment();
        unreadFragment.setArguments(bundle);
        list.add(unreadFragment);

        Fragment readFragment = new ReadReceiversFragment();
        readFragment.setArguments(bundle);
        list.add(readFragment);

        return list;
    }

    private String[] getTabTitles() {
        return new String[]{getString(R.string.notice_tab_unread), getString(R.string.notice_tab_read)};
    }

    public void setReadCount(int readCount) {
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        // For example, a readCount of 5 sets the label to the read title followed by "(5)".
        tab.setText(getString(R.string.notice_tab_read) + "(" + readCount + ")");
    }

    public void setUnreadCount(int unreadCount) {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setText(getString(R.string.notice_tab_unread) + "(" + unreadCount + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (fragments != null) {
            fragments.clear();
        }
    }
}
