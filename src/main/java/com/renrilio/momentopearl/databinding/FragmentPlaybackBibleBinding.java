package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class FragmentPlaybackBibleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button openButton;

  private FragmentPlaybackBibleBinding(@NonNull FrameLayout rootView, @NonNull Button openButton) {
    this.rootView = rootView;
    this.openButton = openButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackBibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_playback_bible, parent, false);
    // A null parent with attachToParent set to true fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackBibleBinding bind(@NonNull View rootView) {
    // The result is cast to Button on assignment, so a view of another class under open_button
    // throws ClassCastException instead of the missing-view exception.
    Button openButton = ViewBindings.findChildViewById(rootView, R.id.open_button);
    if (openButton == null) {
      // open_button is the only view that can be missing, so its ID is used directly to build the
      // message.
      String missingId = rootView.getResources().getResourceName(R.id.open_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast, not looked up, so the layout root must be a FrameLayout.
    return new FragmentPlaybackBibleBinding((FrameLayout) rootView, openButton);
  }
}
