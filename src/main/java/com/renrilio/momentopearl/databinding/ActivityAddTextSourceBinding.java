/*
 * Gives typed access to the activity_add_text_source layout, a LinearLayout holding two TextViews,
 * choose_pdf and input_text. inflate builds the tree and passes its root to bind, which looks up
 * both views by id and constructs the binding only when both exist.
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

public final class ActivityAddTextSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView choosePdf;

  @NonNull
  public final TextView inputText;

  private ActivityAddTextSourceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView choosePdf, @NonNull TextView inputText) {
    this.rootView = rootView;
    this.choosePdf = choosePdf;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTextSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTextSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so the addView below is the only
    // attach; it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_text_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTextSourceBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // choose_pdf is checked before input_text, so if both are missing only choose_pdf is reported.
    missingId: {
      id = R.id.choose_pdf;
      TextView choosePdf = ViewBindings.findChildViewById(rootView, id);
      if (choosePdf == null) {
        break missingId;
      }

      id = R.id.input_text;
      TextView inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException.
      return new ActivityAddTextSourceBinding((LinearLayout) rootView, choosePdf, inputText);
    }
    // id still holds the lookup that broke out, so the message names exactly the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
