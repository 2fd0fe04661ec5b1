/*
 * Binds the forgot-password screen: three text inputs, a password eye image, two buttons and two
 * LinearLayout frames named for sending a code and updating the password. bind looks up all eight
 * children in a fixed order and builds the object only once every one is found, so callers never
 * receive a partly filled binding. The binding holds references only and sets no listeners, text
 * or visibility.
 */
package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityForgotPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The three inputs are Material TextInputEditText views. Their text is read with getText(),
     * which returns an Editable rather than a String.
     */
    @NonNull
    public final TextInputEditText inputCode;

    @NonNull
    public final TextInputEditText inputEmail;

    @NonNull
    public final TextInputEditText inputPassword;

    @NonNull
    public final ImageView passwordEye;

    @NonNull
    public final Button sendCodeButton;

    /**
     * Both frames must exist in the layout for bind to succeed, whatever their visibility, because
     * the lookup finds views whether or not they are shown.
     */
    @NonNull
    public final LinearLayout sendCodeFrame;

    @NonNull
    public final Button updatePasswordButton;

    @NonNull
    public final LinearLayout updatePasswordFrame;

    /**
     * The parameter order matches both the field order and the order of lookups in bind. Adding a
     * view means changing all three together.
     */
    private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
                                          @NonNull TextInputEditText inputCode, @NonNull TextInputEditText inputEmail,
                                          @NonNull TextInputEditText inputPassword, @NonNull ImageView passwordEye,
                                          @NonNull Button sendCodeButton, @NonNull LinearLayout sendCodeFrame,
                                          @NonNull Button updatePasswordButton,
                                          @NonNull LinearLayout updatePasswordFrame) {
        this.rootView = rootView;
        this.inputCode = inputCode;
        this.inputEmail = inputEmail;
        this.inputPassword = inputPassword;
        this.passwordEye = passwordEye;
        this.sendCodeButton = sendCodeButton;
        this.sendCodeFrame = sendCodeFrame;
        this.updatePasswordButton = updatePasswordButton;
        this.updatePasswordFrame = updatePasswordFrame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The one-argument inflate reaches here with a null parent and false, so the root gets no
        // container layout parameters and the addView branch is skipped.
        View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // Suppose the layout has input_code and input_email but lacks input_password. The first
        // two lookups succeed, id becomes R.id.input_password, and its null result breaks out, so
        // the exception names input_password. Later views such as password_eye are never searched.
        missingId: {
            id = R.id.input_code;
            TextInputEditText inputCode = ViewBindings.findChildViewById(rootView, id);
            if (inputCode == null) {
                break missingId;
            }

            id = R.id.input_email;
            TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
            if (inputEmail == null) {
                break missingId;
            }

            id = R.id.input_password;
            TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            id = R.id.password_eye;
            ImageView passwordEye = ViewBindings.findChildViewById(rootView, id);
            if (passwordEye == null) {
                break missingId;
            }

            id = R.id.send_code_button;
            Button sendCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (sendCodeButton == null) {
                break missingId;
            }

            id = R.id.send_code_frame;
            LinearLayout sendCodeFrame = ViewBindings.findChildViewById(rootView, id);
            if (sendCodeFrame == null) {
                break missingId;
            }

            id = R.id.update_password_button;
            Button updatePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (updatePasswordButton == null) {
                break missingId;
            }

            id = R.id.update_password_frame;
            LinearLayout updatePasswordFrame = ViewBindings.findChildViewById(rootView, id);
            if (updatePasswordFrame == null) {
                break missingId;
            }

            return new ActivityForgotPasswordBinding((LinearLayout) rootView, inputCode, inputEmail,
                    inputPassword, passwordEye, sendCodeButton, sendCodeFrame, updatePasswordButton,
                    updatePasswordFrame);
        }
        // A NullPointerException carrying the resource name makes a layout mismatch fail at bind
        // time, not later as an unexplained null field access.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
