/*
 * Binds the activity_nfc_await layout. inflate creates the tree and bind finds its one required
 * child, the debug_write button, under a LinearLayout root, throwing with that ID's name if it is
 * absent.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityNfcAwaitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button debugWrite;

  private ActivityNfcAwaitBinding(@NonNull LinearLayout rootView,
      @NonNull Button debugWrite) {
    this.rootView = rootView;
    this.debugWrite = debugWrite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcAwaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcAwaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; when attachToParent is true, addView is called on parent, which must then
    // be non-null.
    View root = inflater.inflate(R.layout.activity_nfc_await, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcAwaitBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block still gives one failure path: a missing debug_write
    // breaks out and is reported by its resource name.
    missingId: {
      id = R.id.debug_write;
      Button debugWrite = ViewBindings.findChildViewById(rootView, id);
      if (debugWrite == null) {
        break missingId;
      }

      // The root is cast only after the button is found, so a root that is not a LinearLayout
      // throws ClassCastException.
      return new ActivityNfcAwaitBinding((LinearLayout) rootView, debugWrite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
