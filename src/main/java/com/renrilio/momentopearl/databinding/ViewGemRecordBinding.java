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

/**
 * The type View gem record binding.
 */
public final class ViewGemRecordBinding implements ViewBinding {
  /**
   * Built only by bind after all six lookups succeed, so no view field is null.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final TextView recordName;

  @NonNull
  public final ImageView recordRemove;

  @NonNull
  public final ImageView recordRename;

  @NonNull
  public final ImageView recordStar;

  @NonNull
  public final ImageView recordType;

  private ViewGemRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dragHandle,
      @NonNull TextView recordName, @NonNull ImageView recordRemove, @NonNull ImageView recordRename,
      @NonNull ImageView recordStar, @NonNull ImageView recordType) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.recordName = recordName;
    this.recordRemove = recordRemove;
    this.recordRename = recordRename;
    this.recordStar = recordStar;
    this.recordType = recordType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view gem record binding.
   *
   * @param inflater the inflater
   * @return the view gem record binding
   */
  @NonNull
  public static ViewGemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view gem record binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view gem record binding
   */
  @NonNull
  public static ViewGemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.view_gem_record, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view gem record binding.
   *
   * @param rootView the root view
   * @return the view gem record binding
   */
  @NonNull
  public static ViewGemRecordBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Lookups run in field order and stop at the first null. Example: if record_rename and
    // record_type are both missing, only record_rename is reported.
    missingId: {
      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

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

      id = R.id.record_rename;
      ImageView recordRename = ViewBindings.findChildViewById(rootView, id);
      if (recordRename == null) {
        break missingId;
      }

      id = R.id.record_star;
      ImageView recordStar = ViewBindings.findChildViewById(rootView, id);
      if (recordStar == null) {
        break missingId;
      }

      id = R.id.record_type;
      ImageView recordType = ViewBindings.findChildViewById(rootView, id);
      if (recordType == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException after all lookups succeed.
      return new ViewGemRecordBinding((ConstraintLayout) rootView, dragHandle, recordName,
          recordRemove, recordRename, recordStar, recordType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, not as a
    // null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
