/*
 * Wraps the fragment_playback_text layout: a ConstraintLayout root with a date text, a share image
 * and a text view. inflate creates the tree and passes it to bind. bind verifies the three
 * children and builds the binding, throwing instead if any is absent.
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

/**
 * View binding for the fragment_playback_text layout.
 */
public final class FragmentPlaybackTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final TextView text;

  private FragmentPlaybackTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView recordDate, @NonNull ImageView recordShare, @NonNull TextView text) {
    this.rootView = rootView;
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
   * No parent is given, so the root is neither attached nor given parent-generated layout params.
   */
  @NonNull
  public static FragmentPlaybackTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, since attaching here with true
    // would return the parent. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_playback_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackTextBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    missingId: {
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

      // Casting the root requires a ConstraintLayout at the top of the layout. A different root
      // class throws ClassCastException.
      return new FragmentPlaybackTextBinding((ConstraintLayout) rootView, recordDate, recordShare,
          text);
    }
    // Only a break lands here, with id left at the failed lookup. For example, it is
    // R.id.record_share when the date was found but the share image was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
