/*
 * Binds the temporary detail page layout, a LinearLayout root with thirty-two required children:
 * app bar and coordinator containers, buttons, guidelines, a map view, a pager with a tab bar, and
 * a set of labelled text fields. inflate builds the layout and hands its root to bind. bind looks
 * each child up by ID, stops at the first one that is absent, and only when all thirty-two are
 * found passes them to the private constructor. The class only locates views; it sets no text,
 * adapter, listener or map state on any of them.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.maps.TextureMapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaButton;
import com.telrolia.widget.view.AlphaImageButton;

public final class ActivityCydeTroTemporaryDetailPageBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the incoming root to LinearLayout after every lookup has
   * succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout ablRoot;

  @NonNull
  public final AlphaButton btnDeleteInspect;

  @NonNull
  public final AlphaButton btnUploadInspect;

  @NonNull
  public final CoordinatorLayout cdlRoot;

  @NonNull
  public final ConstraintLayout clBarRoot;

  /**
   * Guidelines are bound like any other child; the binding changes none of their positions, so
   * moving guideLine or outGuideLine at run time is up to the caller.
   */
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final AlphaImageButton ivBack;

  /**
   * The binding creates the map view through the layout and hands it out, but forwards no
   * lifecycle calls to it; whatever uses map must drive those itself.
   */
  @NonNull
  public final TextureMapView map;

  @NonNull
  public final View mapSplitView;

  /**
   * No adapter is set here, so nestedVp2 shows no pages until a caller attaches one.
   */
  @NonNull
  public final ViewPager2 nestedVp2;

  @NonNull
  public final Guideline outGuideLine;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final View splitView1;

  @NonNull
  public final View splitView2;

  /**
   * The tab layout is not linked to nestedVp2 by this class; any syncing between tabs and pages
   * has to be set up by the caller.
   */
  @NonNull
  public final TabLayout tlIssueTypeRoot;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvEndTimeTitle;

  @NonNull
  public final TextView tvInspectDuration;

  @NonNull
  public final TextView tvInspectTime;

  @NonNull
  public final TextView tvInspectTimeTitle;

  @NonNull
  public final TextView tvIssue;

  @NonNull
  public final TextView tvIssueTitle;

  @NonNull
  public final TextView tvItemName;

  /**
   * Despite the tv prefix this is a ConstraintLayout, so TextView methods such as setText are not
   * available on it.
   */
  @NonNull
  public final ConstraintLayout tvNoIssue;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStartTimeTitle;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserNameTitle;

  /**
   * Takes the root and thirty-two children in alphabetical field order; sixteen of them are
   * TextView, so swapping two in bind's call would still compile but bind the wrong views, and the
   * argument order must stay in step with that call.
   */
  private ActivityCydeTroTemporaryDetailPageBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout ablRoot, @NonNull AlphaButton btnDeleteInspect,
      @NonNull AlphaButton btnUploadInspect, @NonNull CoordinatorLayout cdlRoot,
      @NonNull ConstraintLayout clBarRoot, @NonNull Guideline guideLine,
      @NonNull AlphaImageButton ivBack, @NonNull TextureMapView map, @NonNull View mapSplitView,
      @NonNull ViewPager2 nestedVp2, @NonNull Guideline outGuideLine,
      @NonNull RelativeLayout rlActionBar, @NonNull View splitView1, @NonNull View splitView2,
      @NonNull TabLayout tlIssueTypeRoot, @NonNull TextView tvDistance,
      @NonNull TextView tvDistanceTitle, @NonNull TextView tvEndTime,
      @NonNull TextView tvEndTimeTitle, @NonNull TextView tvInspectDuration,
      @NonNull TextView tvInspectTime, @NonNull TextView tvInspectTimeTitle,
      @NonNull TextView tvIssue, @NonNull TextView tvIssueTitle, @NonNull TextView tvItemName,
      @NonNull ConstraintLayout tvNoIssue, @NonNull TextView tvStartTime,
      @NonNull TextView tvStartTimeTitle, @NonNull TextView tvState, @NonNull TextView tvTitle,
      @NonNull TextView tvUserName, @NonNull TextView tvUserNameTitle) {
    this.rootView = rootView;
    this.ablRoot = ablRoot;
    this.btnDeleteInspect = btnDeleteInspect;
    this.btnUploadInspect = btnUploadInspect;
    this.cdlRoot = cdlRoot;
    this.clBarRoot = clBarRoot;
    this.guideLine = guideLine;
    this.ivBack = ivBack;
    this.map = map;
    this.mapSplitView = mapSplitView;
    this.nestedVp2 = nestedVp2;
    this.outGuideLine = outGuideLine;
    this.rlActionBar = rlActionBar;
    this.splitView1 = splitView1;
    this.splitView2 = splitView2;
    this.tlIssueTypeRoot = tlIssueTypeRoot;
    this.tvDistance = tvDistance;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvEndTime = tvEndTime;
    this.tvEndTimeTitle = tvEndTimeTitle;
    this.tvInspectDuration = tvInspectDuration;
    this.tvInspectTime = tvInspectTime;
    this.tvInspectTimeTitle = tvInspectTimeTitle;
    this.tvIssue = tvIssue;
    this.tvIssueTitle = tvIssueTitle;
    this.tvItemName = tvItemName;
    this.tvNoIssue = tvNoIssue;
    this.tvStartTime = tvStartTime;
    this.tvStartTimeTitle = tvStartTimeTitle;
    this.tvState = tvState;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
    this.tvUserNameTitle = tvUserNameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCydeTroTemporaryDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCydeTroTemporaryDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout parameters only; inflate then returns the layout's own root
    // rather than parent, which is attached by hand below when asked.
    View root = inflater.inflate(R.layout.activity_nan_ping_temporary_detail_page, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCydeTroTemporaryDetailPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in alphabetical order of field name, not in layout order, so when several views
    // are absent the reported one is the alphabetically first; for example, if tvState and tvTitle
    // are both missing, tvState is named and tvTitle is never searched.
    missingId: {
      id = R.id.ablRoot;
      // Each assignment's declared type is checked against the view found, because
      // findChildViewById returns through an unchecked generic cast; a view of the wrong class
      // throws ClassCastException here instead of reaching the missing-ID path.
      AppBarLayout ablRoot = ViewBindings.findChildViewById(rootView, id);
      if (ablRoot == null) {
        break missingId;
      }

      id = R.id.btnDeleteInspect;
      AlphaButton btnDeleteInspect = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteInspect == null) {
        break missingId;
      }

      id = R.id.btnUploadInspect;
      AlphaButton btnUploadInspect = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadInspect == null) {
        break missingId;
      }

      id = R.id.cdlRoot;
      CoordinatorLayout cdlRoot = ViewBindings.findChildViewById(rootView, id);
      if (cdlRoot == null) {
        break missingId;
      }

      id = R.id.clBarRoot;
      ConstraintLayout clBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (clBarRoot == null) {
        break missingId;
      }

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AlphaImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.map;
      // The map view is found like any other child; a layout without R.id.map fails here, before
      // any later lookup such as nestedVp2 or the text fields runs.
      TextureMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapSplitView;
      View mapSplitView = ViewBindings.findChildViewById(rootView, id);
      if (mapSplitView == null) {
        break missingId;
      }

      id = R.id.nestedVp2;
      ViewPager2 nestedVp2 = ViewBindings.findChildViewById(rootView, id);
      if (nestedVp2 == null) {
        break missingId;
      }

      id = R.id.outGuideLine;
      Guideline outGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (outGuideLine == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.splitView1;
      View splitView1 = ViewBindings.findChildViewById(rootView, id);
      if (splitView1 == null) {
        break missingId;
      }

      id = R.id.splitView2;
      View splitView2 = ViewBindings.findChildViewById(rootView, id);
      if (splitView2 == null) {
        break missingId;
      }

      id = R.id.tlIssueTypeRoot;
      TabLayout tlIssueTypeRoot = ViewBindings.findChildViewById(rootView, id);
      if (tlIssueTypeRoot == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDistanceTitle;
      TextView tvDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTitle == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvEndTimeTitle;
      TextView tvEndTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvInspectDuration;
      TextView tvInspectDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectDuration == null) {
        break missingId;
      }

      id = R.id.tvInspectTime;
      TextView tvInspectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectTime == null) {
        break missingId;
      }

      id = R.id.tvInspectTimeTitle;
      TextView tvInspectTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvIssue;
      TextView tvIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvIssue == null) {
        break missingId;
      }

      id = R.id.tvIssueTitle;
      TextView tvIssueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueTitle == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvNoIssue;
      // Assigned to ConstraintLayout; if the layout gives this ID a TextView instead, the cast
      // here throws ClassCastException rather than the missing-view NullPointerException.
      ConstraintLayout tvNoIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvNoIssue == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvStartTimeTitle;
      TextView tvStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserNameTitle;
      TextView tvUserNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNameTitle == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups returned non-null.
      return new ActivityCydeTroTemporaryDetailPageBinding((LinearLayout) rootView, ablRoot,
          btnDeleteInspect, btnUploadInspect, cdlRoot, clBarRoot, guideLine, ivBack, map,
          mapSplitView, nestedVp2, outGuideLine, rlActionBar, splitView1, splitView2, tlIssueTypeRoot,
          tvDistance, tvDistanceTitle, tvEndTime, tvEndTimeTitle, tvInspectDuration, tvInspectTime,
          tvInspectTimeTitle, tvIssue, tvIssueTitle, tvItemName, tvNoIssue, tvStartTime,
          tvStartTimeTitle, tvState, tvTitle, tvUserName, tvUserNameTitle);
    }
    // Example: if tvIssueTitle is absent, id was set to R.id.tvIssueTitle before its lookup, so
    // the message ends with a resource name of the form package:id/tvIssueTitle and nothing from
    // tvItemName on is searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise on bind and on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
