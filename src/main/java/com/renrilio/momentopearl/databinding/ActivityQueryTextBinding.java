/*
 * Binds the activity_query_text layout: a LinearLayout root whose only required child is the
 * included text_query layout, exposed through its own IncludeQueryTextBinding rather than as a
 * view.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityQueryTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Use this nested binding to reach the included views; the include's root view itself is not
   * stored in this class.
   */
  @NonNull
  public final IncludeQueryTextBinding textQuery;

  private ActivityQueryTextBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeQueryTextBinding textQuery) {
    this.rootView = rootView;
    this.textQuery = textQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQueryTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQueryTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only when attachToParent is true, which then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_query_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQueryTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_query;
      // The include is located by the ID set on it, then handed to IncludeQueryTextBinding.bind,
      // which binds its inner views.
      View textQuery = ViewBindings.findChildViewById(rootView, id);
      if (textQuery == null) {
        break missingId;
      }
      IncludeQueryTextBinding binding_textQuery = IncludeQueryTextBinding.bind(textQuery);

      return new ActivityQueryTextBinding((LinearLayout) rootView, binding_textQuery);
    }
    // Reached only when text_query was absent, since it is the one lookup, so the message always
    // names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
