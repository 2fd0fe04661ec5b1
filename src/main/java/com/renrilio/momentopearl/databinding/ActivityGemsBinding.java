/*
 * Binds the gems list screen to its RecyclerView, gemList, and an emptyListTitle text view, both
 * required children of a LinearLayout root. The binding only hands out these references; filling
 * the list or deciding which view to show is left to its callers.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityGemsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyListTitle;

    /**
     * The lookup in bind is generic, so if the view with id gem_list is some other class, the
     * assignment there throws ClassCastException.
     */
    @NonNull
    public final RecyclerView gemList;

    private ActivityGemsBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyListTitle,
                                @NonNull RecyclerView gemList) {
        this.rootView = rootView;
        this.emptyListTitle = emptyListTitle;
        this.gemList = gemList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGemsBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater receives parent only for layout parameters. Adding the root to parent is a
        // separate, optional step, so the returned root is attached at most once.
        View root = inflater.inflate(R.layout.activity_gems, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGemsBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // empty_list_title is checked before gem_list, so when both are missing the message names
        // empty_list_title.
        missingId: {
            id = R.id.empty_list_title;
            TextView emptyListTitle = ViewBindings.findChildViewById(rootView, id);
            if (emptyListTitle == null) {
                break missingId;
            }

            id = R.id.gem_list;
            RecyclerView gemList = ViewBindings.findChildViewById(rootView, id);
            if (gemList == null) {
                break missingId;
            }

            return new ActivityGemsBinding((LinearLayout) rootView, emptyListTitle, gemList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
