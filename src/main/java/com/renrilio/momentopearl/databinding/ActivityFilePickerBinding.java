/*
 * Binds the file picker screen's layout to a typed reference to its one FrameLayout child,
 * fragmentFrame. inflate creates the tree, and bind checks that this child exists before building
 * the object.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityFilePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This field is final and non-null once bind succeeds, so code that places content into this
     * frame needs no null check of its own.
     */
    @NonNull
    public final FrameLayout fragmentFrame;

    private ActivityFilePickerBinding(@NonNull LinearLayout rootView,
                                      @NonNull FrameLayout fragmentFrame) {
        this.rootView = rootView;
        this.fragmentFrame = fragmentFrame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFilePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFilePickerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is the literal false, so the inflater never attaches the view.
        // attachToParent is handled by the explicit addView below, which is called on parent and
        // so needs it to be non-null.
        View root = inflater.inflate(R.layout.activity_file_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFilePickerBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // With a single lookup, the block either returns the binding or falls through to the error
        // with id still set to R.id.fragment_frame.
        missingId: {
            id = R.id.fragment_frame;
            FrameLayout fragmentFrame = ViewBindings.findChildViewById(rootView, id);
            if (fragmentFrame == null) {
                break missingId;
            }

            return new ActivityFilePickerBinding((LinearLayout) rootView, fragmentFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
