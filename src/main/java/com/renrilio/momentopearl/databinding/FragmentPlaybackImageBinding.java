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

public final class FragmentPlaybackImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final TextView text;

  /**
   * Parameters are positional, and two share ImageView and two share TextView, so their order must
   * match the call in bind or views end up in the wrong fields.
   */
  private FragmentPlaybackImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView recordDate, @NonNull ImageView recordShare, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.recordDate = recordDate;
    this.recordShare = recordShare;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the ConstraintLayout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_playback_image, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackImageBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // For example, if only text is missing, the first three lookups pass, id ends as R.id.text,
    // and the break skips the return.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.record_date;
      TextView recordDate = ViewBindings.findChildViewById(rootView, id);
      if (recordDate == null) {
        break missingId;
      }

      id = R.id.record_share;
      ImageView recordShare = ViewBindings.findChildViewById(rootView, id);
      if (recordShare == null) {
        break missingId;
      }

      id = R.id.text;
      // Assignment casts the lookup result to TextView; a view of another class under this ID
      // throws ClassCastException.
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so the layout root must have that type.
      return new FragmentPlaybackImageBinding((ConstraintLayout) rootView, image, recordDate,
          recordShare, text);
    }
    // id holds the ID of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
