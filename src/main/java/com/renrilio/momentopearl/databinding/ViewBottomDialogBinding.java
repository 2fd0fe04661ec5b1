package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.renrilio.momentopearl.util.ObservableScrollView;

/**
 * The type View bottom dialog binding.
 */
public final class ViewBottomDialogBinding implements ViewBinding {
  /**
   * rootView and bottomDialog always refer to the same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomDialog;

  @NonNull
  public final FrameLayout clickArea;

  /**
   * Inflating a ViewStub replaces it in its parent. Binding must happen before the stub is
   * inflated, or the contentStub lookup fails. After inflation this field points to a detached
   * stub.
   */
  @NonNull
  public final ViewStub contentStub;

  @NonNull
  public final View dimBackground;

  @NonNull
  public final ObservableScrollView scrollFrame;

  private ViewBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomDialog, @NonNull FrameLayout clickArea,
      @NonNull ViewStub contentStub, @NonNull View dimBackground,
      @NonNull ObservableScrollView scrollFrame) {
    this.rootView = rootView;
    this.bottomDialog = bottomDialog;
    this.clickArea = clickArea;
    this.contentStub = contentStub;
    this.dimBackground = dimBackground;
    this.scrollFrame = scrollFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view bottom dialog binding.
   *
   * @param inflater the inflater
   * @return the view bottom dialog binding
   */
  @NonNull
  public static ViewBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view bottom dialog binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view bottom dialog binding
   */
  @NonNull
  public static ViewBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root that bind casts.
    View root = inflater.inflate(R.layout.view_bottom_dialog, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view bottom dialog binding.
   *
   * @param rootView the root view
   * @return the view bottom dialog binding
   */
  @NonNull
  public static ViewBottomDialogBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // The root is cast because findChildViewById searches only below the root. This cast runs
      // first, so a wrong root type throws ClassCastException before any missing id is reported.
      FrameLayout bottomDialog = (FrameLayout) rootView;

      // From here on, each id is stored before its lookup so that the exception names the view
      // that failed.
      id = R.id.clickArea;
      FrameLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.contentStub;
      ViewStub contentStub = ViewBindings.findChildViewById(rootView, id);
      if (contentStub == null) {
        break missingId;
      }

      id = R.id.dimBackground;
      View dimBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimBackground == null) {
        break missingId;
      }

      id = R.id.scrollFrame;
      ObservableScrollView scrollFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollFrame == null) {
        break missingId;
      }

      return new ViewBottomDialogBinding((FrameLayout) rootView, bottomDialog, clickArea, contentStub, dimBackground, scrollFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
