/*
 * Binds the home page layout: a ConstraintLayout root holding a TabLayout and a ViewPager2.
 * inflate builds R.layout.activity_nan_ping_home_page, can add it to a parent, and hands the tree
 * to bind. bind checks the tab layout first and then the pager, and builds the holder only when
 * both are present. The first missing id is reported in a NullPointerException, so the binding
 * never holds a null view.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroHomePageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TabLayout tlHomePageTabRoot;

    public final ViewPager2 vp2HomePageFragmentRoot;

    private ActivityCydeTroHomePageBinding(
            ConstraintLayout rootView,
            TabLayout tlHomePageTabRoot,
            ViewPager2 vp2HomePageFragmentRoot
    ) {
        this.rootView = rootView;
        this.tlHomePageTabRoot = tlHomePageTabRoot;
        this.vp2HomePageFragmentRoot = vp2HomePageFragmentRoot;
    }

    public static ActivityCydeTroHomePageBinding bind(View rootView) {
        int id;
        missingId:
        {
            // findChildViewById returns the type of the variable it is assigned to, so a view of
            // another class at this id fails here with ClassCastException.
            id = R.id.tl_home_page_tab_root;
            TabLayout tlHomePageTabRoot = ViewBindings.findChildViewById(rootView, id);
            if (tlHomePageTabRoot == null) {
                break missingId;
            }

            // Reaching this line means the tab layout was found; if the pager is missing, id now
            // holds vp2_home_page_fragment_root, so the message names the pager and not the tab
            // layout.
            id = R.id.vp2_home_page_fragment_root;
            ViewPager2 vp2HomePageFragmentRoot = ViewBindings.findChildViewById(rootView, id);
            if (vp2HomePageFragmentRoot == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout comes after both lookups, so a root of the wrong
            // type fails only once both children are found.
            return new ActivityCydeTroHomePageBinding((ConstraintLayout) rootView, tlHomePageTabRoot, vp2HomePageFragmentRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroHomePageBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no parent layout params and is never attached.
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroHomePageBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.activity_nan_ping_home_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
