/*
 * Binds the activity_preview_photo layout: an ImageView preview and an included query-text block
 * under a LinearLayout root. bind finds both by ID, wraps the include in IncludeQueryTextBinding,
 * and throws with the resource name of the first ID not found.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityPreviewPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView preview;

  /**
   * Holds the binding of the included layout, not its root view, so the inner views are reached
   * through it.
   */
  @NonNull
  public final IncludeQueryTextBinding textQuery;

  private ActivityPreviewPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView preview, @NonNull IncludeQueryTextBinding textQuery) {
    this.rootView = rootView;
    this.preview = preview;
    this.textQuery = textQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches only when attachToParent is true, in which case parent must
    // be non-null.
    View root = inflater.inflate(R.layout.activity_preview_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.text_query;
      // Looked up as a plain View because only the include's root is needed here; its children are
      // bound by IncludeQueryTextBinding.bind.
      View textQuery = ViewBindings.findChildViewById(rootView, id);
      if (textQuery == null) {
        break missingId;
      }
      IncludeQueryTextBinding binding_textQuery = IncludeQueryTextBinding.bind(textQuery);

      return new ActivityPreviewPhotoBinding((LinearLayout) rootView, preview, binding_textQuery);
    }
    // Reached only via a break, when id holds whichever of preview or text_query was missing
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
