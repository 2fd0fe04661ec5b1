/*
 * Holds typed references to the views of the activity_support layout: a LinearLayout root with one
 * TextView child and three YouTubePlayerView children. Either inflate overload builds the view
 * tree and passes it to bind. bind looks up each required child by ID and throws a
 * NullPointerException naming the first one it cannot find. bind can also be called directly on a
 * tree inflated elsewhere. The constructor is private, so every instance comes from bind and every
 * field is set once.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView version;

  @NonNull
  public final YouTubePlayerView videoIntroduce;

  @NonNull
  public final YouTubePlayerView videoUsingApp;

  @NonNull
  public final YouTubePlayerView videoUsingBible;

  /**
   * Only reached from bind after all four lookups have returned non-null views.
   */
  private ActivitySupportBinding(@NonNull LinearLayout rootView, @NonNull TextView version,
      @NonNull YouTubePlayerView videoIntroduce, @NonNull YouTubePlayerView videoUsingApp,
      @NonNull YouTubePlayerView videoUsingBible) {
    this.rootView = rootView;
    this.version = version;
    this.videoIntroduce = videoIntroduce;
    this.videoUsingApp = videoUsingApp;
    this.videoUsingBible = videoUsingBible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here. Attachment is left to the explicit addView below, so
    // that bind always receives the inflated layout root and not the parent, which is what inflate
    // returns when attach is true.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // Each step stores its ID in id before searching, so after a break id holds the ID that was
    // missing. For example, if video_using_app and video_using_bible are both absent, the block
    // stops at video_using_app, and only that name is reported.
    missingId: {
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.video_introduce;
      YouTubePlayerView videoIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (videoIntroduce == null) {
        break missingId;
      }

      id = R.id.video_using_app;
      YouTubePlayerView videoUsingApp = ViewBindings.findChildViewById(rootView, id);
      if (videoUsingApp == null) {
        break missingId;
      }

      id = R.id.video_using_bible;
      YouTubePlayerView videoUsingBible = ViewBindings.findChildViewById(rootView, id);
      if (videoUsingBible == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout root must be a LinearLayout or this throws
      // ClassCastException.
      return new ActivitySupportBinding((LinearLayout) rootView, version, videoIntroduce,
          videoUsingApp, videoUsingBible);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
