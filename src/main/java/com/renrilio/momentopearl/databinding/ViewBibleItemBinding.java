package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

/**
 * The type View bible item binding.
 */
public final class ViewBibleItemBinding implements ViewBinding {
  /**
   * Instances exist only through bind, which checks every id first. All four child views are
   * therefore present and never null.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemDuration;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView itemPlaying;

  /**
   * itemProgress is declared as a plain View, so the layout may put any view class under this id.
   */
  @NonNull
  public final View itemProgress;

  private ViewBibleItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemDuration,
      @NonNull TextView itemName, @NonNull ImageView itemPlaying, @NonNull View itemProgress) {
    this.rootView = rootView;
    this.itemDuration = itemDuration;
    this.itemName = itemName;
    this.itemPlaying = itemPlaying;
    this.itemProgress = itemProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view bible item binding.
   *
   * @param inflater the inflater
   * @return the view bible item binding
   */
  @NonNull
  public static ViewBibleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view bible item binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view bible item binding
   */
  @NonNull
  public static ViewBibleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.view_bible_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view bible item binding.
   *
   * @param rootView the root view
   * @return the view bible item binding
   */
  @NonNull
  public static ViewBibleItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Checks run in field order and stop at the first failure. A layout missing several ids
    // reports only the earliest one per run.
    missingId: {
      id = R.id.item_duration;
      TextView itemDuration = ViewBindings.findChildViewById(rootView, id);
      if (itemDuration == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_playing;
      ImageView itemPlaying = ViewBindings.findChildViewById(rootView, id);
      if (itemPlaying == null) {
        break missingId;
      }

      id = R.id.item_progress;
      View itemProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemProgress == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException after the lookups pass.
      return new ViewBibleItemBinding((RelativeLayout) rootView, itemDuration, itemName, itemPlaying, itemProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
