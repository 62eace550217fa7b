/*
 * Binds the issue assignment layout: a LinearLayout root with a confirm AlphaTextView, an
 * ImageView for the no-actor-data state, a TabLayout header and a ViewPager2 content area. inflate
 * builds R.layout.activity_nan_ping_issue_assign and passes the tree to bind. bind checks the four
 * ids in order and builds the holder only if all are present; otherwise it throws a
 * NullPointerException naming the first missing id. The views are stored as final fields, so one
 * binding always refers to the same view tree.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaTextView;

public final class ActivityCydeTroIssueAssignBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * AlphaTextView comes from the com.telrolia.widget.view package; the view at
     * btn_confirm_assign must be of that class or a subclass, or the lookup assignment throws
     * ClassCastException.
     */
    public final AlphaTextView btnConfirmAssign;

    /**
     * Required even though it is only an image: if iv_no_actor_data is left out of the layout,
     * bind throws before any other view can be used.
     */
    public final ImageView ivNoActorData;

    public final TabLayout tlAssignHead;

    public final ViewPager2 vp2AssignContent;

    private ActivityCydeTroIssueAssignBinding(
            LinearLayout rootView,
            AlphaTextView btnConfirmAssign,
            ImageView ivNoActorData,
            TabLayout tlAssignHead,
            ViewPager2 vp2AssignContent
    ) {
        this.rootView = rootView;
        this.btnConfirmAssign = btnConfirmAssign;
        this.ivNoActorData = ivNoActorData;
        this.tlAssignHead = tlAssignHead;
        this.vp2AssignContent = vp2AssignContent;
    }

    /**
     * Lookup order is btn_confirm_assign, iv_no_actor_data, tl_assign_head, vp2_assign_content.
     * If, say, the last two are both missing, id holds tl_assign_head at the break, so only that
     * name appears in the message.
     */
    public static ActivityCydeTroIssueAssignBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.btn_confirm_assign;
            AlphaTextView btnConfirmAssign = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirmAssign == null) {
                break missingId;
            }

            id = R.id.iv_no_actor_data;
            ImageView ivNoActorData = ViewBindings.findChildViewById(rootView, id);
            if (ivNoActorData == null) {
                break missingId;
            }

            id = R.id.tl_assign_head;
            TabLayout tlAssignHead = ViewBindings.findChildViewById(rootView, id);
            if (tlAssignHead == null) {
                break missingId;
            }

            id = R.id.vp2_assign_content;
            ViewPager2 vp2AssignContent = ViewBindings.findChildViewById(rootView, id);
            if (vp2AssignContent == null) {
                break missingId;
            }

            // The cast to LinearLayout runs last and throws ClassCastException if the inflated
            // root has another type.
            return new ActivityCydeTroIssueAssignBinding((LinearLayout) rootView, btnConfirmAssign, ivNoActorData, tlAssignHead, vp2AssignContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroIssueAssignBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroIssueAssignBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot false the parent only shapes the root's layout params. The manual
        // addView needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_nan_ping_issue_assign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
