/*
 * Confirms an account's sign-up code for a login through the user returned by `AuthHelper`, and
 * can resend the code after the user agrees in a dialog. `onAttach` first checks whether the
 * activity was opened from a link with a `code` query parameter. If it was, `MainActivity` is
 * started with that code as the `"confirmation code"` extra and this activity finishes. Otherwise
 * the login is read, and any code from the extra is handed to `view.runCode`. Results arrive
 * through the two handler objects, which ignore them when no view is attached.
 */
package com.renrilio.momentopearl.app.controller

import android.content.Intent

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.NoAnswerButton
import com.renrilio.momentopearl.util.YesAnswerButton
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.helper.AuthHelper

class ConfirmAccountController : BaseController<ConfirmAccountController.IView>() {
    interface IView : BaseController.IView {
        fun onCodeResent(success: Boolean)
        fun showProgress()
        fun hideProgress()
        fun runCode(code: String)
    }

    /**
     * Set in onAttach. Calling confirm before attach throws UninitializedPropertyAccessException;
     * resendCode returns while no view is attached.
     */
    private lateinit var mLogin: String

    /**
     * On success, the activity finishes with `finishOk`; on failure, an invalid-code message is
     * shown. Progress is hidden in both cases.
     */
    private val mConfirmResult = object : GenericHandler {
        override fun onSuccess() {
            val view = mView ?: return
            view.hideProgress()
            view.activity.get()?.finishOk()
        }

        override fun onFailure(exception: Exception?) {
            val view = mView ?: return
            view.hideProgress()
            view.activity.get()?.showFailure(R.string.confirm_message_invalid_code)
        }
    }

    private val mResentResult = object : VerificationHandler {
        override fun onSuccess(verificationCodeDeliveryMedium: CognitoUserCodeDeliveryDetails?) {
            mView?.onCodeResent(true)
        }

        override fun onFailure(exception: Exception?) {
            mView?.onCodeResent(false)
        }
    }

    /**
     * Asks for confirmation before requesting a new code; the answer reaches the view through
     * `onCodeResent`.
     */
    fun resendCode() {
        val view = mView ?: return

        ConfirmDialog(view.activity)
            .title(R.string.confirm_message_confirm_resend)
            .button(YesAnswerButton {
                // The view is checked again because the dialog may be answered after detach.
                mView?.let {
                    it.showProgress()
                    AuthHelper.getUser(mLogin).resendConfirmationCodeInBackground(mResentResult)
                }
            })
            .button(NoAnswerButton())
            .show()
    }

    fun confirm(code: String) {
        mView?.showProgress()
        AuthHelper.getUser(mLogin).confirmSignUpInBackground(code, true, mConfirmResult)
    }

    override fun onAttach(view: IView) {
        val context = view.activity

        context.let {
            // The `run`/`apply` chain yields non-null only when the data URI has a `code`
            // parameter, so the early return happens only after the activity has been relaunched.
            if (it.intent.data?.run{ getQueryParameter("code")?.apply {
                val intent = Intent(it, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("confirmation code", this)
                it.startActivity(intent)
                it.finish()
            }} != null) {
                return
            }
        }

        // A missing login extra becomes an empty string rather than leaving `mLogin` unset.
        mLogin = context.intent.getStringExtra("login") ?: ""

        context.intent.getStringExtra("confirmation code")?.apply {
            view.runCode(this)
        }
    }
}
