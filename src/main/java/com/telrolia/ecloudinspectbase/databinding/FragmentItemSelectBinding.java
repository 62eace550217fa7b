package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrolia.ecloudinspectbase.R;

/**
 * One tab of the item select dialog: its list.
 */
public final class FragmentItemSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvItemRoot;

  private FragmentItemSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvItemRoot) {
    this.rootView = rootView;
    this.rvItemRoot = rvItemRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvItemRoot;
      RecyclerView rvItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (rvItemRoot == null) {
        break missingId;
      }

      return new FragmentItemSelectBinding((LinearLayout) rootView, rvItemRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
