/*
 * Turns the activity_background_permission layout into a typed holder of its views. inflate builds
 * the view tree, and bind looks up each required child by id and passes them all to the private
 * constructor. Every lookup goes through ViewBindings.findChildViewById. The first lookup that
 * returns null leaves the labelled block, and the shared id variable then names the missing view
 * in a NullPointerException. A returned instance therefore has a non-null reference in every
 * field, and getRoot gives back the LinearLayout under which the other views were found.
 */
package com.telrolia.module_location.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_location.R;

/**
 * All fields are final and set once in the constructor, so one instance always refers to the
 * children of a single root.
 */
public final class ActivityBackgroundPermissionBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind casts the given view to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Although named as buttons, these five fields are typed TextView, and bind finds them under
   * that type.
   */
  @NonNull
  public final TextView btnBackRun;

  @NonNull
  public final TextView btnBatteryOptimize;

  @NonNull
  public final TextView btnBatterySaving;

  @NonNull
  public final TextView btnOverlay;

  @NonNull
  public final TextView btnWifiSetting;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final RelativeLayout rlToolBar;

  @NonNull
  public final RecyclerView rvStep;

  /**
   * The splitView fields are plain View, so bind accepts any widget class under those ids.
   */
  @NonNull
  public final View splitView;

  @NonNull
  public final View splitView2;

  @NonNull
  public final View splitView3;

  @NonNull
  public final View splitView4;

  @NonNull
  public final View splitView5;

  @NonNull
  public final View splitView9;

  @NonNull
  public final TextView tvBackRun;

  @NonNull
  public final TextView tvBackRunDesc;

  @NonNull
  public final TextView tvBatteryOptimize;

  @NonNull
  public final TextView tvBatteryOptimizeDesc;

  @NonNull
  public final TextView tvBatterySaving;

  @NonNull
  public final TextView tvBatterySavingDesc;

  @NonNull
  public final TextView tvGuardTips;

  @NonNull
  public final TextView tvOverlay;

  @NonNull
  public final TextView tvOverlayDesc;

  @NonNull
  public final TextView tvSettingTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWifiSetting;

  @NonNull
  public final TextView tvWifiSettingDesc;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null. The parameter order must match the argument order in bind's final constructor call.
   * Most of the parameters share the type TextView, so the compiler would not catch a swap between
   * them.
   */
  private ActivityBackgroundPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBackRun, @NonNull TextView btnBatteryOptimize,
      @NonNull TextView btnBatterySaving, @NonNull TextView btnOverlay,
      @NonNull TextView btnWifiSetting, @NonNull ImageButton ivBack,
      @NonNull RelativeLayout rlToolBar, @NonNull RecyclerView rvStep, @NonNull View splitView,
      @NonNull View splitView2, @NonNull View splitView3, @NonNull View splitView4,
      @NonNull View splitView5, @NonNull View splitView9, @NonNull TextView tvBackRun,
      @NonNull TextView tvBackRunDesc, @NonNull TextView tvBatteryOptimize,
      @NonNull TextView tvBatteryOptimizeDesc, @NonNull TextView tvBatterySaving,
      @NonNull TextView tvBatterySavingDesc, @NonNull TextView tvGuardTips,
      @NonNull TextView tvOverlay, @NonNull TextView tvOverlayDesc,
      @NonNull TextView tvSettingTips, @NonNull TextView tvTitle, @NonNull TextView tvWifiSetting,
      @NonNull TextView tvWifiSettingDesc) {
    this.rootView = rootView;
    this.btnBackRun = btnBackRun;
    this.btnBatteryOptimize = btnBatteryOptimize;
    this.btnBatterySaving = btnBatterySaving;
    this.btnOverlay = btnOverlay;
    this.btnWifiSetting = btnWifiSetting;
    this.ivBack = ivBack;
    this.rlToolBar = rlToolBar;
    this.rvStep = rvStep;
    this.splitView = splitView;
    this.splitView2 = splitView2;
    this.splitView3 = splitView3;
    this.splitView4 = splitView4;
    this.splitView5 = splitView5;
    this.splitView9 = splitView9;
    this.tvBackRun = tvBackRun;
    this.tvBackRunDesc = tvBackRunDesc;
    this.tvBatteryOptimize = tvBatteryOptimize;
    this.tvBatteryOptimizeDesc = tvBatteryOptimizeDesc;
    this.tvBatterySaving = tvBatterySaving;
    this.tvBatterySavingDesc = tvBatterySavingDesc;
    this.tvGuardTips = tvGuardTips;
    this.tvOverlay = tvOverlay;
    this.tvOverlayDesc = tvOverlayDesc;
    this.tvSettingTips = tvSettingTips;
    this.tvTitle = tvTitle;
    this.tvWifiSetting = tvWifiSetting;
    this.tvWifiSettingDesc = tvWifiSettingDesc;
  }

  /**
   * Returns the same view that bind received, cast to LinearLayout; after inflate, this is the
   * inflated root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater creates no layout parameters for the root from its XML
   * attributes, and the caller must add the root to a container itself.
   */
  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The tree is inflated detached, and parent is
    // used only to build the root's layout parameters. The root is then added by hand below, so a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_background_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child id is missing, the exception is thrown after the
    // root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any inflated view, not only one produced by inflate. Children are checked in a fixed
   * order, and the search stops at the first absent one. A layout missing several ids therefore
   * reports only the earliest of them in this sequence.
   */
  @NonNull
  public static ActivityBackgroundPermissionBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      id = R.id.btnBackRun;
      // findChildViewById searches the descendants of rootView. The result is assigned straight to
      // the declared type, so a child with the right id but another widget class throws
      // ClassCastException here instead of reaching the null check.
      TextView btnBackRun = ViewBindings.findChildViewById(rootView, id);
      if (btnBackRun == null) {
        break missingId;
      }

      id = R.id.btnBatteryOptimize;
      TextView btnBatteryOptimize = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryOptimize == null) {
        break missingId;
      }

      id = R.id.btnBatterySaving;
      TextView btnBatterySaving = ViewBindings.findChildViewById(rootView, id);
      if (btnBatterySaving == null) {
        break missingId;
      }

      id = R.id.btnOverlay;
      TextView btnOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlay == null) {
        break missingId;
      }

      id = R.id.btnWifiSetting;
      TextView btnWifiSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnWifiSetting == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlToolBar;
      RelativeLayout rlToolBar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolBar == null) {
        break missingId;
      }

      id = R.id.rvStep;
      RecyclerView rvStep = ViewBindings.findChildViewById(rootView, id);
      if (rvStep == null) {
        break missingId;
      }

      id = R.id.splitView;
      View splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      id = R.id.splitView2;
      View splitView2 = ViewBindings.findChildViewById(rootView, id);
      if (splitView2 == null) {
        break missingId;
      }

      id = R.id.splitView3;
      View splitView3 = ViewBindings.findChildViewById(rootView, id);
      if (splitView3 == null) {
        break missingId;
      }

      id = R.id.splitView4;
      View splitView4 = ViewBindings.findChildViewById(rootView, id);
      if (splitView4 == null) {
        break missingId;
      }

      id = R.id.splitView5;
      View splitView5 = ViewBindings.findChildViewById(rootView, id);
      if (splitView5 == null) {
        break missingId;
      }

      id = R.id.splitView9;
      View splitView9 = ViewBindings.findChildViewById(rootView, id);
      if (splitView9 == null) {
        break missingId;
      }

      id = R.id.tvBackRun;
      TextView tvBackRun = ViewBindings.findChildViewById(rootView, id);
      if (tvBackRun == null) {
        break missingId;
      }

      id = R.id.tvBackRunDesc;
      TextView tvBackRunDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBackRunDesc == null) {
        break missingId;
      }

      id = R.id.tvBatteryOptimize;
      TextView tvBatteryOptimize = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryOptimize == null) {
        break missingId;
      }

      id = R.id.tvBatteryOptimizeDesc;
      TextView tvBatteryOptimizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryOptimizeDesc == null) {
        break missingId;
      }

      id = R.id.tvBatterySaving;
      TextView tvBatterySaving = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySaving == null) {
        break missingId;
      }

      id = R.id.tvBatterySavingDesc;
      TextView tvBatterySavingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySavingDesc == null) {
        break missingId;
      }

      id = R.id.tvGuardTips;
      TextView tvGuardTips = ViewBindings.findChildViewById(rootView, id);
      if (tvGuardTips == null) {
        break missingId;
      }

      id = R.id.tvOverlay;
      TextView tvOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlay == null) {
        break missingId;
      }

      id = R.id.tvOverlayDesc;
      TextView tvOverlayDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayDesc == null) {
        break missingId;
      }

      id = R.id.tvSettingTips;
      TextView tvSettingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWifiSetting;
      TextView tvWifiSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSetting == null) {
        break missingId;
      }

      id = R.id.tvWifiSettingDesc;
      TextView tvWifiSettingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSettingDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child has been found, so a root of
      // another type throws ClassCastException at this point.
      return new ActivityBackgroundPermissionBinding((LinearLayout) rootView, btnBackRun,
          btnBatteryOptimize, btnBatterySaving, btnOverlay, btnWifiSetting, ivBack, rlToolBar,
          rvStep, splitView, splitView2, splitView3, splitView4, splitView5, splitView9, tvBackRun,
          tvBackRunDesc, tvBatteryOptimize, tvBatteryOptimizeDesc, tvBatterySaving,
          tvBatterySavingDesc, tvGuardTips, tvOverlay, tvOverlayDesc, tvSettingTips, tvTitle,
          tvWifiSetting, tvWifiSettingDesc);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. For
    // example, a layout without tvTitle produces a message ending in id/tvTitle. If the id has no
    // entry in rootView's resources, this call throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate and bind need no catch. A mismatch between the layout and
    // this class shows up as a crash at binding time, not as a null dereference later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
