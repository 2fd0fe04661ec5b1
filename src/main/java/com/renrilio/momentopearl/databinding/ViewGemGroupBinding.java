/*
 * Wraps an inflated view_gem_group layout and keeps typed references to its root LinearLayout and
 * eight child views, so callers need not look each one up again. inflate builds the view tree
 * without attaching it, adds it to the parent only when asked, and then hands the root to bind.
 * bind looks up every child by id in a fixed order and throws on the first one it cannot find. All
 * fields are final and set once in the constructor.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.ExpandableLayout;

/**
 * The type View gem group binding.
 */
public final class ViewGemGroupBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root view to LinearLayout, so a layout whose root is
   * another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gemGroupChevron;

  @NonNull
  public final ExpandableLayout gemGroupExpandFrame;

  @NonNull
  public final LinearLayout gemGroupFrame;

  @NonNull
  public final ImageView gemGroupLock;

  @NonNull
  public final ImageView gemGroupMenu;

  @NonNull
  public final TextView gemGroupName;

  @NonNull
  public final RecyclerView gemGroupRecords;

  @NonNull
  public final ImageView gemGroupSharing;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has found its view.
   */
  private ViewGemGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView gemGroupChevron,
      @NonNull ExpandableLayout gemGroupExpandFrame, @NonNull LinearLayout gemGroupFrame,
      @NonNull ImageView gemGroupLock, @NonNull ImageView gemGroupMenu,
      @NonNull TextView gemGroupName, @NonNull RecyclerView gemGroupRecords,
      @NonNull ImageView gemGroupSharing) {
    this.rootView = rootView;
    this.gemGroupChevron = gemGroupChevron;
    this.gemGroupExpandFrame = gemGroupExpandFrame;
    this.gemGroupFrame = gemGroupFrame;
    this.gemGroupLock = gemGroupLock;
    this.gemGroupMenu = gemGroupMenu;
    this.gemGroupName = gemGroupName;
    this.gemGroupRecords = gemGroupRecords;
    this.gemGroupSharing = gemGroupSharing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view gem group binding.
   *
   * @param inflater the inflater
   * @return the view gem group binding
   */
  @NonNull
  public static ViewGemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build the layout parameters of
    // the XML root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view gem group binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view gem group binding
   */
  @NonNull
  public static ViewGemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is done by hand below. Passing
    // attachToParent as true with a null parent makes parent.addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_gem_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view gem group binding.
   *
   * @param rootView the root view
   * @return the view gem group binding
   */
  @NonNull
  public static ViewGemGroupBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it was
    // looking for. The only normal exit from the block is the return at its end.
    missingId: {
      // Lookups run in this order, so if both gem_group_chevron and gem_group_lock are missing,
      // the exception names gem_group_chevron.
      id = R.id.gem_group_chevron;
      ImageView gemGroupChevron = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupChevron == null) {
        break missingId;
      }

      id = R.id.gem_group_expand_frame;
      ExpandableLayout gemGroupExpandFrame = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupExpandFrame == null) {
        break missingId;
      }

      id = R.id.gem_group_frame;
      LinearLayout gemGroupFrame = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupFrame == null) {
        break missingId;
      }

      id = R.id.gem_group_lock;
      ImageView gemGroupLock = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupLock == null) {
        break missingId;
      }

      id = R.id.gem_group_menu;
      ImageView gemGroupMenu = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupMenu == null) {
        break missingId;
      }

      id = R.id.gem_group_name;
      TextView gemGroupName = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupName == null) {
        break missingId;
      }

      id = R.id.gem_group_records;
      RecyclerView gemGroupRecords = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupRecords == null) {
        break missingId;
      }

      id = R.id.gem_group_sharing;
      ImageView gemGroupSharing = ViewBindings.findChildViewById(rootView, id);
      if (gemGroupSharing == null) {
        break missingId;
      }

      // The cast of rootView runs only after all eight children are found, so a wrong root type
      // surfaces here rather than as the missing-view message.
      return new ViewGemGroupBinding((LinearLayout) rootView, gemGroupChevron, gemGroupExpandFrame, gemGroupFrame, gemGroupLock, gemGroupMenu, gemGroupName, gemGroupRecords, gemGroupSharing);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
