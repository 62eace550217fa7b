/*
 * Turns the clock-in record list layout into typed view references. inflate builds the view tree
 * from R.layout.activity_nan_ping_clock_in_record_list and can add it to a parent before passing
 * it to bind. bind finds the one required child, the FrameLayout fl_clock_in_fragment, and stores
 * it with the LinearLayout root. A missing child ends in a NullPointerException that names the
 * resource, so a caller either gets a filled binding or an exception.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;

public final class ActivityCydeTroClockInRecordListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout flClockInFragment;

    private ActivityCydeTroClockInRecordListBinding(
            LinearLayout rootView,
            FrameLayout flClockInFragment
    ) {
        this.rootView = rootView;
        this.flClockInFragment = flClockInFragment;
    }

    public static ActivityCydeTroClockInRecordListBinding bind(View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block to the error path, and id still holds
        // the id that failed.
        missingId:
        {
            id = R.id.fl_clock_in_fragment;
            FrameLayout flClockInFragment = ViewBindings.findChildViewById(rootView, id);
            if (flClockInFragment == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityCydeTroClockInRecordListBinding((LinearLayout) rootView, flClockInFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroClockInRecordListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroClockInRecordListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.activity_nan_ping_clock_in_record_list, parent, false);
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
