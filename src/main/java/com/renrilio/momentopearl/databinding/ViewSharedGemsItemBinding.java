/*
 * Binds view_shared_gems_item, a ConstraintLayout row with a divider, an icon, a title and a
 * subtitle. inflate produces the tree, optionally attaches it and passes it to bind, which
 * resolves divider, icon, subtitle and title in that order. The first lookup that returns null
 * ends the labeled block, and its id becomes a resource name for the exception. When all four
 * succeed, the private constructor stores them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ViewSharedGemsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget under R.id.divider satisfies the lookup; only its presence
   * is checked, while the typed fields below can also fail on a mismatched class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ViewSharedGemsItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSharedGemsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSharedGemsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_shared_gems_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSharedGemsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      // Example: a layout with a divider but no icon leaves id at R.id.icon, so the subtitle and
      // title lookups are skipped and the message names icon.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, so a wrong root type surfaces as ClassCastException
      // only after all four children have been found.
      return new ViewSharedGemsItemBinding((ConstraintLayout) rootView, divider, icon, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
