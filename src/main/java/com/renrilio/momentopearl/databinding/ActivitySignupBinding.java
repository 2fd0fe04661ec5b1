/*
 * Binds the activity_signup layout: a ConstraintLayout root with three Material text inputs, an
 * input frame, a continue button and a password eye image. inflate builds the tree and passes it
 * to bind. bind checks six IDs in field order and returns a binding only when all were found;
 * otherwise it throws, naming the first absent ID. The fields are final view references, and this
 * class holds no input logic, so reading or changing the text is done through the views by the
 * caller.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  /**
   * Looked up by its own ID like the inputs; findChildViewById searches every descendant of the
   * root, so it does not matter whether the inputs are nested inside this frame.
   */
  @NonNull
  public final LinearLayout inputFrame;

  @NonNull
  public final TextInputEditText inputLogin;

  @NonNull
  public final TextInputEditText inputLoginConfirm;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final ImageView passwordEye;

  /**
   * The constructor is private, so bind, reached directly or through inflate, is the only way to
   * get an instance, which keeps every field non-null.
   */
  private ActivitySignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull LinearLayout inputFrame,
      @NonNull TextInputEditText inputLogin, @NonNull TextInputEditText inputLoginConfirm,
      @NonNull TextInputEditText inputPassword, @NonNull ImageView passwordEye) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.inputFrame = inputFrame;
    this.inputLogin = inputLogin;
    this.inputLoginConfirm = inputLoginConfirm;
    this.inputPassword = inputPassword;
    this.passwordEye = passwordEye;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false, then attaches only when attachToParent is true, in which case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    int id;
    // For example, if input_login_confirm is absent, the first three checks pass and id is left as
    // input_login_confirm. The last two lookups are skipped, and the exception names that ID.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.input_frame;
      LinearLayout inputFrame = ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = R.id.input_login;
      TextInputEditText inputLogin = ViewBindings.findChildViewById(rootView, id);
      if (inputLogin == null) {
        break missingId;
      }

      id = R.id.input_login_confirm;
      TextInputEditText inputLoginConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inputLoginConfirm == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.password_eye;
      ImageView passwordEye = ViewBindings.findChildViewById(rootView, id);
      if (passwordEye == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type throws ClassCastException only after all six
      // children were found.
      return new ActivitySignupBinding((ConstraintLayout) rootView, continueButton, inputFrame,
          inputLogin, inputLoginConfirm, inputPassword, passwordEye);
    }
    // Resolves id through the root's resources into a resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
