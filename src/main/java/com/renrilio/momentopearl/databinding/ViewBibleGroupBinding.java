package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.ExpandableLayout;

/**
 * The type View bible group binding.
 */
public final class ViewBibleGroupBinding implements ViewBinding {
  /**
   * All five views come from bind through the private constructor, so a binding never holds a null
   * view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bibleGroupChevron;

  @NonNull
  public final ExpandableLayout bibleGroupExpandFrame;

  @NonNull
  public final LinearLayout bibleGroupFrame;

  @NonNull
  public final LinearLayout bibleGroupItemsFrame;

  @NonNull
  public final TextView bibleGroupName;

  private ViewBibleGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bibleGroupChevron, @NonNull ExpandableLayout bibleGroupExpandFrame,
      @NonNull LinearLayout bibleGroupFrame, @NonNull LinearLayout bibleGroupItemsFrame,
      @NonNull TextView bibleGroupName) {
    this.rootView = rootView;
    this.bibleGroupChevron = bibleGroupChevron;
    this.bibleGroupExpandFrame = bibleGroupExpandFrame;
    this.bibleGroupFrame = bibleGroupFrame;
    this.bibleGroupItemsFrame = bibleGroupItemsFrame;
    this.bibleGroupName = bibleGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view bible group binding.
   *
   * @param inflater the inflater
   * @return the view bible group binding
   */
  @NonNull
  public static ViewBibleGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root have nothing to build layout params
    // against.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view bible group binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view bible group binding
   */
  @NonNull
  public static ViewBibleGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root and not the parent.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.view_bible_group, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view bible group binding.
   *
   * @param rootView the root view
   * @return the view bible group binding
   */
  @NonNull
  public static ViewBibleGroupBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // The labelled block sends every failed lookup to one exit. Example: the chevron is found but
    // the expand frame is not, so id still holds bible_group_expand_frame when the exception is
    // built.
    missingId: {
      id = R.id.bible_group_chevron;
      ImageView bibleGroupChevron = ViewBindings.findChildViewById(rootView, id);
      if (bibleGroupChevron == null) {
        break missingId;
      }

      id = R.id.bible_group_expand_frame;
      // The assignment casts to the app's ExpandableLayout. A view of another class under this id
      // throws ClassCastException.
      ExpandableLayout bibleGroupExpandFrame = ViewBindings.findChildViewById(rootView, id);
      if (bibleGroupExpandFrame == null) {
        break missingId;
      }

      id = R.id.bible_group_frame;
      LinearLayout bibleGroupFrame = ViewBindings.findChildViewById(rootView, id);
      if (bibleGroupFrame == null) {
        break missingId;
      }

      id = R.id.bible_group_items_frame;
      LinearLayout bibleGroupItemsFrame = ViewBindings.findChildViewById(rootView, id);
      if (bibleGroupItemsFrame == null) {
        break missingId;
      }

      id = R.id.bible_group_name;
      TextView bibleGroupName = ViewBindings.findChildViewById(rootView, id);
      if (bibleGroupName == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. A root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new ViewBibleGroupBinding((LinearLayout) rootView, bibleGroupChevron, bibleGroupExpandFrame, bibleGroupFrame, bibleGroupItemsFrame, bibleGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
