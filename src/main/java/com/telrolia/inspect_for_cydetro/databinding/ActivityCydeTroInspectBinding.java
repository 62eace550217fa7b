/*
 * Binds the inspect screen layout: a ConstraintLayout root with 28 required children. These are
 * guidelines, AlphaImageButton controls, CircleView and LabelView widgets, a MapView, text fields
 * and a speed-attention panel. inflate builds R.layout.activity_nan_ping_inspect, can add it to a
 * parent, and passes the tree to bind. bind looks up each child in a fixed order and stops at the
 * first one that is absent, then throws a NullPointerException naming that id. The constructor
 * runs only after every lookup succeeds, so each public field of a returned binding is non-null.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.telrolia.ecloudinspectbase.widget.CircleView;
import com.telrolia.ecloudinspectbase.widget.LabelView;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;

public final class ActivityCydeTroInspectBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * The four Guideline fields are required like every other child, so removing a guideline from
     * the layout makes bind throw even though guidelines are never drawn.
     */
    public final Guideline behindGuideLine;

    public final AlphaImageButton btnCloseSpeedAttention;

    public final Guideline centerGuideLine;

    public final ConstraintLayout clInspectStatus;

    public final CircleView cvClockIn;

    public final CircleView cvIssueRecord;

    public final CircleView cvStopInspect;

    public final Guideline frontGuideLine;

    public final AlphaImageButton ivChangeMap;

    public final AlphaImageButton ivClockInList;

    public final AlphaImageButton ivDoLocation;

    public final ImageView ivGpsAccuracy;

    public final AlphaImageButton ivIssueList;

    public final AlphaImageButton ivLocationType;

    public final AlphaImageButton ivRequirement;

    public final LabelView lvSnapshot;

    public final MapView mapView;

    /**
     * Typed as plain View and found under the id nan_ping_inspect_top_bar, so any view class at
     * that id passes the lookup; code that needs a specific type must cast it.
     */
    public final View cydeTroInspectTopBar;

    public final Guideline outCenterGuideLine;

    public final RelativeLayout rlSpeedAttention;

    public final TextView tvDistance;

    public final TextView tvDistanceTitle;

    public final TextView tvDuration;

    public final TextView tvDurationTitle;

    public final TextView tvGpsAccuracy;

    public final TextView tvIssueCount;

    public final TextView tvIssueCountTitle;

    public final TextView tvSpeedAttention;

    /**
     * The argument order must match the single call in bind. Many parameters share a type
     * (Guideline, AlphaImageButton, CircleView, TextView), so two swapped arguments of the same
     * type would still compile and fill the wrong fields.
     */
    private ActivityCydeTroInspectBinding(
            ConstraintLayout rootView,
            Guideline behindGuideLine,
            AlphaImageButton btnCloseSpeedAttention,
            Guideline centerGuideLine,
            ConstraintLayout clInspectStatus,
            CircleView cvClockIn,
            CircleView cvIssueRecord,
            CircleView cvStopInspect,
            Guideline frontGuideLine,
            AlphaImageButton ivChangeMap,
            AlphaImageButton ivClockInList,
            AlphaImageButton ivDoLocation,
            ImageView ivGpsAccuracy,
            AlphaImageButton ivIssueList,
            AlphaImageButton ivLocationType,
            AlphaImageButton ivRequirement,
            LabelView lvSnapshot,
            MapView mapView,
            View cydeTroInspectTopBar,
            Guideline outCenterGuideLine,
            RelativeLayout rlSpeedAttention,
            TextView tvDistance,
            TextView tvDistanceTitle,
            TextView tvDuration,
            TextView tvDurationTitle,
            TextView tvGpsAccuracy,
            TextView tvIssueCount,
            TextView tvIssueCountTitle,
            TextView tvSpeedAttention
    ) {
        this.rootView = rootView;
        this.behindGuideLine = behindGuideLine;
        this.btnCloseSpeedAttention = btnCloseSpeedAttention;
        this.centerGuideLine = centerGuideLine;
        this.clInspectStatus = clInspectStatus;
        this.cvClockIn = cvClockIn;
        this.cvIssueRecord = cvIssueRecord;
        this.cvStopInspect = cvStopInspect;
        this.frontGuideLine = frontGuideLine;
        this.ivChangeMap = ivChangeMap;
        this.ivClockInList = ivClockInList;
        this.ivDoLocation = ivDoLocation;
        this.ivGpsAccuracy = ivGpsAccuracy;
        this.ivIssueList = ivIssueList;
        this.ivLocationType = ivLocationType;
        this.ivRequirement = ivRequirement;
        this.lvSnapshot = lvSnapshot;
        this.mapView = mapView;
        this.cydeTroInspectTopBar = cydeTroInspectTopBar;
        this.outCenterGuideLine = outCenterGuideLine;
        this.rlSpeedAttention = rlSpeedAttention;
        this.tvDistance = tvDistance;
        this.tvDistanceTitle = tvDistanceTitle;
        this.tvDuration = tvDuration;
        this.tvDurationTitle = tvDurationTitle;
        this.tvGpsAccuracy = tvGpsAccuracy;
        this.tvIssueCount = tvIssueCount;
        this.tvIssueCountTitle = tvIssueCountTitle;
        this.tvSpeedAttention = tvSpeedAttention;
    }

    /**
     * The 28 ids are checked in alphabetical order of their resource names, and only the first
     * missing one is reported. For example, if both cv_clock_in and tv_distance are gone, the
     * break happens at cv_clock_in and the message names only that id. Fixing it and running again
     * then shows tv_distance.
     */
    public static ActivityCydeTroInspectBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.behind_guide_line;
            // findChildViewById takes its return type from the variable it is assigned to, so a
            // view of another class at an id fails with ClassCastException at that assignment, not
            // with the missing-view exception below.
            Guideline behindGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (behindGuideLine == null) {
                break missingId;
            }

            id = R.id.btn_close_speed_attention;
            AlphaImageButton btnCloseSpeedAttention = ViewBindings.findChildViewById(rootView, id);
            if (btnCloseSpeedAttention == null) {
                break missingId;
            }

            id = R.id.center_guide_line;
            Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (centerGuideLine == null) {
                break missingId;
            }

            id = R.id.cl_inspect_status;
            // clInspectStatus is a nested ConstraintLayout separate from the root; the search
            // covers only the root's descendants, so the root's own id would not satisfy this or
            // any other lookup here.
            ConstraintLayout clInspectStatus = ViewBindings.findChildViewById(rootView, id);
            if (clInspectStatus == null) {
                break missingId;
            }

            id = R.id.cv_clock_in;
            CircleView cvClockIn = ViewBindings.findChildViewById(rootView, id);
            if (cvClockIn == null) {
                break missingId;
            }

            id = R.id.cv_issue_record;
            CircleView cvIssueRecord = ViewBindings.findChildViewById(rootView, id);
            if (cvIssueRecord == null) {
                break missingId;
            }

            id = R.id.cv_stop_inspect;
            CircleView cvStopInspect = ViewBindings.findChildViewById(rootView, id);
            if (cvStopInspect == null) {
                break missingId;
            }

            id = R.id.front_guide_line;
            Guideline frontGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (frontGuideLine == null) {
                break missingId;
            }

            id = R.id.iv_change_map;
            AlphaImageButton ivChangeMap = ViewBindings.findChildViewById(rootView, id);
            if (ivChangeMap == null) {
                break missingId;
            }

            id = R.id.iv_clock_in_list;
            AlphaImageButton ivClockInList = ViewBindings.findChildViewById(rootView, id);
            if (ivClockInList == null) {
                break missingId;
            }

            id = R.id.iv_do_location;
            AlphaImageButton ivDoLocation = ViewBindings.findChildViewById(rootView, id);
            if (ivDoLocation == null) {
                break missingId;
            }

            id = R.id.iv_gps_accuracy;
            // Unlike the AlphaImageButton icons around it, this view is declared as a plain
            // ImageView; changing its class in the layout to something that is not an ImageView
            // breaks the assignment.
            ImageView ivGpsAccuracy = ViewBindings.findChildViewById(rootView, id);
            if (ivGpsAccuracy == null) {
                break missingId;
            }

            id = R.id.iv_issue_list;
            AlphaImageButton ivIssueList = ViewBindings.findChildViewById(rootView, id);
            if (ivIssueList == null) {
                break missingId;
            }

            id = R.id.iv_location_type;
            AlphaImageButton ivLocationType = ViewBindings.findChildViewById(rootView, id);
            if (ivLocationType == null) {
                break missingId;
            }

            id = R.id.iv_requirement;
            AlphaImageButton ivRequirement = ViewBindings.findChildViewById(rootView, id);
            if (ivRequirement == null) {
                break missingId;
            }

            id = R.id.lv_snapshot;
            // LabelView comes from the ecloudinspectbase widget package, so the layout must use
            // that exact class or a subclass at lv_snapshot.
            LabelView lvSnapshot = ViewBindings.findChildViewById(rootView, id);
            if (lvSnapshot == null) {
                break missingId;
            }

            id = R.id.map_view;
            // Shares the id map_view with ActivityCydeTroHomeMapBinding. Each lookup is confined
            // to its own rootView's tree, so the two do not interfere.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.nan_ping_inspect_top_bar;
            View cydeTroInspectTopBar = ViewBindings.findChildViewById(rootView, id);
            if (cydeTroInspectTopBar == null) {
                break missingId;
            }

            id = R.id.out_center_guide_line;
            Guideline outCenterGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (outCenterGuideLine == null) {
                break missingId;
            }

            id = R.id.rl_speed_attention;
            RelativeLayout rlSpeedAttention = ViewBindings.findChildViewById(rootView, id);
            if (rlSpeedAttention == null) {
                break missingId;
            }

            id = R.id.tv_distance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tv_distance_title;
            TextView tvDistanceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDistanceTitle == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tv_duration_title;
            TextView tvDurationTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDurationTitle == null) {
                break missingId;
            }

            id = R.id.tv_gps_accuracy;
            TextView tvGpsAccuracy = ViewBindings.findChildViewById(rootView, id);
            if (tvGpsAccuracy == null) {
                break missingId;
            }

            id = R.id.tv_issue_count;
            TextView tvIssueCount = ViewBindings.findChildViewById(rootView, id);
            if (tvIssueCount == null) {
                break missingId;
            }

            id = R.id.tv_issue_count_title;
            TextView tvIssueCountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvIssueCountTitle == null) {
                break missingId;
            }

            id = R.id.tv_speed_attention;
            TextView tvSpeedAttention = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeedAttention == null) {
                break missingId;
            }

            // At this point all 28 views are non-null. The root cast to ConstraintLayout happens
            // last, so a root of another type fails with ClassCastException only after every child
            // was found.
            return new ActivityCydeTroInspectBinding((ConstraintLayout) rootView, behindGuideLine, btnCloseSpeedAttention, centerGuideLine, clInspectStatus, cvClockIn, cvIssueRecord, cvStopInspect, frontGuideLine, ivChangeMap, ivClockInList, ivDoLocation, ivGpsAccuracy, ivIssueList, ivLocationType, ivRequirement, lvSnapshot, mapView, cydeTroInspectTopBar, outCenterGuideLine, rlSpeedAttention, tvDistance, tvDistanceTitle, tvDuration, tvDurationTitle, tvGpsAccuracy, tvIssueCount, tvIssueCountTitle, tvSpeedAttention);
        }
        // id holds whichever lookup broke out; getResourceName turns it into the
        // package:type/entry form that appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityCydeTroInspectBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    public static ActivityCydeTroInspectBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params here. It is joined below only when attachToParent
        // is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_nan_ping_inspect, parent, false);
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
