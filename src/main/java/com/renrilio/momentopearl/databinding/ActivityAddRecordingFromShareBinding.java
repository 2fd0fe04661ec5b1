/*
 * Gives typed access to the activity_add_recording_from_share layout: a ConstraintLayout root with
 * a chronometer text, a play DiamondImageButton and an included query-text layout. inflate builds
 * the tree and passes its root to bind. bind finds the three children by id in that order and
 * wraps the included one in an IncludeQueryTextBinding. The layout has no record or stop button.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.DiamondImageButton;

public final class ActivityAddRecordingFromShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chronometer;

  @NonNull
  public final DiamondImageButton playButton;

  @NonNull
  public final IncludeQueryTextBinding textQuery;

  private ActivityAddRecordingFromShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chronometer, @NonNull DiamondImageButton playButton,
      @NonNull IncludeQueryTextBinding textQuery) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.playButton = playButton;
    this.textQuery = textQuery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRecordingFromShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRecordingFromShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so the addView below is the only
    // attach and happens at most once.
    View root = inflater.inflate(R.layout.activity_add_recording_from_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRecordingFromShareBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // A failed lookup breaks to the error code after this block; the return inside it runs only
    // when all three views are found.
    missingId: {
      id = R.id.chronometer;
      TextView chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.play_button;
      DiamondImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.text_query;
      View textQuery = ViewBindings.findChildViewById(rootView, id);
      if (textQuery == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind never receives null.
      IncludeQueryTextBinding binding_textQuery = IncludeQueryTextBinding.bind(textQuery);

      return new ActivityAddRecordingFromShareBinding((ConstraintLayout) rootView, chronometer,
          playButton, binding_textQuery);
    }
    // getResourceName turns the int id of the failed lookup back into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
