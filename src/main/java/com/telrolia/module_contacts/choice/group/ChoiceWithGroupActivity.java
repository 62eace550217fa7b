/*
 * Hosts a two-tab picker, with people on the first page and groups on the second, and hands the
 * combined selection back to the caller as JSON. onCreate builds the pages first. It then clears
 * ContactsCache and replays any earlier selection from the "selected" extra into those pages, so
 * restoring depends on the fragment list already being filled. The select-all button acts on
 * whichever page is showing. returnResult gathers each page's ChoiceResult, serializes it with the
 * shared Gson and finishes with RESULT_OK under the same "selected" key.
 */
package com.telrolia.module_contacts.choice.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.contacts.adapter.GroupFragmentPagerAdapter;
import app.view.BaseView;
import app.cache.ContactsCache;
import contacts.choice.GroupChoiceFragment;
import contacts.choice.PersonChoiceFragment;
import app.common.AppGlobals;
import app.contacts.ContactsPresenter;
import app.contacts.ContactsView;

import com.didi.drouter.annotation.Router;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.bean.GroupChoiceData;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reachable through the DRouter path /contacts/choiceWithGroup. An earlier selection comes in
 * under the "selected" extra, and returnResult writes the new one back under that same key.
 */
@Router(path = "/contacts/choiceWithGroup")
public class ChoiceWithGroupActivity extends BaseActivity<ContactsPresenter> implements BaseView {
    public AlphaImageButton backButton;
    public AlphaTextView selectAllButton;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Pages in tab order: index 0 is the person picker and index 1 the group picker. The pager
     * adapter, the select-all handler, returnResult and restoreSelection all index or iterate this
     * same list.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_choice_with_group);
        presenter = new ContactsPresenter();
        presenter.attachView(this);
        // initViews fills the fragment list through setupViewPager, and initData runs after it so
        // restoreSelection has fragments to iterate.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // ImageButton
        backButton = findViewById(R.id.m);
        // TextView
        selectAllButton = findViewById(R.id.Y);
        // TabLayout
        tabLayout = findViewById(R.id.U);
        // ViewPager
        viewPager = findViewById(R.id.v0);

        setupViewPager();
    }

    private void initData() {
        // Clearing first keeps users and departments cached by an earlier picker session out of
        // this one; restoreSelection then re-caches only what the caller passed.
        ContactsCache.getInstance().clear();
        restoreSelection();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Guards the index into fragments; only a page that implements ContactsView is
                // toggled.
                if (currentItem >= 0 && currentItem < fragments.size()) {
                    Fragment fragment = fragments.get(currentItem);
                    if (fragment instanceof ContactsView) {
                        ((ContactsView) fragment).toggleSelectAll();
                    }
                }
            }
        });
    }

    public void returnResult() {
        ChoiceResult result = new ChoiceResult();

        // Each ContactsView page passes only its non-empty lists to the matching setter, so a null
        // or empty list never replaces one an earlier page supplied. If two pages report the same
        // kind of list, the later page in fragment order is set last.
        for (Fragment fragment : fragments) {
            if (fragment instanceof ContactsView) {
                ChoiceResult fragmentResult = ((ContactsView) fragment).getChoiceResult();

                List<Contacts.DataBean.UserBean> userList = fragmentResult.getUserList();
                List<Contacts.DataBean.DepartmentBean> departmentList = fragmentResult.getDepartmentList();
                List<GroupChoiceData> groupChoiceDataList = fragmentResult.getGroupChoiceDataList();

                if (userList != null && !userList.isEmpty()) {
                    result.setUserList(userList);
                }

                if (departmentList != null && !departmentList.isEmpty()) {
                    result.setDepartmentList(departmentList);
                }

                if (groupChoiceDataList != null && !groupChoiceDataList.isEmpty()) {
                    result.setGroupChoiceDataList(groupChoiceDataList);
                }
            }
        }

        Intent intent = new Intent();
        // Uses the app-wide Gson so the caller can parse the result back into ChoiceResult, as
        // restoreSelection does with the same key.
        intent.putExtra("selected", AppGlobals.getGson().toJson(result));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void setupViewPager() {
        fragments.add(new PersonChoiceFragment());
        fragments.add(new GroupChoiceFragment());

        // With a limit of one, the page next to the current one stays created. With two pages,
        // both fragments therefore stay alive and keep their state when the user switches tabs.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(new GroupFragmentPagerAdapter(this, fragments));
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Titles follow the fragment order in setupViewPager: position 0 is the person
                // page and position 1 the group page. Any further position would get no title.
                if (position == 0) {
                    tab.setText("选择人员");
                } else if (position == 1) {
                    tab.setText("选择群组");
                }
            }
        }).attach();
    }

    /**
     * Parses the "selected" extra and routes its parts by page type. Users and departments go into
     * ContactsCache and enable the person page's confirm action, while group entries are handed to
     * the group page as a pending selection. Missing extras or an empty string return early. Any
     * exception while parsing or applying is printed and swallowed, so a bad payload leaves the
     * picker partly restored or empty instead of crashing.
     */
    public final void restoreSelection() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        String selectedJson = extras.getString("selected");
        if (!TextUtils.isEmpty(selectedJson)) {
            try {
                ChoiceResult result = AppGlobals.getGson().fromJson(selectedJson, ChoiceResult.class);
                // Gson returns null for input such as the JSON literal null, so this stops before
                // the lists are read.
                if (result == null) return;
                for (Fragment fragment : fragments) {
                    List<Contacts.DataBean.UserBean> userList = result.getUserList();
                    List<Contacts.DataBean.DepartmentBean> departmentList = result.getDepartmentList();
                    List<GroupChoiceData> groupChoiceDataList = result.getGroupChoiceDataList();
                    if (fragment instanceof PersonChoiceFragment) {
                        if (userList != null && !userList.isEmpty()) {
                            ContactsCache.getInstance().cacheUsers(userList);
                            ((PersonChoiceFragment) fragment).setConfirmEnabled(true);
                        }
                        if (departmentList != null && !departmentList.isEmpty()) {
                            ContactsCache.getInstance().cacheDepartments(departmentList);
                            ((PersonChoiceFragment) fragment).setConfirmEnabled(true);
                        }
                    } else if (fragment instanceof GroupChoiceFragment) {
                        if (groupChoiceDataList != null && !groupChoiceDataList.isEmpty()) {
                            ((GroupChoiceFragment) fragment).setPendingSelection(groupChoiceDataList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // update the button text based on the state
    public void updateSelectAllText(boolean isAllSelected) {
        selectAllButton.setText(isAllSelected ? com.telrolia.ecloudbase.R.string.base_cancel : R.string.contacts_select_all);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to its page fragments once it is destroyed.
        if (fragments != null) {
            fragments.clear();
        }
    }

}
