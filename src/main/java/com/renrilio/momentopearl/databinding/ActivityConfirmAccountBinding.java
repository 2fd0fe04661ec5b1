/*
 * Gives typed access to the activity_confirm_account layout: a LinearLayout root with an email
 * hint text, a TextInputEditText for the code, a FrameLayout input frame, manual and primary
 * buttons, and a resend hint text. inflate builds the tree and passes its root to bind. bind finds
 * all six children by id in a fixed order, stops at the first one missing and names it in a
 * NullPointerException.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityConfirmAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emailHint;

  /**
   * Typed as the Material TextInputEditText, so callers reach its text input without casting.
   */
  @NonNull
  public final TextInputEditText inputCode;

  /**
   * The same id name backs an included binding in the add-recording layout, but here it resolves
   * to a plain FrameLayout, so each binding's field type follows its own layout.
   */
  @NonNull
  public final FrameLayout inputFrame;

  @NonNull
  public final Button manualButton;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView resendHint;

  /**
   * Private, so bind is the only path that creates an instance, and bind passes each view only
   * after that view's null check.
   */
  private ActivityConfirmAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emailHint, @NonNull TextInputEditText inputCode,
      @NonNull FrameLayout inputFrame, @NonNull Button manualButton,
      @NonNull Button primaryButton, @NonNull TextView resendHint) {
    this.rootView = rootView;
    this.emailHint = emailHint;
    this.inputCode = inputCode;
    this.inputFrame = inputFrame;
    this.manualButton = manualButton;
    this.primaryButton = primaryButton;
    this.resendHint = resendHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_confirm_account, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmAccountBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // Lookups follow field order: with input_code and resend_hint both absent, input_code is
    // reported and the later lookups are skipped.
    missingId: {
      id = R.id.email_hint;
      TextView emailHint = ViewBindings.findChildViewById(rootView, id);
      if (emailHint == null) {
        break missingId;
      }

      id = R.id.input_code;
      TextInputEditText inputCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.input_frame;
      FrameLayout inputFrame = ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = R.id.manual_button;
      Button manualButton = ViewBindings.findChildViewById(rootView, id);
      if (manualButton == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.resend_hint;
      TextView resendHint = ViewBindings.findChildViewById(rootView, id);
      if (resendHint == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all six views are found; a root of another type
      // throws ClassCastException here.
      return new ActivityConfirmAccountBinding((LinearLayout) rootView, emailHint, inputCode,
          inputFrame, manualButton, primaryButton, resendHint);
    }
    // id holds the lookup that broke out, so the message names that one view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
