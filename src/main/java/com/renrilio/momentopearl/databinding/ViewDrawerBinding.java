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

/**
 * The type View drawer binding.
 */
public final class ViewDrawerBinding implements ViewBinding {
  /**
   * Built only by bind, so all four menu views are present and never null.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuAbout;

  @NonNull
  public final TextView menuAccount;

  @NonNull
  public final TextView menuContact;

  @NonNull
  public final TextView menuSupport;

  private ViewDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView menuAbout,
      @NonNull TextView menuAccount, @NonNull TextView menuContact,
      @NonNull TextView menuSupport) {
    this.rootView = rootView;
    this.menuAbout = menuAbout;
    this.menuAccount = menuAccount;
    this.menuContact = menuContact;
    this.menuSupport = menuSupport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view drawer binding.
   *
   * @param inflater the inflater
   * @return the view drawer binding
   */
  @NonNull
  public static ViewDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view drawer binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view drawer binding
   */
  @NonNull
  public static ViewDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.view_drawer, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view drawer binding.
   *
   * @param rootView the root view
   * @return the view drawer binding
   */
  @NonNull
  public static ViewDrawerBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Lookups run in field order. Example: if menu_contact and menu_support are both absent, only
    // menu_contact is named, because it is checked first.
    missingId: {
      id = R.id.menu_about;
      TextView menuAbout = ViewBindings.findChildViewById(rootView, id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menu_account;
      TextView menuAccount = ViewBindings.findChildViewById(rootView, id);
      if (menuAccount == null) {
        break missingId;
      }

      id = R.id.menu_contact;
      TextView menuContact = ViewBindings.findChildViewById(rootView, id);
      if (menuContact == null) {
        break missingId;
      }

      id = R.id.menu_support;
      TextView menuSupport = ViewBindings.findChildViewById(rootView, id);
      if (menuSupport == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException once all four lookups pass.
      return new ViewDrawerBinding((LinearLayout) rootView, menuAbout, menuAccount, menuContact, menuSupport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
