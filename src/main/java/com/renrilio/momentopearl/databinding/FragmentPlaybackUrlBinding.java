/*
 * Binds the fragment_playback_url layout, holding its ConstraintLayout root, an open Button, a
 * date text, a share image and a text view. Both inflate overloads hand the fresh tree to bind.
 * Only bind constructs the object, and only after all four children are found.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

/**
 * View binding for the fragment_playback_url layout.
 */
public final class FragmentPlaybackUrlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button openButton;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final TextView text;

  private FragmentPlaybackUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button openButton, @NonNull TextView recordDate, @NonNull ImageView recordShare,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.openButton = openButton;
    this.recordDate = recordDate;
    this.recordShare = recordShare;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static FragmentPlaybackUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root for bind, while the parent, if any,
    // still supplies its layout params. The explicit addView then attaches it, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_playback_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackUrlBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    // Lookups start with open_button and stop at the first miss, so later children are not
    // searched once an earlier one is absent.
    missingId: {
      id = R.id.open_button;
      Button openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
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
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentPlaybackUrlBinding((ConstraintLayout) rootView, openButton, recordDate,
          recordShare, text);
    }
    // getResourceName turns the stored id into its full resource name for the message. For
    // example, it names R.id.text when the other three children exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
