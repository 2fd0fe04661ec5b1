/*
 * Gives typed access to the activity_add_pdf layout, whose ConstraintLayout root holds a PDFView
 * and an included query-text layout. inflate builds the tree and hands it to bind, which looks up
 * both children by id. The included child is found as a plain View and then wrapped by
 * IncludeQueryTextBinding.bind, so its own children are reached through that nested binding rather
 * than through this class.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.pdfview.PDFView;

public final class ActivityAddPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PDFView content;

  @NonNull
  public final IncludeQueryTextBinding textQuery;

  private ActivityAddPdfBinding(@NonNull ConstraintLayout rootView, @NonNull PDFView content,
      @NonNull IncludeQueryTextBinding textQuery) {
    this.rootView = rootView;
    this.content = content;
    this.textQuery = textQuery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below only when
    // attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_add_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPdfBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.content;
      PDFView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.text_query;
      View textQuery = ViewBindings.findChildViewById(rootView, id);
      if (textQuery == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind always receives the found
      // view.
      IncludeQueryTextBinding binding_textQuery = IncludeQueryTextBinding.bind(textQuery);

      return new ActivityAddPdfBinding((ConstraintLayout) rootView, content, binding_textQuery);
    }
    // Lookups stop at the first gap: if content is absent, the message names content and
    // text_query is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
