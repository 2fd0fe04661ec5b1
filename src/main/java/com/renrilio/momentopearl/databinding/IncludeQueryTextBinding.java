/*
 * Binds the include_query_text layout, a ConstraintLayout form with a main EditText, a title
 * EditText, their hint texts and dividers, two buttons and a Group over the title part. inflate
 * builds the tree and delegates to bind. bind looks up nine children in order and constructs the
 * binding only when all are present. queryTextFrame is not looked up: it is the root itself, so it
 * and getRoot return the same object.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

/**
 * View binding for the include_query_text layout.
 */
public final class IncludeQueryTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final EditText input;

  @NonNull
  public final View inputDivider;

  @NonNull
  public final Button primaryButton;

  /**
   * Refers to the same view as rootView, so changes made through either are seen through both.
   */
  @NonNull
  public final ConstraintLayout queryTextFrame;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final View titleDivider;

  /**
   * A ConstraintLayout Group holds no views itself. It applies properties such as visibility to
   * the views it references.
   */
  @NonNull
  public final Group titleFrame;

  @NonNull
  public final TextView titleHint;

  @NonNull
  public final EditText titleInput;

  private IncludeQueryTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView hintMessage, @NonNull EditText input, @NonNull View inputDivider,
      @NonNull Button primaryButton, @NonNull ConstraintLayout queryTextFrame,
      @NonNull Button secondaryButton, @NonNull View titleDivider, @NonNull Group titleFrame,
      @NonNull TextView titleHint, @NonNull EditText titleInput) {
    this.rootView = rootView;
    this.hintMessage = hintMessage;
    this.input = input;
    this.inputDivider = inputDivider;
    this.primaryButton = primaryButton;
    this.queryTextFrame = queryTextFrame;
    this.secondaryButton = secondaryButton;
    this.titleDivider = titleDivider;
    this.titleFrame = titleFrame;
    this.titleHint = titleHint;
    this.titleInput = titleInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeQueryTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, which leaves the root detached and without parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeQueryTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the new root rather than the parent. A given
    // parent still shapes the layout params. addView requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.include_query_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeQueryTextBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.hint_message;
      TextView hintMessage = ViewBindings.findChildViewById(rootView, id);
      if (hintMessage == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_divider;
      View inputDivider = ViewBindings.findChildViewById(rootView, id);
      if (inputDivider == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so no id is set and this step cannot reach the
      // missing-view exception. A root that is not a ConstraintLayout throws ClassCastException
      // here.
      ConstraintLayout queryTextFrame = (ConstraintLayout) rootView;

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.title_frame;
      Group titleFrame = ViewBindings.findChildViewById(rootView, id);
      if (titleFrame == null) {
        break missingId;
      }

      id = R.id.title_hint;
      TextView titleHint = ViewBindings.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }

      id = R.id.title_input;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      // rootView is cast again here, yielding the same object already held in queryTextFrame.
      return new IncludeQueryTextBinding((ConstraintLayout) rootView, hintMessage, input,
          inputDivider, primaryButton, queryTextFrame, secondaryButton, titleDivider, titleFrame,
          titleHint, titleInput);
    }
    // id keeps the lookup that failed, and its full resource name goes into the message. For
    // example, it is R.id.title_hint when everything before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
