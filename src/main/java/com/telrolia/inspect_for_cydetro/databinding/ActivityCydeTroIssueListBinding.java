/*
 * Binds the issue list layout: a LinearLayout root holding a view at fl_issue_list_had, a
 * FrameLayout at fl_no_issue_record and a RecyclerView at rv_issue_list. inflate builds
 * R.layout.activity_nan_ping_issue_list and hands the tree to bind. bind checks the three ids in
 * order and throws a NullPointerException naming the first one it cannot find. A returned binding
 * therefore holds all three views.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroIssueListBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Declared as plain View, so any view class at fl_issue_list_had passes the lookup; casting it
     * to a specific layout type is left to the caller.
     */
    public final View flIssueListHad;

    public final FrameLayout flNoIssueRecord;

    /**
     * The RecyclerView is found but given no adapter or layout manager here; those must be set on
     * it before it shows items.
     */
    public final RecyclerView rvIssueList;

    private ActivityCydeTroIssueListBinding(
            LinearLayout rootView,
            View flIssueListHad,
            FrameLayout flNoIssueRecord,
            RecyclerView rvIssueList
    ) {
        this.rootView = rootView;
        this.flIssueListHad = flIssueListHad;
        this.flNoIssueRecord = flNoIssueRecord;
        this.rvIssueList = rvIssueList;
    }

    public static ActivityCydeTroIssueListBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.fl_issue_list_had;
            View flIssueListHad = ViewBindings.findChildViewById(rootView, id);
            if (flIssueListHad == null) {
                break missingId;
            }

            id = R.id.fl_no_issue_record;
            FrameLayout flNoIssueRecord = ViewBindings.findChildViewById(rootView, id);
            if (flNoIssueRecord == null) {
                break missingId;
            }

            id = R.id.rv_issue_list;
            RecyclerView rvIssueList = ViewBindings.findChildViewById(rootView, id);
            if (rvIssueList == null) {
                break missingId;
            }

            // The root cast runs only after all three children are found and throws
            // ClassCastException if the root is not a LinearLayout.
            return new ActivityCydeTroIssueListBinding((LinearLayout) rootView, flIssueListHad, flNoIssueRecord, rvIssueList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroIssueListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroIssueListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params, and a null parent gives none. The root is added
        // only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.activity_nan_ping_issue_list, parent, false);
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
