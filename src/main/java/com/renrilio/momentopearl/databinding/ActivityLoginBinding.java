/*
 * Binds the login screen's LinearLayout root to fourteen typed child references, covering the
 * credential inputs, action buttons and labels, two plain divider views and two ConstraintLayout
 * helpers. inflate creates the tree from R.layout.activity_login and passes it to bind. bind looks
 * up every child in a fixed order and fails on the first absent id, and only then does the private
 * constructor store each reference once. Nothing here sets listeners, text or visibility.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Group is a ConstraintLayout helper that changes the visibility of the views it references
     * together. It is still a view in the tree, so bind requires it like any other child.
     */
    @NonNull
    public final Group altLoginViews;

    /**
     * A Guideline is an invisible positioning aid for ConstraintLayout children. It draws nothing,
     * but bind still requires it to be present.
     */
    @NonNull
    public final Guideline centerGuide;

    @NonNull
    public final Button continueButton;

    /**
     * divider1 and divider2 are typed as plain View, so bind accepts any view class under those
     * ids without a cast failure.
     */
    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final TextView forgotButton;

    @NonNull
    public final LinearLayout inputFrame;

    @NonNull
    public final TextInputEditText inputLogin;

    @NonNull
    public final TextInputEditText inputPassword;

    @NonNull
    public final Button loginFbButton;

    @NonNull
    public final TextView orLabel;

    @NonNull
    public final ImageView passwordEye;

    @NonNull
    public final TextView signupButton;

    @NonNull
    public final ImageView suggestGmail;

    /**
     * Fourteen view parameters follow the root, in the same order as the lookups in bind. bind
     * calls this only after all of them have been found non-null.
     */
    private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Group altLoginViews,
                                 @NonNull Guideline centerGuide, @NonNull Button continueButton,
                                 @NonNull View divider1, @NonNull View divider2,
                                 @NonNull TextView forgotButton, @NonNull LinearLayout inputFrame,
                                 @NonNull TextInputEditText inputLogin,
                                 @NonNull TextInputEditText inputPassword, @NonNull Button loginFbButton,
                                 @NonNull TextView orLabel, @NonNull ImageView passwordEye,
                                 @NonNull TextView signupButton, @NonNull ImageView suggestGmail) {
        this.rootView = rootView;
        this.altLoginViews = altLoginViews;
        this.centerGuide = centerGuide;
        this.continueButton = continueButton;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.forgotButton = forgotButton;
        this.inputFrame = inputFrame;
        this.inputLogin = inputLogin;
        this.inputPassword = inputPassword;
        this.loginFbButton = loginFbButton;
        this.orLabel = orLabel;
        this.passwordEye = passwordEye;
        this.signupButton = signupButton;
        this.suggestGmail = suggestGmail;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater; when attachToParent is true, the addView below
        // does it, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // Lookups go from alt_login_views first to suggest_gmail last. If only divider2 and
        // or_label were absent, id would hold R.id.divider2 when the block breaks, so the error
        // names divider2 and or_label is never searched.
        missingId: {
            id = R.id.alt_login_views;
            Group altLoginViews = ViewBindings.findChildViewById(rootView, id);
            if (altLoginViews == null) {
                break missingId;
            }

            id = R.id.center_guide;
            Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
            if (centerGuide == null) {
                break missingId;
            }

            id = R.id.continue_button;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.forgot_button;
            TextView forgotButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotButton == null) {
                break missingId;
            }

            // Every lookup starts from rootView, not from inputFrame, so how views are nested
            // under the root does not change how they are found.
            id = R.id.input_frame;
            LinearLayout inputFrame = ViewBindings.findChildViewById(rootView, id);
            if (inputFrame == null) {
                break missingId;
            }

            id = R.id.input_login;
            TextInputEditText inputLogin = ViewBindings.findChildViewById(rootView, id);
            if (inputLogin == null) {
                break missingId;
            }

            id = R.id.input_password;
            TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            id = R.id.login_fb_button;
            Button loginFbButton = ViewBindings.findChildViewById(rootView, id);
            if (loginFbButton == null) {
                break missingId;
            }

            id = R.id.or_label;
            TextView orLabel = ViewBindings.findChildViewById(rootView, id);
            if (orLabel == null) {
                break missingId;
            }

            id = R.id.password_eye;
            ImageView passwordEye = ViewBindings.findChildViewById(rootView, id);
            if (passwordEye == null) {
                break missingId;
            }

            id = R.id.signup_button;
            TextView signupButton = ViewBindings.findChildViewById(rootView, id);
            if (signupButton == null) {
                break missingId;
            }

            id = R.id.suggest_gmail;
            ImageView suggestGmail = ViewBindings.findChildViewById(rootView, id);
            if (suggestGmail == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout. A different root class
            // fails here with ClassCastException, after all fourteen lookups have already
            // succeeded.
            return new ActivityLoginBinding((LinearLayout) rootView, altLoginViews, centerGuide,
                    continueButton, divider1, divider2, forgotButton, inputFrame, inputLogin,
                    inputPassword, loginFbButton, orLabel, passwordEye, signupButton, suggestGmail);
        }
        // This line is reached only after a break, so id is the first absent child's id, which
        // getResourceName turns into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
