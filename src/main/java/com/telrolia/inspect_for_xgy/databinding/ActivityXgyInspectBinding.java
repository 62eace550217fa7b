/*
 * Connects the activity_xgy_inspect layout to typed fields for the map, the guidelines, the status
 * panel, the action buttons, the labels and the distance, duration, GPS accuracy and issue-count
 * texts. inflate creates the view tree and hands its root to bind. bind looks up each required
 * view by id in a fixed sequence and passes them all to the private constructor in one call. If
 * any id is absent the sequence stops at once and an exception names that id, so a returned
 * binding never holds a null field. getRoot returns the ConstraintLayout root.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.amap.api.maps.MapView;
import com.telrolia.ecloudinspectbase.widget.CircleView;
import com.telrolia.ecloudinspectbase.widget.LabelView;
import com.telrolia.inspect_for_xgy.R;
import com.telrolia.widget.view.AlphaImageButton;

/**
 * Holds only view references and no other state; every field is final and set once in the
 * constructor, so a binding stays tied to the single view tree it was built from.
 */
public final class ActivityXgyInspectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are found by id like any other child, so removing one from the layout makes bind
   * throw even though it draws nothing.
   */
  @NonNull
  public final Guideline behindGuideLine;

  @NonNull
  public final Guideline centerGuideLine;

  /**
   * The lookup searches each child's whole subtree, so child views are found at any depth below
   * the root, and a view nested inside this panel can still be bound as its own field.
   */
  @NonNull
  public final ConstraintLayout clInspectStatus;

  @NonNull
  public final CircleView cvIssueRecord;

  @NonNull
  public final CircleView cvStopInspect;

  @NonNull
  public final Guideline frontGuideLine;

  @NonNull
  public final AlphaImageButton ivChangeMap;

  @NonNull
  public final AlphaImageButton ivDoLocation;

  @NonNull
  public final ImageView ivGpsAccuracy;

  @NonNull
  public final AlphaImageButton ivLocationType;

  @NonNull
  public final AlphaImageButton ivRiverRelateCollection;

  @NonNull
  public final LabelView lvDailyClean;

  @NonNull
  public final LabelView lvSafeReport;

  /**
   * MapView from com.amap.api.maps, held here as a reference only; this class forwards no
   * lifecycle calls to it, so those stay with the code that owns the binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final Guideline outCenterGuideLine;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationTitle;

  @NonNull
  public final TextView tvGpsAccuracy;

  @NonNull
  public final TextView tvIssueCount;

  @NonNull
  public final TextView tvIssueCountTitle;

  /**
   * Typed only as View because bind applies no cast to it, so any view type with this id passes
   * the lookup; callers that need a specific type must cast it themselves.
   */
  @NonNull
  public final View xgyInspectTopBar;

  /**
   * Private so that bind is the only way to build an instance, which means every null check has
   * passed before a binding exists; the arguments follow the same order as the fields.
   */
  private ActivityXgyInspectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline behindGuideLine, @NonNull Guideline centerGuideLine,
      @NonNull ConstraintLayout clInspectStatus, @NonNull CircleView cvIssueRecord,
      @NonNull CircleView cvStopInspect, @NonNull Guideline frontGuideLine,
      @NonNull AlphaImageButton ivChangeMap, @NonNull AlphaImageButton ivDoLocation,
      @NonNull ImageView ivGpsAccuracy, @NonNull AlphaImageButton ivLocationType,
      @NonNull AlphaImageButton ivRiverRelateCollection, @NonNull LabelView lvDailyClean,
      @NonNull LabelView lvSafeReport, @NonNull MapView mapView,
      @NonNull Guideline outCenterGuideLine, @NonNull TextView tvDistance,
      @NonNull TextView tvDistanceTitle, @NonNull TextView tvDuration,
      @NonNull TextView tvDurationTitle, @NonNull TextView tvGpsAccuracy,
      @NonNull TextView tvIssueCount, @NonNull TextView tvIssueCountTitle,
      @NonNull View xgyInspectTopBar) {
    this.rootView = rootView;
    this.behindGuideLine = behindGuideLine;
    this.centerGuideLine = centerGuideLine;
    this.clInspectStatus = clInspectStatus;
    this.cvIssueRecord = cvIssueRecord;
    this.cvStopInspect = cvStopInspect;
    this.frontGuideLine = frontGuideLine;
    this.ivChangeMap = ivChangeMap;
    this.ivDoLocation = ivDoLocation;
    this.ivGpsAccuracy = ivGpsAccuracy;
    this.ivLocationType = ivLocationType;
    this.ivRiverRelateCollection = ivRiverRelateCollection;
    this.lvDailyClean = lvDailyClean;
    this.lvSafeReport = lvSafeReport;
    this.mapView = mapView;
    this.outCenterGuideLine = outCenterGuideLine;
    this.tvDistance = tvDistance;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvDuration = tvDuration;
    this.tvDurationTitle = tvDurationTitle;
    this.tvGpsAccuracy = tvGpsAccuracy;
    this.tvIssueCount = tvIssueCount;
    this.tvIssueCountTitle = tvIssueCountTitle;
    this.xgyInspectTopBar = xgyInspectTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgyInspectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgyInspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // parameters. The explicit addView below attaches the view when asked, and it needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.activity_xgy_inspect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgyInspectBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the resource
    // id of the lookup that failed, and the code after the block can report it.
    int id;
    missingId: {
      // The lookups run in this order. If, say, both cvStopInspect and tv_distance are missing,
      // the break fires at cvStopInspect first and only that name appears in the message.
      id = R.id.behindGuideLine;
      Guideline behindGuideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (behindGuideLine == null) {
        break missingId;
      }

      id = R.id.centerGuideLine;
      Guideline centerGuideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.cl_inspect_status;
      ConstraintLayout clInspectStatus = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInspectStatus == null) {
        break missingId;
      }

      id = R.id.cvIssueRecord;
      CircleView cvIssueRecord = (CircleView) ViewBindings.findChildViewById(rootView, id);
      if (cvIssueRecord == null) {
        break missingId;
      }

      id = R.id.cvStopInspect;
      CircleView cvStopInspect = (CircleView) ViewBindings.findChildViewById(rootView, id);
      if (cvStopInspect == null) {
        break missingId;
      }

      id = R.id.frontGuideLine;
      Guideline frontGuideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (frontGuideLine == null) {
        break missingId;
      }

      id = R.id.ivChangeMap;
      AlphaImageButton ivChangeMap = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivChangeMap == null) {
        break missingId;
      }

      id = R.id.iv_do_location;
      AlphaImageButton ivDoLocation = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivDoLocation == null) {
        break missingId;
      }

      id = R.id.iv_gps_accuracy;
      ImageView ivGpsAccuracy = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGpsAccuracy == null) {
        break missingId;
      }

      id = R.id.ivLocationType;
      AlphaImageButton ivLocationType = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivLocationType == null) {
        break missingId;
      }

      id = R.id.ivRiverRelateCollection;
      AlphaImageButton ivRiverRelateCollection = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivRiverRelateCollection == null) {
        break missingId;
      }

      id = R.id.lvDailyClean;
      LabelView lvDailyClean = (LabelView) ViewBindings.findChildViewById(rootView, id);
      if (lvDailyClean == null) {
        break missingId;
      }

      id = R.id.lvSafeReport;
      LabelView lvSafeReport = (LabelView) ViewBindings.findChildViewById(rootView, id);
      if (lvSafeReport == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.outCenterGuideLine;
      Guideline outCenterGuideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (outCenterGuideLine == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance_title;
      TextView tvDistanceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration_title;
      TextView tvDurationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_gps_accuracy;
      TextView tvGpsAccuracy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGpsAccuracy == null) {
        break missingId;
      }

      id = R.id.tv_issue_count;
      TextView tvIssueCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIssueCount == null) {
        break missingId;
      }

      id = R.id.tv_issue_count_title;
      TextView tvIssueCountTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIssueCountTitle == null) {
        break missingId;
      }

      id = R.id.xgyInspectTopBar;
      // This lookup has no cast, so it cannot throw a ClassCastException; every other lookup in
      // this block casts and would throw one if the layout used a different widget class under
      // that id.
      View xgyInspectTopBar = ViewBindings.findChildViewById(rootView, id);
      if (xgyInspectTopBar == null) {
        break missingId;
      }

      // Reached only when all lookups above succeeded; the root is cast to ConstraintLayout, so
      // binding a view of another type fails here rather than in a lookup.
      return new ActivityXgyInspectBinding((ConstraintLayout) rootView, behindGuideLine,
          centerGuideLine, clInspectStatus, cvIssueRecord, cvStopInspect, frontGuideLine, ivChangeMap,
          ivDoLocation, ivGpsAccuracy, ivLocationType, ivRiverRelateCollection, lvDailyClean,
          lvSafeReport, mapView, outCenterGuideLine, tvDistance, tvDistanceTitle, tvDuration,
          tvDurationTitle, tvGpsAccuracy, tvIssueCount, tvIssueCountTitle, xgyInspectTopBar);
    }
    // getResourceName turns the failed id into its package:type/entry form, for example ending in
    // id/mapView when the map is absent, so the message names the layout id rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
