/*
 * Inflates or binds the fragment_playback_sound layout and exposes its ConstraintLayout root plus
 * ten children. Among them are the DiamondImageButton and SoundGraphView widgets, a seek bar and
 * several text views. inflate builds the tree and delegates to bind. bind looks up the children in
 * a fixed order and either constructs the binding with all ten or throws, so a caller holding an
 * instance can use every field without null checks.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.DiamondImageButton;
import com.renrilio.momentopearl.ui.widget.SoundGraphView;

/**
 * View binding for the fragment_playback_sound layout.
 */
public final class FragmentPlaybackSoundBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, so callers get the concrete type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chronometer;

  @NonNull
  public final RelativeLayout contentFrame;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final DiamondImageButton playButton;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final FrameLayout soundContent;

  @NonNull
  public final SoundGraphView soundGraph;

  @NonNull
  public final AppCompatSeekBar soundProgress;

  @NonNull
  public final TextView text;

  private FragmentPlaybackSoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chronometer, @NonNull RelativeLayout contentFrame,
      @NonNull TextView durationLabel, @NonNull DiamondImageButton playButton,
      @NonNull TextView recordDate, @NonNull ImageView recordShare,
      @NonNull FrameLayout soundContent, @NonNull SoundGraphView soundGraph,
      @NonNull AppCompatSeekBar soundProgress, @NonNull TextView text) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.contentFrame = contentFrame;
    this.durationLabel = durationLabel;
    this.playButton = playButton;
    this.recordDate = recordDate;
    this.recordShare = recordShare;
    this.soundContent = soundContent;
    this.soundGraph = soundGraph;
    this.soundProgress = soundProgress;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces an unattached tree. Without a parent, the layout params declared on the root in XML
   * are dropped.
   */
  @NonNull
  public static FragmentPlaybackSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true, inflate would return the parent rather than the
    // new root, and bind would search the wrong view. The parent still provides layout params, and
    // addView does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playback_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ten lookups run in a fixed order, from chronometer to text. A later view is never searched
   * once an earlier one is missing.
   */
  @NonNull
  public static FragmentPlaybackSoundBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.chronometer;
      TextView chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.content_frame;
      RelativeLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.play_button;
      DiamondImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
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

      id = R.id.sound_content;
      FrameLayout soundContent = ViewBindings.findChildViewById(rootView, id);
      if (soundContent == null) {
        break missingId;
      }

      id = R.id.sound_graph;
      SoundGraphView soundGraph = ViewBindings.findChildViewById(rootView, id);
      if (soundGraph == null) {
        break missingId;
      }

      id = R.id.sound_progress;
      AppCompatSeekBar soundProgress = ViewBindings.findChildViewById(rootView, id);
      if (soundProgress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentPlaybackSoundBinding((ConstraintLayout) rootView, chronometer,
          contentFrame, durationLabel, playButton, recordDate, recordShare, soundContent,
          soundGraph, soundProgress, text);
    }
    // For example, a layout lacking sound_graph breaks out after soundContent was found. id then
    // equals R.id.sound_graph, and its full resource name is appended to the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
