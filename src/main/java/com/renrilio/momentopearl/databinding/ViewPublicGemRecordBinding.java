/*
 * Binds view_public_gem_record, a ConstraintLayout row holding a name TextView and two ImageViews
 * for type and removal. bind walks record_name, record_remove and record_type in that order and
 * stops at the first absent one to report it. Otherwise the private constructor stores all four
 * references. bind is the only caller of that constructor, so every holder of this type has passed
 * the same checks.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ViewPublicGemRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView recordName;

  @NonNull
  public final ImageView recordRemove;

  @NonNull
  public final ImageView recordType;

  private ViewPublicGemRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView recordName, @NonNull ImageView recordRemove, @NonNull ImageView recordType) {
    this.rootView = rootView;
    this.recordName = recordName;
    this.recordRemove = recordRemove;
    this.recordType = recordType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received; it is also the ancestor under which the
    // three child views were found.
    return rootView;
  }

  @NonNull
  public static ViewPublicGemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicGemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; the explicit addView below does
    // that instead, so both overloads hand bind the same kind of root.
    View root = inflater.inflate(R.layout.view_public_gem_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicGemRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.record_name;
      TextView recordName = ViewBindings.findChildViewById(rootView, id);
      if (recordName == null) {
        break missingId;
      }

      id = R.id.record_remove;
      ImageView recordRemove = ViewBindings.findChildViewById(rootView, id);
      if (recordRemove == null) {
        break missingId;
      }

      id = R.id.record_type;
      ImageView recordType = ViewBindings.findChildViewById(rootView, id);
      if (recordType == null) {
        break missingId;
      }

      // The cast succeeds only for a ConstraintLayout root or a subclass; binding a view from a
      // different layout throws ClassCastException here even after all three lookups pass.
      return new ViewPublicGemRecordBinding((ConstraintLayout) rootView, recordName, recordRemove,
          recordType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
