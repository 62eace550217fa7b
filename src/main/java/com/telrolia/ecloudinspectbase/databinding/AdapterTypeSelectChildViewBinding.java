/*
 * Gives typed access to the grid of child types shown under an opened group: the LinearLayout root
 * and its RecyclerView. Both inflate methods end in bind, which looks up the one required id and
 * throws naming it if absent.
 */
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
 * The children of an opened type group: a grid of types.
 */
public final class AdapterTypeSelectChildViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvChildRoot;

  private AdapterTypeSelectChildViewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvChildRoot) {
    this.rootView = rootView;
    this.rvChildRoot = rvChildRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTypeSelectChildViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTypeSelectChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_type_select_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTypeSelectChildViewBinding bind(@NonNull View rootView) {
    // id is kept outside the labeled block so the error after it can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.rvChildRoot;
      RecyclerView rvChildRoot = ViewBindings.findChildViewById(rootView, id);
      if (rvChildRoot == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws ClassCastException.
      return new AdapterTypeSelectChildViewBinding((LinearLayout) rootView, rvChildRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
