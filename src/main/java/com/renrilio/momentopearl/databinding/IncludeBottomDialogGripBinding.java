/*
 * Holds only the root of include_bottom_dialog_grip, as a plain View. There are no child lookups,
 * so bind cannot fail on a missing view.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renrilio.momentopearl.R;

/**
 * View binding for the include_bottom_dialog_grip layout.
 */
public final class IncludeBottomDialogGripBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private IncludeBottomDialogGripBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomDialogGripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomDialogGripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the new root. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.include_bottom_dialog_grip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomDialogGripBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so an explicit check makes a null root fail here with a
    // named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeBottomDialogGripBinding(rootView);
  }
}
