/*
 * Binds the copy-gem screen's layout and exposes its debugWrite button and hint text as final
 * fields on an object whose root is a LinearLayout. Instances come only from bind, which inflate
 * reaches after creating the tree from R.layout.activity_copy_gem.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityCopyGemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button debugWrite;

    @NonNull
    public final TextView hint;

    private ActivityCopyGemBinding(@NonNull LinearLayout rootView, @NonNull Button debugWrite,
                                   @NonNull TextView hint) {
        this.rootView = rootView;
        this.debugWrite = debugWrite;
        this.hint = hint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCopyGemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container and is not
        // attached anywhere. The caller must place getRoot() itself, for example with an
        // Activity's setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCopyGemBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_copy_gem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCopyGemBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // A missing view skips the rest of the block, so only the first absent id is reported. If
        // debug_write is missing, hint is never looked up.
        missingId: {
            id = R.id.debug_write;
            Button debugWrite = ViewBindings.findChildViewById(rootView, id);
            if (debugWrite == null) {
                break missingId;
            }

            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout. Any other root type fails here
            // with a ClassCastException rather than the missing-view error.
            return new ActivityCopyGemBinding((LinearLayout) rootView, debugWrite, hint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
