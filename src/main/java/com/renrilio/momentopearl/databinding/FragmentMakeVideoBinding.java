package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.camera.AutoFitTextureView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentMakeVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final TextView chronometerText;

  /**
   * Typed only as View, so a view of any class under the takeButton ID passes the lookup, and
   * callers get no widget-specific methods without a further cast.
   */
  @NonNull
  public final View takeButton;

  /**
   * Its type comes from the app's camera package; bind's assignment casts the lookup result to it.
   */
  @NonNull
  public final AutoFitTextureView textureView;

  @NonNull
  public final FloatingActionButton toggleFacingButton;

  private FragmentMakeVideoBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bottomPanel, @NonNull TextView chronometerText,
      @NonNull View takeButton, @NonNull AutoFitTextureView textureView,
      @NonNull FloatingActionButton toggleFacingButton) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.chronometerText = chronometerText;
    this.takeButton = takeButton;
    this.textureView = textureView;
    this.toggleFacingButton = toggleFacingButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMakeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMakeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind always sees the FrameLayout root; attaching
    // happens below only if requested.
    View root = inflater.inflate(R.layout.fragment_make_video, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMakeVideoBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // Each ID is written to id before its lookup, so the message below always names the view whose
    // lookup failed.
    missingId: {
      id = R.id.bottomPanel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.chronometerText;
      TextView chronometerText = ViewBindings.findChildViewById(rootView, id);
      if (chronometerText == null) {
        break missingId;
      }

      id = R.id.takeButton;
      // Because the declared type is View, this step cannot throw ClassCastException; only absence
      // leads to the break.
      View takeButton = ViewBindings.findChildViewById(rootView, id);
      if (takeButton == null) {
        break missingId;
      }

      id = R.id.textureView;
      // If the view under textureView is not an AutoFitTextureView, this assignment throws
      // ClassCastException rather than breaking out.
      AutoFitTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.toggleFacingButton;
      FloatingActionButton toggleFacingButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleFacingButton == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so the layout root must have that type.
      return new FragmentMakeVideoBinding((FrameLayout) rootView, bottomPanel, chronometerText,
          takeButton, textureView, toggleFacingButton);
    }
    // For example, if only toggleFacingButton were absent, the first four steps would pass and the
    // message would name toggleFacingButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
