package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class FragmentBibleMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuItemBible;

  @NonNull
  public final TextView menuItemDaily;

  @NonNull
  public final TextView menuItemJesus;

  @NonNull
  public final SurfaceView menuJesusPromo;

  private FragmentBibleMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView menuItemBible,
      @NonNull TextView menuItemDaily, @NonNull TextView menuItemJesus,
      @NonNull SurfaceView menuJesusPromo) {
    this.rootView = rootView;
    this.menuItemBible = menuItemBible;
    this.menuItemDaily = menuItemDaily;
    this.menuItemJesus = menuItemJesus;
    this.menuJesusPromo = menuJesusPromo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive the root's layout params
    // from parent, while the add itself is done in the step below.
    View root = inflater.inflate(R.layout.fragment_bible_menu, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleMenuBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // The order of lookups decides which gap is reported: menu_item_bible is checked first and
    // menu_jesus_promo last, so when several views are absent only the earliest one in this order
    // is named.
    missingId: {
      id = R.id.menu_item_bible;
      TextView menuItemBible = ViewBindings.findChildViewById(rootView, id);
      if (menuItemBible == null) {
        break missingId;
      }

      id = R.id.menu_item_daily;
      TextView menuItemDaily = ViewBindings.findChildViewById(rootView, id);
      if (menuItemDaily == null) {
        break missingId;
      }

      id = R.id.menu_item_jesus;
      TextView menuItemJesus = ViewBindings.findChildViewById(rootView, id);
      if (menuItemJesus == null) {
        break missingId;
      }

      id = R.id.menu_jesus_promo;
      // The generic lookup result is cast to SurfaceView on assignment, so a view of another class
      // under this ID throws ClassCastException instead of breaking out.
      SurfaceView menuJesusPromo = ViewBindings.findChildViewById(rootView, id);
      if (menuJesusPromo == null) {
        break missingId;
      }

      // rootView itself is cast to LinearLayout, so the layout root must have that type.
      return new FragmentBibleMenuBinding((LinearLayout) rootView, menuItemBible, menuItemDaily,
          menuItemJesus, menuJesusPromo);
    }
    // id still holds the ID of the lookup that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
