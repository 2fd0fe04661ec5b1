/*
 * Binds the fragment_playback_video layout. Its ConstraintLayout root holds a SurfaceView, a
 * Group, a plain anchor View, date, share and text views, and a nested region wrapped in its own
 * ViewVideoPlayerControlsBinding. bind finds each child in turn. The controls view is found like
 * the others and then passed to that binding's bind, so the outer object exposes a binding rather
 * than a raw View. A missing child stops construction and throws.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

/**
 * View binding for the fragment_playback_video layout.
 */
public final class FragmentPlaybackVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is a helper, so this reference applies properties such as visibility
   * to the views it lists rather than containing them.
   */
  @NonNull
  public final Group contentFrame;

  @NonNull
  public final View measurementAnchor;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final TextView text;

  /**
   * Exposed as a binding object, not as the View found under video_controls_frame.
   */
  @NonNull
  public final ViewVideoPlayerControlsBinding videoControlsFrame;

  @NonNull
  public final SurfaceView videoSurface;

  private FragmentPlaybackVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group contentFrame, @NonNull View measurementAnchor,
      @NonNull TextView recordDate, @NonNull ImageView recordShare, @NonNull TextView text,
      @NonNull ViewVideoPlayerControlsBinding videoControlsFrame,
      @NonNull SurfaceView videoSurface) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.measurementAnchor = measurementAnchor;
    this.recordDate = recordDate;
    this.recordShare = recordShare;
    this.text = text;
    this.videoControlsFrame = videoControlsFrame;
    this.videoSurface = videoSurface;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the result is the inflated root, not the parent. addView
    // attaches it afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playback_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.content_frame;
      Group contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.measurement_anchor;
      View measurementAnchor = ViewBindings.findChildViewById(rootView, id);
      if (measurementAnchor == null) {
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

      id = R.id.video_controls_frame;
      // Typed as a plain View because only its existence is checked here. The nested binding is
      // built from it in the next step.
      View videoControlsFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoControlsFrame == null) {
        break missingId;
      }
      // Runs before video_surface is looked up, so any exception thrown inside the nested bind
      // surfaces ahead of a missing surface.
      ViewVideoPlayerControlsBinding binding_videoControlsFrame = ViewVideoPlayerControlsBinding.bind(videoControlsFrame);

      id = R.id.video_surface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException for any other.
      return new FragmentPlaybackVideoBinding((ConstraintLayout) rootView, contentFrame,
          measurementAnchor, recordDate, recordShare, text, binding_videoControlsFrame,
          videoSurface);
    }
    // Only reached through a break. For example, a missing measurement_anchor leaves id at
    // R.id.measurement_anchor, and its full resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
