/*
 * Gives typed access to the activity_add_recording layout: a LinearLayout root holding a center
 * anchor, a chronometer text, an included query-text frame, and play, record and stop
 * DiamondImageButtons, each paired with an ImageView outline. inflate builds the tree and passes
 * the root to bind, which looks up the nine children by id in a fixed order and stops at the first
 * one that is absent. The included frame is wrapped in its own IncludeQueryTextBinding, so its
 * children are reached through inputFrame.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.DiamondImageButton;

public final class ActivityAddRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View centerAnchor;

  @NonNull
  public final TextView chronometer;

  @NonNull
  public final IncludeQueryTextBinding inputFrame;

  @NonNull
  public final DiamondImageButton playButton;

  @NonNull
  public final ImageView playButtonOutline;

  @NonNull
  public final DiamondImageButton recordButton;

  @NonNull
  public final ImageView recordButtonOutline;

  @NonNull
  public final DiamondImageButton stopButton;

  @NonNull
  public final ImageView stopButtonOutline;

  /**
   * Private, so bind is the only path that creates an instance, and bind passes each view only
   * after that view's null check.
   */
  private ActivityAddRecordingBinding(@NonNull LinearLayout rootView,
      @NonNull View centerAnchor, @NonNull TextView chronometer,
      @NonNull IncludeQueryTextBinding inputFrame, @NonNull DiamondImageButton playButton,
      @NonNull ImageView playButtonOutline, @NonNull DiamondImageButton recordButton,
      @NonNull ImageView recordButtonOutline, @NonNull DiamondImageButton stopButton,
      @NonNull ImageView stopButtonOutline) {
    this.rootView = rootView;
    this.centerAnchor = centerAnchor;
    this.chronometer = chronometer;
    this.inputFrame = inputFrame;
    this.playButton = playButton;
    this.playButtonOutline = playButtonOutline;
    this.recordButton = recordButton;
    this.recordButtonOutline = recordButtonOutline;
    this.stopButton = stopButton;
    this.stopButtonOutline = stopButtonOutline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_recording, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRecordingBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // Lookups run in field order. If chronometer and stop_button are both absent, the break at
    // chronometer fires first, so only chronometer is reported.
    missingId: {
      id = R.id.center_anchor;
      View centerAnchor = ViewBindings.findChildViewById(rootView, id);
      if (centerAnchor == null) {
        break missingId;
      }

      id = R.id.chronometer;
      TextView chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.input_frame;
      View inputFrame = ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }
      // The nested binding is built as soon as input_frame is found, before the buttons are
      // checked; if a later lookup fails, that binding is discarded along with the rest.
      IncludeQueryTextBinding binding_inputFrame = IncludeQueryTextBinding.bind(inputFrame);

      id = R.id.play_button;
      DiamondImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_button_outline;
      ImageView playButtonOutline = ViewBindings.findChildViewById(rootView, id);
      if (playButtonOutline == null) {
        break missingId;
      }

      id = R.id.record_button;
      DiamondImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_button_outline;
      ImageView recordButtonOutline = ViewBindings.findChildViewById(rootView, id);
      if (recordButtonOutline == null) {
        break missingId;
      }

      id = R.id.stop_button;
      DiamondImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stop_button_outline;
      ImageView stopButtonOutline = ViewBindings.findChildViewById(rootView, id);
      if (stopButtonOutline == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine lookups pass, so a root of another
      // type throws ClassCastException here rather than the missing-view error.
      return new ActivityAddRecordingBinding((LinearLayout) rootView, centerAnchor, chronometer,
          binding_inputFrame, playButton, playButtonOutline, recordButton, recordButtonOutline,
          stopButton, stopButtonOutline);
    }
    // id holds whichever lookup broke out, so the message names that single view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
