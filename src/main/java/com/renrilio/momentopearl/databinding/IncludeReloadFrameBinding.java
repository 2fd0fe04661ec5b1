/*
 * Binds the include_reload_frame layout, keeping its FrameLayout root and four children: a
 * ProgressBar, a Button and two LinearLayouts. inflate produces the tree and calls bind. bind
 * returns a binding only if all four IDs are found and otherwise throws.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

/**
 * View binding for the include_reload_frame layout.
 */
public final class IncludeReloadFrameBinding implements ViewBinding {
  /**
   * Declared as FrameLayout so that getRoot returns that concrete type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout progressFrame;

  @NonNull
  public final Button reloadButton;

  @NonNull
  public final LinearLayout reloadFrame;

  private IncludeReloadFrameBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress,
      @NonNull LinearLayout progressFrame, @NonNull Button reloadButton,
      @NonNull LinearLayout reloadFrame) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressFrame = progressFrame;
    this.reloadButton = reloadButton;
    this.reloadFrame = reloadFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeReloadFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeReloadFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root for bind, whereas true would return the
    // parent. addView then attaches it manually, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.include_reload_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeReloadFrameBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    // Lookups go progress, progress_frame, reload_button, reload_frame, and the first absent one
    // ends the block.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      LinearLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.reload_button;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.reload_frame;
      LinearLayout reloadFrame = ViewBindings.findChildViewById(rootView, id);
      if (reloadFrame == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root. Any other root class throws ClassCastException.
      return new IncludeReloadFrameBinding((FrameLayout) rootView, progress, progressFrame,
          reloadButton, reloadFrame);
    }
    // id is still set to the failed lookup, and its full resource name is put into the message.
    // For example, it is R.id.reload_button when both progress views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
