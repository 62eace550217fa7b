/*
 * Gives typed access to the views of the home page bottom sheet layout, whose root is a
 * CoordinatorLayout. Both inflate overloads lead to bind, which looks up thirteen child ids in a
 * fixed order and throws on the first one that is absent. The fourteenth public field, bsvRoot, is
 * the root itself and needs no lookup. After bind succeeds, every field refers to a view inside
 * the one inflated tree.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.ecloudinspectbase.widget.MarqueeTextView;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;

/**
 * Holds the views of cydetro_home_page_bottom_sheet_view. bsvRoot and the private rootView are the
 * same CoordinatorLayout object.
 */
public final class CydetroHomePageBottomSheetViewBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so callers of getRoot need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bsvContentRoot;

  /**
   * A second route to the root object, reachable as a field as well as through getRoot.
   */
  @NonNull
  public final CoordinatorLayout bsvRoot;

  @NonNull
  public final ConstraintLayout clTaskShowRoot;

  @NonNull
  public final EditText etRiverSearch;

  @NonNull
  public final ImageView ivBsvState;

  @NonNull
  public final AlphaImageButton ivClearSearch;

  @NonNull
  public final AlphaImageButton ivLocation;

  @NonNull
  public final RecyclerView rvActionShow;

  @NonNull
  public final TextView sampleText;

  @NonNull
  public final TabLayout tlAction;

  @NonNull
  public final MarqueeTextView tvAddress;

  @NonNull
  public final TextView tvAssignToMeTips;

  @NonNull
  public final TextView tvDate;

  /**
   * Declared as plain View, so bind stores whatever view carries v_tl_split without a cast and
   * accepts any view type.
   */
  @NonNull
  public final View vTlSplit;

  /**
   * Private; it receives the root twice, once for rootView and once for bsvRoot.
   */
  private CydetroHomePageBottomSheetViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bsvContentRoot, @NonNull CoordinatorLayout bsvRoot,
      @NonNull ConstraintLayout clTaskShowRoot, @NonNull EditText etRiverSearch,
      @NonNull ImageView ivBsvState, @NonNull AlphaImageButton ivClearSearch,
      @NonNull AlphaImageButton ivLocation, @NonNull RecyclerView rvActionShow,
      @NonNull TextView sampleText, @NonNull TabLayout tlAction,
      @NonNull MarqueeTextView tvAddress, @NonNull TextView tvAssignToMeTips,
      @NonNull TextView tvDate, @NonNull View vTlSplit) {
    this.rootView = rootView;
    this.bsvContentRoot = bsvContentRoot;
    this.bsvRoot = bsvRoot;
    this.clTaskShowRoot = clTaskShowRoot;
    this.etRiverSearch = etRiverSearch;
    this.ivBsvState = ivBsvState;
    this.ivClearSearch = ivClearSearch;
    this.ivLocation = ivLocation;
    this.rvActionShow = rvActionShow;
    this.sampleText = sampleText;
    this.tlAction = tlAction;
    this.tvAddress = tvAddress;
    this.tvAssignToMeTips = tvAssignToMeTips;
    this.tvDate = tvDate;
    this.vTlSplit = vTlSplit;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CydetroHomePageBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to produce LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CydetroHomePageBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is this layout's own root; attaching happens below only
    // on request, and a null parent with attachToParent true throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.cydetro_home_page_bottom_sheet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CydetroHomePageBottomSheetViewBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the id of the first view that was not found.
    int id;
    // Order matters for the error: if et_river_search is missing, bsv_content_root and
    // cl_task_show_root have already been found, id is left as R.id.et_river_search, and
    // iv_bsv_state and every later id go unchecked.
    missingId: {
      id = R.id.bsv_content_root;
      ConstraintLayout bsvContentRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bsvContentRoot == null) {
        break missingId;
      }

      // No id is assigned here, so this step can never end the block with a missing-view error; if
      // the root is not a CoordinatorLayout the cast throws ClassCastException instead, after
      // bsv_content_root was already found.
      CoordinatorLayout bsvRoot = (CoordinatorLayout) rootView;

      id = R.id.cl_task_show_root;
      ConstraintLayout clTaskShowRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTaskShowRoot == null) {
        break missingId;
      }

      id = R.id.et_river_search;
      EditText etRiverSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etRiverSearch == null) {
        break missingId;
      }

      id = R.id.iv_bsv_state;
      ImageView ivBsvState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBsvState == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      AlphaImageButton ivClearSearch = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.iv_location;
      AlphaImageButton ivLocation = (AlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      // A RecyclerView found here still has no adapter or layout manager from this class; bind
      // only locates it.
      id = R.id.rv_action_show;
      RecyclerView rvActionShow = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvActionShow == null) {
        break missingId;
      }

      id = R.id.sample_text;
      TextView sampleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sampleText == null) {
        break missingId;
      }

      id = R.id.tl_action;
      TabLayout tlAction = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlAction == null) {
        break missingId;
      }

      id = R.id.tv_address;
      MarqueeTextView tvAddress = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_assign_to_me_tips;
      TextView tvAssignToMeTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAssignToMeTips == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.v_tl_split;
      View vTlSplit = ViewBindings.findChildViewById(rootView, id);
      if (vTlSplit == null) {
        break missingId;
      }

      // The root appears twice in this call, as rootView and as bsvRoot, so both fields hold the
      // same object.
      return new CydetroHomePageBottomSheetViewBinding((CoordinatorLayout) rootView, bsvContentRoot,
          bsvRoot, clTaskShowRoot, etRiverSearch, ivBsvState, ivClearSearch, ivLocation,
          rvActionShow, sampleText, tlAction, tvAddress, tvAssignToMeTips, tvDate, vTlSplit);
    }
    // The numeric id is turned into a name of the form package:id/entry, e.g. ending in
    // id/et_river_search, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
