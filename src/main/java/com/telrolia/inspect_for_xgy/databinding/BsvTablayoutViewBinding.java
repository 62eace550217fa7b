/*
 * Connects the bsv_tablayout_view layout, a RelativeLayout root containing a TextView with id
 * tabText and a view with id vIndicator, to typed fields. inflate builds the tree and hands it to
 * bind. bind finds both views by id in that order and throws an exception naming the first missing
 * id, so a returned binding has both fields set.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrolia.inspect_for_xgy.R;

public final class BsvTablayoutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final View vIndicator;

  private BsvTablayoutViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView tabText,
      @NonNull View vIndicator) {
    this.rootView = rootView;
    this.tabText = tabText;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BsvTablayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BsvTablayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bsv_tablayout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BsvTablayoutViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tabText;
      TextView tabText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.vIndicator;
      // This lookup has no cast, so any view class declared under vIndicator is accepted; only its
      // presence is checked.
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      return new BsvTablayoutViewBinding((RelativeLayout) rootView, tabText, vIndicator);
    }
    // When tabText is missing the break happens before vIndicator is searched, so id still holds
    // tabText and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
