/*
 * Holds typed references to the views of R.layout.fragment_nan_ping_single_home_page, so the code
 * that shows this page reads fields instead of searching the tree on every access. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each of the fifty child
 * views by id in a fixed order. It then either passes them all, with the root, to the private
 * constructor or throws a NullPointerException naming the first id it could not find. Every field
 * is final and set once in the constructor, so an instance always refers to the views found at
 * bind time.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;
import com.telrolia.ecloudinspectbase.widget.MovedViewGroup;
import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaImageButton;
import com.telrolia.widget.view.AlphaTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implementing ViewBinding lets code that handles any binding reach the layout root through
 * getRoot. The constructor is private, so the only ways to get an instance are inflate or bind,
 * and both run the full set of lookups first.
 */
public final class FragmentCydeTroSingleHomePageBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object handed to bind, cast
   * to ConstraintLayout there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's declared class must match, or be a superclass of, the class the layout gives that
   * id. bind assigns the lookup result straight into a variable of this type, so a mismatch fails
   * with ClassCastException during bind, not when the field is used.
   */
  @NonNull
  public final AlphaImageButton btnExpandMap;

  @NonNull
  public final AlphaTextView btnStartInspect;

  @NonNull
  public final ConstraintLayout clContentRoot;

  @NonNull
  public final FrameLayout flMapRoot;

  /**
   * This class calls no method on this map view or on any other bound view. All setup and
   * lifecycle handling happens in whatever code holds the binding.
   */
  @NonNull
  public final TextureMapView inspectMapView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivLocationIcon;

  @NonNull
  public final ImageView ivMoveIcon;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llInspectStateRoot;

  @NonNull
  public final LinearLayout llRiverInspectItemRoot;

  /**
   * The field name matches R.id.llinspectSummaryRoot exactly, and bind looks the view up by that
   * id.
   */
  @NonNull
  public final LinearLayout llinspectSummaryRoot;

  /**
   * Bound like the rest: bind requires a view with this id whose class fits MovedViewGroup, and
   * stores the reference unchanged.
   */
  @NonNull
  public final MovedViewGroup mivIcon;

  @NonNull
  public final NestedScrollView nsvRoot;

  /**
   * Neither RecyclerView gets an adapter or layout manager here; both stay as the layout inflated
   * them until the holder configures them.
   */
  @NonNull
  public final RecyclerView rvInspectTask;

  @NonNull
  public final RecyclerView rvNearInspectTask;

  @NonNull
  public final SmartRefreshLayout srlRoot;

  /**
   * None of the TextView fields from here down is read or written by this class. Their text is
   * whatever the layout sets until the holder changes it.
   */
  @NonNull
  public final TextView tvAfternoon;

  @NonNull
  public final TextView tvAfternoonAlreadyInspect;

  @NonNull
  public final TextView tvAfternoonAlreadyInspectHead;

  @NonNull
  public final TextView tvAfternoonNotInspect;

  @NonNull
  public final TextView tvAfternoonNotInspectHead;

  @NonNull
  public final TextView tvAlreadyInspect;

  @NonNull
  public final TextView tvAlreadyInspectHead;

  @NonNull
  public final TextView tvAssignTaskWarning;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvInspectCount;

  @NonNull
  public final TextView tvInspectCountHead;

  @NonNull
  public final TextView tvInspectStateHead;

  @NonNull
  public final TextView tvInspectStateTime;

  @NonNull
  public final TextView tvInvalidInspectCount;

  @NonNull
  public final TextView tvInvalidInspectCountHead;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMapHead;

  @NonNull
  public final TextView tvMorning;

  @NonNull
  public final TextView tvNearRiverInspectHead;

  @NonNull
  public final TextView tvNearRiverInspectTime;

  @NonNull
  public final TextView tvNoNearRiverInspectTask;

  @NonNull
  public final TextView tvNotInspect;

  @NonNull
  public final TextView tvNotInspectHead;

  @NonNull
  public final TextView tvRiverInspectHead;

  @NonNull
  public final TextView tvRiverInspectTime;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvValidInspectCount;

  @NonNull
  public final TextView tvValidInspectCountHead;

  @NonNull
  public final TextView tvWeatherDesc;

  /**
   * Declared as plain View, so any view class the layout uses for this id is accepted without a
   * cast failure.
   */
  @NonNull
  public final View vHeadContentRoot;

  /**
   * Parameter order must match the argument order in bind's return statement. Most parameters
   * share the TextView type, so swapping two of them still compiles but silently binds each field
   * to the other's view.
   */
  private FragmentCydeTroSingleHomePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AlphaImageButton btnExpandMap, @NonNull AlphaTextView btnStartInspect,
      @NonNull ConstraintLayout clContentRoot, @NonNull FrameLayout flMapRoot,
      @NonNull TextureMapView inspectMapView, @NonNull ImageView ivBg, @NonNull ImageView ivHead,
      @NonNull ImageView ivLocationIcon, @NonNull ImageView ivMoveIcon, @NonNull ImageView ivStatus,
      @NonNull ImageView ivWeatherIcon, @NonNull LinearLayout llInspectStateRoot,
      @NonNull LinearLayout llRiverInspectItemRoot, @NonNull LinearLayout llinspectSummaryRoot,
      @NonNull MovedViewGroup mivIcon, @NonNull NestedScrollView nsvRoot,
      @NonNull RecyclerView rvInspectTask, @NonNull RecyclerView rvNearInspectTask,
      @NonNull SmartRefreshLayout srlRoot, @NonNull TextView tvAfternoon,
      @NonNull TextView tvAfternoonAlreadyInspect, @NonNull TextView tvAfternoonAlreadyInspectHead,
      @NonNull TextView tvAfternoonNotInspect, @NonNull TextView tvAfternoonNotInspectHead,
      @NonNull TextView tvAlreadyInspect, @NonNull TextView tvAlreadyInspectHead,
      @NonNull TextView tvAssignTaskWarning, @NonNull TextView tvBadge,
      @NonNull TextView tvInspectCount, @NonNull TextView tvInspectCountHead,
      @NonNull TextView tvInspectStateHead, @NonNull TextView tvInspectStateTime,
      @NonNull TextView tvInvalidInspectCount, @NonNull TextView tvInvalidInspectCountHead,
      @NonNull TextView tvLocation, @NonNull TextView tvMapHead, @NonNull TextView tvMorning,
      @NonNull TextView tvNearRiverInspectHead, @NonNull TextView tvNearRiverInspectTime,
      @NonNull TextView tvNoNearRiverInspectTask, @NonNull TextView tvNotInspect,
      @NonNull TextView tvNotInspectHead, @NonNull TextView tvRiverInspectHead,
      @NonNull TextView tvRiverInspectTime, @NonNull TextView tvTemperature,
      @NonNull TextView tvUserName, @NonNull TextView tvValidInspectCount,
      @NonNull TextView tvValidInspectCountHead, @NonNull TextView tvWeatherDesc,
      @NonNull View vHeadContentRoot) {
    // No null checks happen here; the @NonNull annotations do not enforce anything at run time.
    // Non-null values come from bind, which refuses to reach this constructor while any lookup
    // returned null.
    this.rootView = rootView;
    this.btnExpandMap = btnExpandMap;
    this.btnStartInspect = btnStartInspect;
    this.clContentRoot = clContentRoot;
    this.flMapRoot = flMapRoot;
    this.inspectMapView = inspectMapView;
    this.ivBg = ivBg;
    this.ivHead = ivHead;
    this.ivLocationIcon = ivLocationIcon;
    this.ivMoveIcon = ivMoveIcon;
    this.ivStatus = ivStatus;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llInspectStateRoot = llInspectStateRoot;
    this.llRiverInspectItemRoot = llRiverInspectItemRoot;
    this.llinspectSummaryRoot = llinspectSummaryRoot;
    this.mivIcon = mivIcon;
    this.nsvRoot = nsvRoot;
    this.rvInspectTask = rvInspectTask;
    this.rvNearInspectTask = rvNearInspectTask;
    this.srlRoot = srlRoot;
    this.tvAfternoon = tvAfternoon;
    this.tvAfternoonAlreadyInspect = tvAfternoonAlreadyInspect;
    this.tvAfternoonAlreadyInspectHead = tvAfternoonAlreadyInspectHead;
    this.tvAfternoonNotInspect = tvAfternoonNotInspect;
    this.tvAfternoonNotInspectHead = tvAfternoonNotInspectHead;
    this.tvAlreadyInspect = tvAlreadyInspect;
    this.tvAlreadyInspectHead = tvAlreadyInspectHead;
    this.tvAssignTaskWarning = tvAssignTaskWarning;
    this.tvBadge = tvBadge;
    this.tvInspectCount = tvInspectCount;
    this.tvInspectCountHead = tvInspectCountHead;
    this.tvInspectStateHead = tvInspectStateHead;
    this.tvInspectStateTime = tvInspectStateTime;
    this.tvInvalidInspectCount = tvInvalidInspectCount;
    this.tvInvalidInspectCountHead = tvInvalidInspectCountHead;
    this.tvLocation = tvLocation;
    this.tvMapHead = tvMapHead;
    this.tvMorning = tvMorning;
    this.tvNearRiverInspectHead = tvNearRiverInspectHead;
    this.tvNearRiverInspectTime = tvNearRiverInspectTime;
    this.tvNoNearRiverInspectTask = tvNoNearRiverInspectTask;
    this.tvNotInspect = tvNotInspect;
    this.tvNotInspectHead = tvNotInspectHead;
    this.tvRiverInspectHead = tvRiverInspectHead;
    this.tvRiverInspectTime = tvRiverInspectTime;
    this.tvTemperature = tvTemperature;
    this.tvUserName = tvUserName;
    this.tvValidInspectCount = tvValidInspectCount;
    this.tvValidInspectCountHead = tvValidInspectCountHead;
    this.tvWeatherDesc = tvWeatherDesc;
    this.vHeadContentRoot = vHeadContentRoot;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout. This is possible because
   * bind casts the root to that class before constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater cannot build layout params for the root, so the root's
   * layout_ attributes from the XML are not applied. The root is also attached to nothing.
   */
  @NonNull
  public static FragmentCydeTroSingleHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCydeTroSingleHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. attachToRoot
    // is always false, so inflate returns the layout root itself rather than the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.fragment_nan_ping_single_home_page, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup failures in bind propagate unchanged out of both inflate overloads.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, not only one made by inflate. For
   * example, if ivHead were absent, id would hold R.id.ivHead at the break, and the exception
   * message would read "Missing required view with ID: " followed by a name of the form
   * package:id/ivHead.
   */
  @NonNull
  public static FragmentCydeTroSingleHomePageBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported after the block.
    int id;
    // The only normal exit from this labeled block is the return at its end; every break jumps to
    // the throw below. Each id is stored before its lookup, so at a break id still names the view
    // that failed, and no later lookup runs.
    missingId: {
      id = R.id.btnExpandMap;
      // findChildViewById is generic over the view class. The assignment to AlphaImageButton fixes
      // the type and inserts the run-time cast that enforces the field-type rule.
      AlphaImageButton btnExpandMap = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandMap == null) {
        break missingId;
      }

      id = R.id.btnStartInspect;
      AlphaTextView btnStartInspect = ViewBindings.findChildViewById(rootView, id);
      if (btnStartInspect == null) {
        break missingId;
      }

      id = R.id.clContentRoot;
      ConstraintLayout clContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (clContentRoot == null) {
        break missingId;
      }

      id = R.id.flMapRoot;
      FrameLayout flMapRoot = ViewBindings.findChildViewById(rootView, id);
      if (flMapRoot == null) {
        break missingId;
      }

      id = R.id.inspectMapView;
      TextureMapView inspectMapView = ViewBindings.findChildViewById(rootView, id);
      if (inspectMapView == null) {
        break missingId;
      }

      // Lookups follow the same order as the fields, which is the character order of the id names,
      // uppercase before lowercase. When several ids are missing, the message names the earliest
      // one in this order, not the first one in the layout.
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivLocationIcon;
      ImageView ivLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationIcon == null) {
        break missingId;
      }

      id = R.id.ivMoveIcon;
      ImageView ivMoveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMoveIcon == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ivWeatherIcon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.llInspectStateRoot;
      LinearLayout llInspectStateRoot = ViewBindings.findChildViewById(rootView, id);
      if (llInspectStateRoot == null) {
        break missingId;
      }

      id = R.id.llRiverInspectItemRoot;
      LinearLayout llRiverInspectItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRiverInspectItemRoot == null) {
        break missingId;
      }

      id = R.id.llinspectSummaryRoot;
      LinearLayout llinspectSummaryRoot = ViewBindings.findChildViewById(rootView, id);
      if (llinspectSummaryRoot == null) {
        break missingId;
      }

      id = R.id.mivIcon;
      MovedViewGroup mivIcon = ViewBindings.findChildViewById(rootView, id);
      if (mivIcon == null) {
        break missingId;
      }

      id = R.id.nsvRoot;
      NestedScrollView nsvRoot = ViewBindings.findChildViewById(rootView, id);
      if (nsvRoot == null) {
        break missingId;
      }

      id = R.id.rvInspectTask;
      RecyclerView rvInspectTask = ViewBindings.findChildViewById(rootView, id);
      if (rvInspectTask == null) {
        break missingId;
      }

      id = R.id.rvNearInspectTask;
      RecyclerView rvNearInspectTask = ViewBindings.findChildViewById(rootView, id);
      if (rvNearInspectTask == null) {
        break missingId;
      }

      id = R.id.srlRoot;
      SmartRefreshLayout srlRoot = ViewBindings.findChildViewById(rootView, id);
      if (srlRoot == null) {
        break missingId;
      }

      // The TextView lookups accept any subclass of TextView, so a layout may use a derived text
      // widget for these ids without breaking bind.
      id = R.id.tvAfternoon;
      TextView tvAfternoon = ViewBindings.findChildViewById(rootView, id);
      if (tvAfternoon == null) {
        break missingId;
      }

      id = R.id.tvAfternoonAlreadyInspect;
      TextView tvAfternoonAlreadyInspect = ViewBindings.findChildViewById(rootView, id);
      if (tvAfternoonAlreadyInspect == null) {
        break missingId;
      }

      id = R.id.tvAfternoonAlreadyInspectHead;
      TextView tvAfternoonAlreadyInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvAfternoonAlreadyInspectHead == null) {
        break missingId;
      }

      id = R.id.tvAfternoonNotInspect;
      TextView tvAfternoonNotInspect = ViewBindings.findChildViewById(rootView, id);
      if (tvAfternoonNotInspect == null) {
        break missingId;
      }

      id = R.id.tvAfternoonNotInspectHead;
      TextView tvAfternoonNotInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvAfternoonNotInspectHead == null) {
        break missingId;
      }

      id = R.id.tvAlreadyInspect;
      TextView tvAlreadyInspect = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyInspect == null) {
        break missingId;
      }

      id = R.id.tvAlreadyInspectHead;
      TextView tvAlreadyInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyInspectHead == null) {
        break missingId;
      }

      id = R.id.tvAssignTaskWarning;
      TextView tvAssignTaskWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignTaskWarning == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvInspectCount;
      TextView tvInspectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectCount == null) {
        break missingId;
      }

      id = R.id.tvInspectCountHead;
      TextView tvInspectCountHead = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectCountHead == null) {
        break missingId;
      }

      id = R.id.tvInspectStateHead;
      TextView tvInspectStateHead = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectStateHead == null) {
        break missingId;
      }

      id = R.id.tvInspectStateTime;
      TextView tvInspectStateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectStateTime == null) {
        break missingId;
      }

      id = R.id.tvInvalidInspectCount;
      TextView tvInvalidInspectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidInspectCount == null) {
        break missingId;
      }

      id = R.id.tvInvalidInspectCountHead;
      TextView tvInvalidInspectCountHead = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidInspectCountHead == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvMapHead;
      TextView tvMapHead = ViewBindings.findChildViewById(rootView, id);
      if (tvMapHead == null) {
        break missingId;
      }

      id = R.id.tvMorning;
      TextView tvMorning = ViewBindings.findChildViewById(rootView, id);
      if (tvMorning == null) {
        break missingId;
      }

      id = R.id.tvNearRiverInspectHead;
      TextView tvNearRiverInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvNearRiverInspectHead == null) {
        break missingId;
      }

      id = R.id.tvNearRiverInspectTime;
      TextView tvNearRiverInspectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNearRiverInspectTime == null) {
        break missingId;
      }

      id = R.id.tvNoNearRiverInspectTask;
      TextView tvNoNearRiverInspectTask = ViewBindings.findChildViewById(rootView, id);
      if (tvNoNearRiverInspectTask == null) {
        break missingId;
      }

      id = R.id.tvNotInspect;
      TextView tvNotInspect = ViewBindings.findChildViewById(rootView, id);
      if (tvNotInspect == null) {
        break missingId;
      }

      id = R.id.tvNotInspectHead;
      TextView tvNotInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvNotInspectHead == null) {
        break missingId;
      }

      id = R.id.tvRiverInspectHead;
      TextView tvRiverInspectHead = ViewBindings.findChildViewById(rootView, id);
      if (tvRiverInspectHead == null) {
        break missingId;
      }

      id = R.id.tvRiverInspectTime;
      TextView tvRiverInspectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRiverInspectTime == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvValidInspectCount;
      TextView tvValidInspectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvValidInspectCount == null) {
        break missingId;
      }

      id = R.id.tvValidInspectCountHead;
      TextView tvValidInspectCountHead = ViewBindings.findChildViewById(rootView, id);
      if (tvValidInspectCountHead == null) {
        break missingId;
      }

      id = R.id.tvWeatherDesc;
      TextView tvWeatherDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherDesc == null) {
        break missingId;
      }

      // The last lookup; reaching the next statement means all fifty views were found.
      id = R.id.vHeadContentRoot;
      View vHeadContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (vHeadContentRoot == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded. A root of another class with all
      // ids present throws ClassCastException here instead of the missing-view message.
      return new FragmentCydeTroSingleHomePageBinding((ConstraintLayout) rootView, btnExpandMap,
          btnStartInspect, clContentRoot, flMapRoot, inspectMapView, ivBg, ivHead, ivLocationIcon,
          ivMoveIcon, ivStatus, ivWeatherIcon, llInspectStateRoot, llRiverInspectItemRoot,
          llinspectSummaryRoot, mivIcon, nsvRoot, rvInspectTask, rvNearInspectTask, srlRoot,
          tvAfternoon, tvAfternoonAlreadyInspect, tvAfternoonAlreadyInspectHead,
          tvAfternoonNotInspect, tvAfternoonNotInspectHead, tvAlreadyInspect,
          tvAlreadyInspectHead, tvAssignTaskWarning, tvBadge, tvInspectCount, tvInspectCountHead,
          tvInspectStateHead, tvInspectStateTime, tvInvalidInspectCount,
          tvInvalidInspectCountHead, tvLocation, tvMapHead, tvMorning, tvNearRiverInspectHead,
          tvNearRiverInspectTime, tvNoNearRiverInspectTask, tvNotInspect, tvNotInspectHead,
          tvRiverInspectHead, tvRiverInspectTime, tvTemperature, tvUserName, tvValidInspectCount,
          tvValidInspectCountHead, tvWeatherDesc, vHeadContentRoot);
    }
    // Turns the numeric id into its resource name only on the failure path, so a successful bind
    // does no name lookups.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the inflate overloads declare it;
    // callers that want to recover must catch it explicitly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
