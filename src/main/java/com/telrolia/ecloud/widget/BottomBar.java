/*
 * Horizontal bar that keeps one BottomTab child highlighted and reports the chosen tab's view id
 * to an OnCheckedChangeListener. Tabs are wired as they are added: the hierarchy listener
 * installed in the constructor gives each tab an id if it has none, makes the bar its click and
 * checked-change listener, and records it if it arrives already checked. Clicks and programmatic
 * setChecked(true) calls both end in onClick. onClick unchecks the old tab, stores the new id in
 * checkedId, notifies the listener and then checks the new tab.
 */
package com.telrolia.ecloud.widget;

import listener.OnCheckedChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener, BottomTab.OnTabCheckedChangeListener {

    public OnCheckedChangeListener checkedChangeListener;

    /**
     * View id of the highlighted tab; -1, the value of View.NO_ID, means none, and every check
     * against -1 below relies on that.
     */
    public int checkedId = -1;//当前高亮item

    public BottomBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Installed here so tabs inflated from XML are wired as each one is added, before
        // onFinishInflate runs.
        setupHierarchyListener();//监听item的添加与移除
    }

    @Override
    public void onTabCheckedChanged(BottomTab bottomTab, boolean checked) {
        // Unchecks are ignored; a check is routed through onClick so the bar's state and its
        // listener stay in step. BottomTab calls this before it updates its own checked flag.
        if (checked) {
            onClick(bottomTab);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BottomTab) {
            BottomTab tab = (BottomTab) child;
            // The listener is attached before the view joins the bar. When a checked tab arrives,
            // the previous one is unchecked, and the hierarchy listener that super.addView
            // triggers then records the new id.
            tab.setOnTabCheckedChangeListener(this);//服务setChecked，
            if (tab.isChecked()) {
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);// 设置之前的不选中
                }
            }
        }
        super.addView(child, index, params);
    }

    public void addTab(BottomTab tab) {
        tab.setOnTabCheckedChangeListener(this);
        if (tab.isChecked()) {
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
        }
        // Zero width with weight 1 gives every tab added here an equal share of the bar's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(tab, params);
    }

    public final void setupHierarchyListener() {
        super.setOnHierarchyChangeListener(new HierarchyListener());
    }

    public class HierarchyListener implements OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct BottomTab children are wired; a generated id is needed because selection
            // is stored and looked up by id.
            if (parent == BottomBar.this && child instanceof BottomTab) {
                BottomTab tab = (BottomTab) child;
                tab.setOnTabCheckedChangeListener(BottomBar.this);
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }

                if (tab.isChecked()) {// tab select
                    checkedId = tab.getId();
                    setCheckedId(checkedId);
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(BottomBar.this, checkedId);
                    }

                }
                child.setOnClickListener(BottomBar.this);//设置监听，点击会选中
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == BottomBar.this && child instanceof BottomTab) {
                child.setOnClickListener(null);
            }
        }
    }

    /**
     * The lookup searches the whole subtree by id; unknown ids and views that are not tabs are
     * ignored.
     */
    public final void setChildChecked(int viewId, boolean checked) {
        View child = findViewById(viewId);
        if (child != null && child instanceof BottomTab) {
            ((BottomTab) child).setChecked(checked);
        }
    }

    public BottomTab getCheckedTab() {
        // With nothing checked the id is -1, View.NO_ID, for which findViewById yields null.
        return (BottomTab) findViewById(checkedId);
    }

    /**
     * Collects only direct children that are BottomTabs, in layout order; other views are skipped.
     */
    public List<BottomTab> getTabList() {
        List<BottomTab> tabList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BottomTab) {
                tabList.add((BottomTab) child);
            }
        }
        return tabList;
    }


    /**
     * Counts the same children that getTabList collects, without building a list.
     */
    public int getTabSize() {
        int tabSize = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BottomTab) {
                ++tabSize;
            }
        }
        return tabSize;
    }

    //增加选中的高亮显示效果
    @Override
    public void onClick(View v) {
        // The early return stops re-entry: checking the new tab at the end calls setChecked(true),
        // which calls back here with the same id. Trace with tabs 1 and 2, 1 checked, user taps 2:
        // tab 1 is unchecked and its callback is ignored, checkedId becomes 2, the listener gets
        // 2, tab 2 is checked, and its callback returns here at once.
        if (checkedId == v.getId()) {
            return;
        }
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }
        setCheckedId(v.getId());
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, v.getId());
        }
        setChildChecked(checkedId, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the selection recorded while XML children were added, so the checked visuals
        // hold and a listener set by then is told.
        if (checkedId != -1) {
            setChildChecked(checkedId, true);
            setCheckedId(checkedId);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checkedId);
            }
        }
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
