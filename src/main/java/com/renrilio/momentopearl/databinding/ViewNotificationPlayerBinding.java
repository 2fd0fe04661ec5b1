/*
 * Binds view_notification_player, a LinearLayout with a play ImageView and title and subtitle
 * TextViews. inflate builds the view tree without attaching it, optionally adds it to the parent,
 * then hands it to bind. bind resolves the three children in a fixed order: play button, subtitle,
 * title. The constructor runs only once all three are found, so a holder never carries a null
 * view.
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

public final class ViewNotificationPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, so the view under notification_play_button must be ImageView-compatible; a
   * mismatched type fails with ClassCastException at the assignment in bind, not with the
   * missing-view exception.
   */
  @NonNull
  public final ImageView notificationPlayButton;

  @NonNull
  public final TextView notificationSubtitle;

  @NonNull
  public final TextView notificationTitle;

  private ViewNotificationPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationPlayButton, @NonNull TextView notificationSubtitle,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationPlayButton = notificationPlayButton;
    this.notificationSubtitle = notificationSubtitle;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotificationPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotificationPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_notification_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotificationPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if the play button exists but notification_subtitle does not, id is left at
    // R.id.notification_subtitle when the break fires, and the title lookup is never attempted.
    missingId: {
      id = R.id.notification_play_button;
      ImageView notificationPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationPlayButton == null) {
        break missingId;
      }

      id = R.id.notification_subtitle;
      TextView notificationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationSubtitle == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views; a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new ViewNotificationPlayerBinding((LinearLayout) rootView, notificationPlayButton,
          notificationSubtitle, notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
