package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityBibleJesusFilmBinding implements ViewBinding {
  /**
   * Held as a plain View with no cast in bind, so the root's type is never checked.
   */
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated tree has no controls_popup_frame, so callers must check before using
   * it; the same holds for the other three nullable fields.
   */
  @Nullable
  public final FrameLayout controlsPopupFrame;

  @Nullable
  public final Guideline guideHalf;

  @Nullable
  public final TextView playerCopyright;

  @Nullable
  public final TextView playerUrl;

  @NonNull
  public final ViewVideoPlayerControlsBinding videoControlsFrame;

  @NonNull
  public final SurfaceView videoSurface;

  private ActivityBibleJesusFilmBinding(@NonNull View rootView,
      @Nullable FrameLayout controlsPopupFrame, @Nullable Guideline guideHalf,
      @Nullable TextView playerCopyright, @Nullable TextView playerUrl,
      @NonNull ViewVideoPlayerControlsBinding videoControlsFrame,
      @NonNull SurfaceView videoSurface) {
    this.rootView = rootView;
    this.controlsPopupFrame = controlsPopupFrame;
    this.guideHalf = guideHalf;
    this.playerCopyright = playerCopyright;
    this.playerUrl = playerUrl;
    this.videoControlsFrame = videoControlsFrame;
    this.videoSurface = videoSurface;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBibleJesusFilmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBibleJesusFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bible_jesus_film, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBibleJesusFilmBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    // The popup frame, guideline, copyright and url views are optional and may be null.
    int id;
    missingId: {
      // id is still assigned for the optional views but is never reported for them: the next
      // assignment overwrites it before any break can run.
      id = R.id.controls_popup_frame;
      FrameLayout controlsPopupFrame = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guide_half;
      Guideline guideHalf = ViewBindings.findChildViewById(rootView, id);

      id = R.id.player_copyright;
      TextView playerCopyright = ViewBindings.findChildViewById(rootView, id);

      id = R.id.player_url;
      TextView playerUrl = ViewBindings.findChildViewById(rootView, id);

      id = R.id.video_controls_frame;
      View videoControlsFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoControlsFrame == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind always receives the found controls
      // view.
      ViewVideoPlayerControlsBinding binding_videoControlsFrame = ViewVideoPlayerControlsBinding.bind(videoControlsFrame);

      id = R.id.video_surface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      // rootView is passed uncast, unlike the other bindings, which cast to a typed root.
      return new ActivityBibleJesusFilmBinding(rootView, controlsPopupFrame, guideHalf,
          playerCopyright, playerUrl, binding_videoControlsFrame, videoSurface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only video_controls_frame or video_surface can be named here, because they are the only
    // lookups followed by a break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
