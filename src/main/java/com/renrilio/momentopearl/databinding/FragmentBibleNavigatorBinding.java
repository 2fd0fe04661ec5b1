package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBibleNavigatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView items;

  @NonNull
  public final TabLayout tabs;

  /**
   * Same object as rootView; bind assigns it from the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout tabsTestament;

  private FragmentBibleNavigatorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView items, @NonNull TabLayout tabs,
      @NonNull LinearLayout tabsTestament) {
    this.rootView = rootView;
    this.items = items;
    this.tabs = tabs;
    this.tabsTestament = tabsTestament;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bible_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleNavigatorBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // Only items and tabs can trigger the break; tabsTestament needs no check because it is the
    // root, which is never null on this path.
    missingId: {
      id = R.id.items;
      RecyclerView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Because it is taken straight from rootView, this cast throws ClassCastException unless the
      // layout root is a LinearLayout.
      LinearLayout tabsTestament = (LinearLayout) rootView;

      return new FragmentBibleNavigatorBinding((LinearLayout) rootView, items, tabs,
          tabsTestament);
    }
    // Only reachable through a break, so id is either R.id.items or R.id.tabs at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
