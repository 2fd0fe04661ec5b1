/*
 * Gives typed access to the activity_account layout: inflate builds the tree and passes its root
 * to bind, which finds the account_state text and the proceed_button by id and stores them with
 * the root. The constructor is private, so bind is the only way to create an instance, and every
 * field refers to a view found in the tree.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountState;

  @NonNull
  public final Button proceedButton;

  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView accountState,
      @NonNull Button proceedButton) {
    this.rootView = rootView;
    this.accountState = accountState;
    this.proceedButton = proceedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this block, so the return inside it runs only when both
    // views are found.
    missingId: {
      id = R.id.account_state;
      TextView accountState = ViewBindings.findChildViewById(rootView, id);
      if (accountState == null) {
        break missingId;
      }

      id = R.id.proceed_button;
      Button proceedButton = ViewBindings.findChildViewById(rootView, id);
      if (proceedButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException.
      return new ActivityAccountBinding((LinearLayout) rootView, accountState, proceedButton);
    }
    // Reached only through a break, so id still holds the lookup that failed; for example, it
    // holds account_state when that view is absent, and proceed_button is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
