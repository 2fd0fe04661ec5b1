/*
 * Inflates or binds the fragment_playback_pdf layout and holds typed references to its
 * ConstraintLayout root and four children, including a PDFView. Both inflate overloads end in
 * bind, which looks up every child by ID and returns an instance only when all four exist, so the
 * public fields are never null.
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
import com.pdfview.PDFView;

/**
 * View binding for the fragment_playback_pdf layout.
 */
public final class FragmentPlaybackPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PDFView content;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final ImageView recordShare;

  @NonNull
  public final TextView text;

  private FragmentPlaybackPdfBinding(@NonNull ConstraintLayout rootView, @NonNull PDFView content,
      @NonNull TextView recordDate, @NonNull ImageView recordShare, @NonNull TextView text) {
    this.rootView = rootView;
    this.content = content;
    this.recordDate = recordDate;
    this.recordShare = recordShare;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree. With no parent, nothing is attached and the layout params declared on
   * the root in XML are not applied.
   */
  @NonNull
  public static FragmentPlaybackPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToRoot false, because true would make inflate return the
    // parent instead of the new root that bind needs. A given parent still supplies layout params.
    // A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_playback_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackPdfBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      PDFView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.record_date;
      TextView recordDate = ViewBindings.findChildViewById(rootView, id);
      if (recordDate == null) {
        break missingId;
      }

      id = R.id.record_share;
      ImageView recordShare = ViewBindings.findChildViewById(rootView, id);
      if (recordShare == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout. Any other root type
      // throws ClassCastException here.
      return new FragmentPlaybackPdfBinding((ConstraintLayout) rootView, content, recordDate,
          recordShare, text);
    }
    // Only reached by a break, so id names the first missing child. For example, if content is
    // found but record_date is not, the message carries the full resource name of record_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
