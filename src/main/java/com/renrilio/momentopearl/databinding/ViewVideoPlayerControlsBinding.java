/*
 * Binds view_video_player_controls, a LinearLayout holding a play ImageView, a ProgressBar, an
 * AppCompatSeekBar and a timer TextView. Unlike the other bindings, it also exposes its root as
 * the public playerControlFrame field. bind casts the root first, then resolves play, progress,
 * seekbar and timer in order. It throws on the first one missing, naming that view.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ViewVideoPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, not a child found by id, so no lookup can fail for it; it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final LinearLayout playerControlFrame;

  @NonNull
  public final ImageView playerControlPlay;

  @NonNull
  public final ProgressBar playerControlProgress;

  @NonNull
  public final AppCompatSeekBar playerControlSeekbar;

  @NonNull
  public final TextView playerControlTimer;

  private ViewVideoPlayerControlsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout playerControlFrame, @NonNull ImageView playerControlPlay,
      @NonNull ProgressBar playerControlProgress,
      @NonNull AppCompatSeekBar playerControlSeekbar, @NonNull TextView playerControlTimer) {
    this.rootView = rootView;
    this.playerControlFrame = playerControlFrame;
    this.playerControlPlay = playerControlPlay;
    this.playerControlProgress = playerControlProgress;
    this.playerControlSeekbar = playerControlSeekbar;
    this.playerControlTimer = playerControlTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_video_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoPlayerControlsBinding bind(@NonNull View rootView) {
    // The root layout doubles as the control frame; breaks out with the id of the first missing view.
    LinearLayout playerControlFrame = (LinearLayout) rootView;
    // Because the cast above runs before this block, a root that is not a LinearLayout fails with
    // ClassCastException before any child is looked up, not with the missing-view exception.
    int id;
    missingId: {
      id = R.id.player_control_play;
      ImageView playerControlPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerControlPlay == null) {
        break missingId;
      }

      id = R.id.player_control_progress;
      // Example: with the play view present but no player_control_progress, id stays at that value
      // and the seekbar and timer lookups never run.
      ProgressBar playerControlProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerControlProgress == null) {
        break missingId;
      }

      id = R.id.player_control_seekbar;
      // The view under player_control_seekbar must be an AppCompatSeekBar or a subclass; a plain
      // SeekBar there fails this assignment with ClassCastException.
      AppCompatSeekBar playerControlSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerControlSeekbar == null) {
        break missingId;
      }

      id = R.id.player_control_timer;
      TextView playerControlTimer = ViewBindings.findChildViewById(rootView, id);
      if (playerControlTimer == null) {
        break missingId;
      }

      // Both casts of rootView yield the same object; this second one only matches the
      // constructor's parameter type.
      return new ViewVideoPlayerControlsBinding((LinearLayout) rootView, playerControlFrame,
          playerControlPlay, playerControlProgress, playerControlSeekbar, playerControlTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
