/*
 * Wraps the adapter_step_img layout, whose ConstraintLayout root must contain an ImageView with id
 * ivStep. It follows the same path as the activity binding. inflate builds the tree detached and
 * adds it to parent only on request, and bind then looks up ivStep. If ivStep is absent, bind
 * throws a NullPointerException that names the id.
 */
package com.telrolia.module_location.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrolia.module_location.R;

public final class AdapterStepImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivStep;

  private AdapterStepImgBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivStep) {
    this.rootView = rootView;
    this.ivStep = ivStep;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStepImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStepImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView below rather than by the inflater, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_step_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStepImgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivStep;
      ImageView ivStep = ViewBindings.findChildViewById(rootView, id);
      if (ivStep == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new AdapterStepImgBinding((ConstraintLayout) rootView, ivStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
