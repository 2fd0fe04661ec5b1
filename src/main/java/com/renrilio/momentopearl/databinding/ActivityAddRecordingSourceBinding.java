/*
 * Gives typed access to the activity_add_recording_source layout, a LinearLayout holding two
 * TextViews, choose_audio and record. inflate builds the tree and passes its root to bind, which
 * looks up both views by id and constructs the binding only when both exist.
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

public final class ActivityAddRecordingSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chooseAudio;

  @NonNull
  public final TextView record;

  private ActivityAddRecordingSourceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chooseAudio, @NonNull TextView record) {
    this.rootView = rootView;
    this.chooseAudio = chooseAudio;
    this.record = record;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRecordingSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRecordingSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so the addView below is the only
    // attach; it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_recording_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRecordingSourceBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // choose_audio is checked before record, so if both are missing only choose_audio is named in
    // the error.
    missingId: {
      id = R.id.choose_audio;
      TextView chooseAudio = ViewBindings.findChildViewById(rootView, id);
      if (chooseAudio == null) {
        break missingId;
      }

      id = R.id.record;
      TextView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException.
      return new ActivityAddRecordingSourceBinding((LinearLayout) rootView, chooseAudio, record);
    }
    // Resolving the name uses the root's Resources, the same view in which the lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
