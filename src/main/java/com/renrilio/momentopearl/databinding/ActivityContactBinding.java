/*
 * Wraps the contact screen's inflated layout and keeps typed references to its two phone text
 * views, so callers read them as fields instead of looking them up each time. Callers either
 * inflate, which builds the view tree and passes it to bind, or call bind on a tree they already
 * have. Both paths end in the private constructor.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityContactBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView phoneElsewhere;

    @NonNull
    public final TextView phoneUsa;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so each final field
     * is set once and is never null.
     */
    private ActivityContactBinding(@NonNull LinearLayout rootView,
                                   @NonNull TextView phoneElsewhere, @NonNull TextView phoneUsa) {
        this.rootView = rootView;
        this.phoneElsewhere = phoneElsewhere;
        this.phoneUsa = phoneUsa;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater apply the parent's layout
        // parameters without adding the view. Attaching happens separately below, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // Lookups run in order, and the first null breaks out with id still naming that view. If
        // phone_elsewhere is found but phone_usa is not, id is R.id.phone_usa and the message
        // names that view.
        missingId: {
            id = R.id.phone_elsewhere;
            TextView phoneElsewhere = ViewBindings.findChildViewById(rootView, id);
            if (phoneElsewhere == null) {
                break missingId;
            }

            id = R.id.phone_usa;
            TextView phoneUsa = ViewBindings.findChildViewById(rootView, id);
            if (phoneUsa == null) {
                break missingId;
            }

            return new ActivityContactBinding((LinearLayout) rootView, phoneElsewhere, phoneUsa);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
