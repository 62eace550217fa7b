/*
 * Connects the activity_xgy_home_page layout to typed fields. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind finds the tab strip and the ViewPager2 by
 * id and stores them with the root in a holder whose fields are all final. The lookups run in a
 * fixed order and stop at the first id not found, throwing an exception that names it, so a caller
 * gets either every field non-null or no binding at all.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.inspect_for_xgy.R;

public final class ActivityXgyHomePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tlHomePageTabRoot;

  @NonNull
  public final ViewPager2 vp2HomePageFragmentRoot;

  private ActivityXgyHomePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tlHomePageTabRoot, @NonNull ViewPager2 vp2HomePageFragmentRoot) {
    this.rootView = rootView;
    this.tlHomePageTabRoot = tlHomePageTabRoot;
    this.vp2HomePageFragmentRoot = vp2HomePageFragmentRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgyHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgyHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets the parent supply layout
    // parameters without adding the view. The view is added below only on request, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_xgy_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgyHomePageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the resource it was looking
    // for, and the return inside the block is reached only when both views exist.
    missingId: {
      id = R.id.tl_home_page_tab_root;
      TabLayout tlHomePageTabRoot = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlHomePageTabRoot == null) {
        break missingId;
      }

      id = R.id.vp2_home_page_fragment_root;
      ViewPager2 vp2HomePageFragmentRoot = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (vp2HomePageFragmentRoot == null) {
        break missingId;
      }

      return new ActivityXgyHomePageBinding((ConstraintLayout) rootView, tlHomePageTabRoot,
          vp2HomePageFragmentRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
