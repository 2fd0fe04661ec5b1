/*
 * Binds ytp_player_controls, a FrameLayout whose descendants form a set of playback controls. They
 * are a RelativeLayout controls root, two drop-shadow views, a panel, the playPauseButton and
 * youtubeButton ImageViews, a ProgressBar, a SeekBar, and current-time and duration TextViews.
 * Both inflate overloads reduce to bind, which checks the ten required children in a fixed order.
 * The holder is built only when every child is present. The first absent child ends the labeled
 * block and its resource name goes into the exception, so later children are never looked up in
 * that case.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class YtpPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id beneath the FrameLayout root, so it is a separate view from getRoot(), unlike
   * playerControlFrame in ViewVideoPlayerControlsBinding.
   */
  @NonNull
  public final RelativeLayout controlsRoot;

  /**
   * This field and the next two are typed as plain View, so their lookups accept any widget under
   * the id and fail only when it is absent.
   */
  @NonNull
  public final View dropShadowBottom;

  @NonNull
  public final View dropShadowTop;

  @NonNull
  public final View panel;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ProgressBar progress;

  /**
   * Typed as plain SeekBar, so an AppCompatSeekBar under seek_bar also satisfies the lookup, since
   * it extends SeekBar.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView videoCurrentTime;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final ImageView youtubeButton;

  private YtpPlayerControlsBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout controlsRoot, @NonNull View dropShadowBottom,
      @NonNull View dropShadowTop, @NonNull View panel, @NonNull ImageView playPauseButton,
      @NonNull ProgressBar progress, @NonNull SeekBar seekBar,
      @NonNull TextView videoCurrentTime, @NonNull TextView videoDuration,
      @NonNull ImageView youtubeButton) {
    this.rootView = rootView;
    this.controlsRoot = controlsRoot;
    this.dropShadowBottom = dropShadowBottom;
    this.dropShadowTop = dropShadowTop;
    this.panel = panel;
    this.playPauseButton = playPauseButton;
    this.progress = progress;
    this.seekBar = seekBar;
    this.videoCurrentTime = videoCurrentTime;
    this.videoDuration = videoDuration;
    this.youtubeButton = youtubeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YtpPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the FrameLayout root's own layout_ attributes are not turned into layout
    // params; use the three-argument overload when adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YtpPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, parent must be non-null or the
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.ytp_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YtpPlayerControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order: with controls_root present and drop_shadow_bottom absent, the
      // exception names drop_shadow_bottom and the remaining eight children are not searched.
      id = R.id.controls_root;
      RelativeLayout controlsRoot = ViewBindings.findChildViewById(rootView, id);
      if (controlsRoot == null) {
        break missingId;
      }

      id = R.id.drop_shadow_bottom;
      View dropShadowBottom = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowBottom == null) {
        break missingId;
      }

      id = R.id.drop_shadow_top;
      View dropShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowTop == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // The lookup is generic, so a view under seek_bar that is not a SeekBar fails at this
      // assignment with ClassCastException rather than reaching the null check.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.video_current_time;
      TextView videoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (videoCurrentTime == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.youtube_button;
      ImageView youtubeButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeButton == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all ten lookups pass, so a root of another type shows
      // up as ClassCastException rather than as a missing-view message.
      return new YtpPlayerControlsBinding((FrameLayout) rootView, controlsRoot, dropShadowBottom,
          dropShadowTop, panel, playPauseButton, progress, seekBar, videoCurrentTime,
          videoDuration, youtubeButton);
    }
    // getResourceName maps the numeric id of the failed lookup to its package-qualified name,
    // which makes the message point at the exact missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
