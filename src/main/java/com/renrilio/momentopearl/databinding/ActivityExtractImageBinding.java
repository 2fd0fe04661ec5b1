/*
 * Binds the image-extraction screen, whose root is a ConstraintLayout, to three text views and a
 * nested IncludeToolbarBinding for the toolbar. bind checks each child id in a fixed order. The
 * toolbar child is first found as a plain View and then turned into the nested binding by
 * IncludeToolbarBinding.bind. Both inflate overloads end in bind, and the private constructor runs
 * only once every part has been found.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class ActivityExtractImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView recordVideo;

    @NonNull
    public final TextView selectPhoto;

    @NonNull
    public final TextView takePhoto;

    /**
     * Unlike the other fields, this holds a binding object, not a view. It is built from the view
     * with id toolbar_frame.
     */
    @NonNull
    public final IncludeToolbarBinding toolbarFrame;

    private ActivityExtractImageBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView recordVideo, @NonNull TextView selectPhoto,
                                        @NonNull TextView takePhoto, @NonNull IncludeToolbarBinding toolbarFrame) {
        this.rootView = rootView;
        this.recordVideo = recordVideo;
        this.selectPhoto = selectPhoto;
        this.takePhoto = takePhoto;
        this.toolbarFrame = toolbarFrame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExtractImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExtractImageBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching here gives the root the parent's layout
        // parameters. Attachment, if requested, happens in the next step, which calls addView on
        // parent, so passing true with a null parent is not allowed.
        View root = inflater.inflate(R.layout.activity_extract_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExtractImageBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.record_video;
            TextView recordVideo = ViewBindings.findChildViewById(rootView, id);
            if (recordVideo == null) {
                break missingId;
            }

            id = R.id.select_photo;
            TextView selectPhoto = ViewBindings.findChildViewById(rootView, id);
            if (selectPhoto == null) {
                break missingId;
            }

            id = R.id.take_photo;
            TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
            if (takePhoto == null) {
                break missingId;
            }

            id = R.id.toolbar_frame;
            // The included toolbar is looked up as a plain View because only its presence is
            // checked here. Handling its type and contents is left to IncludeToolbarBinding.bind.
            View toolbarFrame = ViewBindings.findChildViewById(rootView, id);
            if (toolbarFrame == null) {
                break missingId;
            }
            IncludeToolbarBinding binding_toolbarFrame = IncludeToolbarBinding.bind(toolbarFrame);

            return new ActivityExtractImageBinding((ConstraintLayout) rootView, recordVideo,
                    selectPhoto, takePhoto, binding_toolbarFrame);
        }
        // getResourceName turns the integer id into its package:type/entry name, so the exception
        // message shows a readable resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
