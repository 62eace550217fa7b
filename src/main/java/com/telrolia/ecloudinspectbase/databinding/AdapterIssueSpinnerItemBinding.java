/*
 * Binds the issue spinner item layout, whose root is itself a MarqueeTextView with no child views.
 * inflate expands the layout and hands the root to bind. bind only checks that root and casts it.
 */
package com.telrolia.ecloudinspectbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.ecloudinspectbase.widget.MarqueeTextView;

/**
 * 问题下拉列表子itemview
 *
 */
public final class AdapterIssueSpinnerItemBinding implements ViewBinding {
  /**
   * The root is the whole item, so it is the only view this binding holds.
   */
  @NonNull
  private final MarqueeTextView rootView;

  private AdapterIssueSpinnerItemBinding(@NonNull MarqueeTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MarqueeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterIssueSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterIssueSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_issue_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterIssueSpinnerItemBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this null check on the root is the only validation. A null
    // root fails here with the message rootView instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be a MarqueeTextView.
    return new AdapterIssueSpinnerItemBinding((MarqueeTextView) rootView);
  }
}
