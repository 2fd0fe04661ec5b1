/*
 * Binds view_shared_gems_dialog, a LinearLayout wrapping a single RecyclerView. It follows the
 * shared inflate-then-bind path. With only one required child, bind either returns a holder whose
 * recycler is non-null or throws, naming recycler.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ViewSharedGemsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same id name, recycler, as ViewMenuDialogBinding, but each lookup is scoped to the
   * root passed to that binding's own bind.
   */
  @NonNull
  public final RecyclerView recycler;

  private ViewSharedGemsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSharedGemsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are derived for the root; use the three-argument
    // overload when the view is meant to live in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSharedGemsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_shared_gems_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSharedGemsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only after recycler is found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewSharedGemsDialogBinding((LinearLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
