/*
 * Binds the activity_nfc_write_complete layout: a ConstraintLayout holding a title, a subtitle, a
 * hint, a pearl image, a phone outline image and a phone Group. inflate builds the tree and passes
 * the root to bind. bind checks six IDs in a fixed order and either returns a binding with every
 * field set or throws, naming the first absent view. The constructor is private, so instances come
 * only from bind.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityNfcWriteCompleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final ImageView pearl;

  /**
   * A ConstraintLayout Group is a helper view, but it is found by ID and required just like the
   * visible views.
   */
  @NonNull
  public final Group phone;

  @NonNull
  public final ImageView phoneOutline;

  @NonNull
  public final TextView scanSubtitle;

  @NonNull
  public final TextView scanTitle;

  private ActivityNfcWriteCompleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView hintMessage, @NonNull ImageView pearl, @NonNull Group phone,
      @NonNull ImageView phoneOutline, @NonNull TextView scanSubtitle,
      @NonNull TextView scanTitle) {
    this.rootView = rootView;
    this.hintMessage = hintMessage;
    this.pearl = pearl;
    this.phone = phone;
    this.phoneOutline = phoneOutline;
    this.scanSubtitle = scanSubtitle;
    this.scanTitle = scanTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcWriteCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcWriteCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches with addView only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_nfc_write_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcWriteCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If both pearl and scan_title were absent, id would hold pearl
    // when the block breaks, so only pearl is named.
    missingId: {
      id = R.id.hint_message;
      TextView hintMessage = ViewBindings.findChildViewById(rootView, id);
      if (hintMessage == null) {
        break missingId;
      }

      id = R.id.pearl;
      ImageView pearl = ViewBindings.findChildViewById(rootView, id);
      if (pearl == null) {
        break missingId;
      }

      id = R.id.phone;
      Group phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_outline;
      ImageView phoneOutline = ViewBindings.findChildViewById(rootView, id);
      if (phoneOutline == null) {
        break missingId;
      }

      id = R.id.scan_subtitle;
      TextView scanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (scanSubtitle == null) {
        break missingId;
      }

      id = R.id.scan_title;
      TextView scanTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all children were found. A root that is not a
      // ConstraintLayout fails with ClassCastException instead of the missing-view error.
      return new ActivityNfcWriteCompleteBinding((ConstraintLayout) rootView, hintMessage, pearl,
          phone, phoneOutline, scanSubtitle, scanTitle);
    }
    // Resolves the ID left in id through the root's resources to build a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
