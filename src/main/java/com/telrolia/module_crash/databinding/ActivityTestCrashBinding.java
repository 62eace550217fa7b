package com.telrolia.module_crash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrolia.module_crash.R;

/**
 * Holds the views of activity_test_crash. Every field is non-null because bind throws instead
 * of building an instance when any of them is absent.
 */
public final class ActivityTestCrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangeConfigUrl;

  @NonNull
  public final Button btnEnterRecoveryMode;

  @NonNull
  public final Button btnEnterRecoveryModeWarning;

  @NonNull
  public final Button btnEnterSafeMode;

  @NonNull
  public final Button btnMockCrash;

  @NonNull
  public final EditText etConfigUrl;

  @NonNull
  public final TextView tvCrashInfo;

  private ActivityTestCrashBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChangeConfigUrl, @NonNull Button btnEnterRecoveryMode,
      @NonNull Button btnEnterRecoveryModeWarning, @NonNull Button btnEnterSafeMode,
      @NonNull Button btnMockCrash, @NonNull EditText etConfigUrl,
      @NonNull TextView tvCrashInfo) {
    this.rootView = rootView;
    this.btnChangeConfigUrl = btnChangeConfigUrl;
    this.btnEnterRecoveryMode = btnEnterRecoveryMode;
    this.btnEnterRecoveryModeWarning = btnEnterRecoveryModeWarning;
    this.btnEnterSafeMode = btnEnterSafeMode;
    this.btnMockCrash = btnMockCrash;
    this.etConfigUrl = etConfigUrl;
    this.tvCrashInfo = tvCrashInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestCrashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root its layout params. Attaching
    // happens in the branch below, so attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_test_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestCrashBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, control leaves this block with id still set, so the exception
    // names the first missing view in this order.
    missingId: {
      id = R.id.btnChangeConfigUrl;
      Button btnChangeConfigUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeConfigUrl == null) {
        break missingId;
      }

      id = R.id.btnEnterRecoveryMode;
      Button btnEnterRecoveryMode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterRecoveryMode == null) {
        break missingId;
      }

      id = R.id.btnEnterRecoveryModeWarning;
      Button btnEnterRecoveryModeWarning = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterRecoveryModeWarning == null) {
        break missingId;
      }

      id = R.id.btnEnterSafeMode;
      Button btnEnterSafeMode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterSafeMode == null) {
        break missingId;
      }

      id = R.id.btnMockCrash;
      Button btnMockCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnMockCrash == null) {
        break missingId;
      }

      id = R.id.etConfigUrl;
      EditText etConfigUrl = ViewBindings.findChildViewById(rootView, id);
      if (etConfigUrl == null) {
        break missingId;
      }

      id = R.id.tvCrashInfo;
      TextView tvCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCrashInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityTestCrashBinding((LinearLayout) rootView, btnChangeConfigUrl,
          btnEnterRecoveryMode, btnEnterRecoveryModeWarning, btnEnterSafeMode, btnMockCrash,
          etConfigUrl, tvCrashInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
