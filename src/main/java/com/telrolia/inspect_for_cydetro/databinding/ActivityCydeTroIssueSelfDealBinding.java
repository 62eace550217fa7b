/*
 * Binds the self-deal issue layout into one object, so callers reach each child view as a typed
 * field instead of looking it up by ID. A caller either calls inflate, which builds the layout and
 * hands its root to bind, or calls bind on a root it already has. bind looks up all thirteen
 * children and runs the private constructor only when every one was found. Every field is final
 * and set once, so an instance stays tied to the hierarchy it was bound to.
 */
package com.telrolia.inspect_for_cydetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.inspect_for_cydetro.R;
import com.telrolia.widget.view.AlphaTextView;

public final class ActivityCydeTroIssueSelfDealBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind casts the incoming root to LinearLayout, so a
   * root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field's type must match the class the layout uses for that ID, because findChildViewById
   * returns its result through an unchecked generic cast; a mismatch surfaces as
   * ClassCastException at the matching assignment in bind, not as null.
   */
  @NonNull
  public final AlphaTextView btnSaveSelfDeal;

  @NonNull
  public final EditText etSelfDealDesc;

  @NonNull
  public final AlphaTextView ivBack;

  @NonNull
  public final ImageButton ivClose;

  @NonNull
  public final RelativeLayout rlToolBar;

  @NonNull
  public final RecyclerView rvMediaItem;

  @NonNull
  public final TextView tvMediaHead;

  @NonNull
  public final TextView tvSelfDealDescHead;

  @NonNull
  public final TextView tvSelfDealTime;

  @NonNull
  public final TextView tvSelfDealTimeHead;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit1;

  @NonNull
  public final View vSplit2;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before calling it.
   */
  private ActivityCydeTroIssueSelfDealBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaTextView btnSaveSelfDeal, @NonNull EditText etSelfDealDesc,
      @NonNull AlphaTextView ivBack, @NonNull ImageButton ivClose,
      @NonNull RelativeLayout rlToolBar, @NonNull RecyclerView rvMediaItem,
      @NonNull TextView tvMediaHead, @NonNull TextView tvSelfDealDescHead,
      @NonNull TextView tvSelfDealTime, @NonNull TextView tvSelfDealTimeHead,
      @NonNull TextView tvTitle, @NonNull View vSplit1, @NonNull View vSplit2) {
    this.rootView = rootView;
    this.btnSaveSelfDeal = btnSaveSelfDeal;
    this.etSelfDealDesc = etSelfDealDesc;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.rlToolBar = rlToolBar;
    this.rvMediaItem = rvMediaItem;
    this.tvMediaHead = tvMediaHead;
    this.tvSelfDealDescHead = tvSelfDealDescHead;
    this.tvSelfDealTime = tvSelfDealTime;
    this.tvSelfDealTimeHead = tvSelfDealTimeHead;
    this.tvTitle = tvTitle;
    this.vSplit1 = vSplit1;
    this.vSplit2 = vSplit2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached; the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityCydeTroIssueSelfDealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCydeTroIssueSelfDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters from it, while false makes inflate
    // return the layout's own root rather than parent; attaching is then done by hand below, so
    // bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_nan_ping_issue_self_deal, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCydeTroIssueSelfDealBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labelled block sends every failed lookup to the shared error path after it; id is
    // declared outside the block so it still holds the failing ID once control leaves.
    missingId: {
      id = R.id.btnSaveSelfDeal;
      AlphaTextView btnSaveSelfDeal = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSelfDeal == null) {
        break missingId;
      }

      id = R.id.etSelfDealDesc;
      EditText etSelfDealDesc = ViewBindings.findChildViewById(rootView, id);
      if (etSelfDealDesc == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AlphaTextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageButton ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rlToolBar;
      RelativeLayout rlToolBar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolBar == null) {
        break missingId;
      }

      id = R.id.rvMediaItem;
      RecyclerView rvMediaItem = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaItem == null) {
        break missingId;
      }

      id = R.id.tvMediaHead;
      TextView tvMediaHead = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaHead == null) {
        break missingId;
      }

      id = R.id.tvSelfDealDescHead;
      TextView tvSelfDealDescHead = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfDealDescHead == null) {
        break missingId;
      }

      id = R.id.tvSelfDealTime;
      TextView tvSelfDealTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfDealTime == null) {
        break missingId;
      }

      id = R.id.tvSelfDealTimeHead;
      TextView tvSelfDealTimeHead = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfDealTimeHead == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vSplit1;
      View vSplit1 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit1 == null) {
        break missingId;
      }

      id = R.id.vSplit2;
      View vSplit2 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit2 == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null.
      return new ActivityCydeTroIssueSelfDealBinding((LinearLayout) rootView, btnSaveSelfDeal,
          etSelfDealDesc, ivBack, ivClose, rlToolBar, rvMediaItem, tvMediaHead, tvSelfDealDescHead,
          tvSelfDealTime, tvSelfDealTimeHead, tvTitle, vSplit1, vSplit2);
    }
    // Example: if ivClose is absent, the first three lookups succeed, id is set to R.id.ivClose
    // before its lookup fails, so getResourceName returns a name of the form package:id/ivClose,
    // and rlToolBar and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind from ever returning a binding with a null field, matching the
    // @NonNull on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
