/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree from the layout and
 * hands its root to bind, which looks up each required child by resource ID and throws as soon as
 * one is not found, naming that ID. The root must be a DrawerLayout, and it serves both as
 * getRoot() and as the drawerFrame field. The drawer include is wrapped in its own
 * ViewDrawerBinding, so its inner views are reached through that object. The constructor is
 * private and only called after every check passes, so a binding exists only when every required
 * view was found.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.ui.widget.DiamondImageButton;
import com.renrilio.momentopearl.ui.widget.Toolbar;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind passes the same object as drawerFrame, so
   * the two fields refer to one view.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView bottomGems;

  @NonNull
  public final TextView bottomShop;

  @NonNull
  public final TextView buttonPublicGems;

  @NonNull
  public final DiamondImageButton diamondImage;

  @NonNull
  public final DiamondImageButton diamondRecord;

  @NonNull
  public final DiamondImageButton diamondText;

  @NonNull
  public final DiamondImageButton diamondUrl;

  /**
   * Holds the binding of the included drawer layout, built from the view with ID drawer, rather
   * than that view itself.
   */
  @NonNull
  public final ViewDrawerBinding drawer;

  @NonNull
  public final DrawerLayout drawerFrame;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarFrame;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView bottomGems,
      @NonNull TextView bottomShop, @NonNull TextView buttonPublicGems,
      @NonNull DiamondImageButton diamondImage, @NonNull DiamondImageButton diamondRecord,
      @NonNull DiamondImageButton diamondText, @NonNull DiamondImageButton diamondUrl,
      @NonNull ViewDrawerBinding drawer, @NonNull DrawerLayout drawerFrame,
      @NonNull Toolbar toolbar, @NonNull FrameLayout toolbarFrame,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.bottomGems = bottomGems;
    this.bottomShop = bottomShop;
    this.buttonPublicGems = buttonPublicGems;
    this.diamondImage = diamondImage;
    this.diamondRecord = diamondRecord;
    this.diamondText = diamondText;
    this.diamondUrl = diamondUrl;
    this.drawer = drawer;
    this.drawerFrame = drawerFrame;
    this.toolbar = toolbar;
    this.toolbarFrame = toolbarFrame;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses parent to build layout params. Attaching is done
    // below with addView when asked, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it holds the ID of the first view not found.
    // The labeled block lets every failed check jump to the single error path after it.
    missingId: {
      id = R.id.bottom_gems;
      // findChildViewById searches the descendants of the root, not the root itself, so nesting
      // depth inside the layout does not matter.
      TextView bottomGems = ViewBindings.findChildViewById(rootView, id);
      if (bottomGems == null) {
        break missingId;
      }

      id = R.id.bottom_shop;
      TextView bottomShop = ViewBindings.findChildViewById(rootView, id);
      if (bottomShop == null) {
        break missingId;
      }

      id = R.id.button_public_gems;
      TextView buttonPublicGems = ViewBindings.findChildViewById(rootView, id);
      if (buttonPublicGems == null) {
        break missingId;
      }

      id = R.id.diamond_image;
      DiamondImageButton diamondImage = ViewBindings.findChildViewById(rootView, id);
      if (diamondImage == null) {
        break missingId;
      }

      id = R.id.diamond_record;
      DiamondImageButton diamondRecord = ViewBindings.findChildViewById(rootView, id);
      if (diamondRecord == null) {
        break missingId;
      }

      id = R.id.diamond_text;
      DiamondImageButton diamondText = ViewBindings.findChildViewById(rootView, id);
      if (diamondText == null) {
        break missingId;
      }

      id = R.id.diamond_url;
      DiamondImageButton diamondUrl = ViewBindings.findChildViewById(rootView, id);
      if (diamondUrl == null) {
        break missingId;
      }

      id = R.id.drawer;
      View drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }
      // The include is bound only after its own root view has been found.
      ViewDrawerBinding binding_drawer = ViewDrawerBinding.bind(drawer);

      // There is no lookup here because the root itself fills the drawerFrame role. A root that is
      // not a DrawerLayout throws ClassCastException instead of the missing-view error.
      DrawerLayout drawerFrame = (DrawerLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_frame;
      FrameLayout toolbarFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bottomGems, bottomShop,
          buttonPublicGems, diamondImage, diamondRecord, diamondText, diamondUrl, binding_drawer,
          drawerFrame, toolbar, toolbarFrame, toolbarTitle);
    }
    // Turns the int ID into its resource name. For example, if bottom_gems is found but
    // bottom_shop is not, id still holds bottom_shop, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
