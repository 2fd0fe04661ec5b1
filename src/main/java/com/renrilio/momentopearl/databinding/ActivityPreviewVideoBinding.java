/*
 * Binds the activity_preview_video layout: a ConstraintLayout root with a SurfaceView, a
 * measurement anchor View, and three included layouts (query text, toolbar and video controls),
 * each wrapped in its own binding. inflate creates the tree and passes the root to bind. bind
 * checks five IDs in a fixed order, binding each include right after its root is found, and throws
 * naming the first ID that is absent. The constructor is private, so every instance comes from
 * bind with all fields non-null.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no subclass methods from it without a cast.
   */
  @NonNull
  public final View measurementAnchor;

  @NonNull
  public final IncludeQueryTextBinding textQuery;

  /**
   * Despite the frame name, this holds the included toolbar's binding, and the include's views are
   * reached through it.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarFrame;

  @NonNull
  public final ViewVideoPlayerControlsBinding videoControlsFrame;

  @NonNull
  public final SurfaceView videoSurface;

  private ActivityPreviewVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull View measurementAnchor, @NonNull IncludeQueryTextBinding textQuery,
      @NonNull IncludeToolbarBinding toolbarFrame,
      @NonNull ViewVideoPlayerControlsBinding videoControlsFrame,
      @NonNull SurfaceView videoSurface) {
    this.rootView = rootView;
    this.measurementAnchor = measurementAnchor;
    this.textQuery = textQuery;
    this.toolbarFrame = toolbarFrame;
    this.videoControlsFrame = videoControlsFrame;
    this.videoSurface = videoSurface;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then calls addView only when attachToParent is true; a null parent in
    // that case throws.
    View root = inflater.inflate(R.layout.activity_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks go measurement_anchor, text_query, toolbar_frame, video_controls_frame, then
      // video_surface. The first absent one stops the rest, so if toolbar_frame is absent,
      // video_surface is never searched.
      id = R.id.measurement_anchor;
      View measurementAnchor = ViewBindings.findChildViewById(rootView, id);
      if (measurementAnchor == null) {
        break missingId;
      }

      id = R.id.text_query;
      View textQuery = ViewBindings.findChildViewById(rootView, id);
      if (textQuery == null) {
        break missingId;
      }
      // Each include is bound as soon as its root is found, before the later IDs are searched.
      IncludeQueryTextBinding binding_textQuery = IncludeQueryTextBinding.bind(textQuery);

      id = R.id.toolbar_frame;
      View toolbarFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFrame == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarFrame = IncludeToolbarBinding.bind(toolbarFrame);

      id = R.id.video_controls_frame;
      View videoControlsFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoControlsFrame == null) {
        break missingId;
      }
      ViewVideoPlayerControlsBinding binding_videoControlsFrame = ViewVideoPlayerControlsBinding.bind(videoControlsFrame);

      id = R.id.video_surface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout raises
      // ClassCastException only after all five children were found.
      return new ActivityPreviewVideoBinding((ConstraintLayout) rootView, measurementAnchor,
          binding_textQuery, binding_toolbarFrame, binding_videoControlsFrame, videoSurface);
    }
    // Uses the root's resources to turn the ID left in id into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
