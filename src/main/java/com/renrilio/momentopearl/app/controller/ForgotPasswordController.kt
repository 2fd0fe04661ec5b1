/*
 * Drives the two Cognito forgot-password steps: resetPassword asks for a code for a login, then
 * updatePassword sends the code and new password for that same login. Both steps answer to one
 * handler object, which hides progress and asks for the code, maps failures to view callbacks, or
 * on success saves the credentials and finishes the activity with OK. The login lives in the
 * companion and the new password in the instance between the two calls.
 */
package com.renrilio.momentopearl.app.controller

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.helper.AuthHelper
import java.net.UnknownHostException

/**
 * Requests a reset code for a login, then sets the new password with the code. On success the new
 * credentials are saved so the caller can sign in with them.
 */
class ForgotPasswordController : BaseController<ForgotPasswordController.IView>() {
    interface IView : BaseController.IView {
        fun queryCode()
        fun onCodeReceived(code: String)
        fun showProgress()
        fun hideProgress()
        fun showFailure()
        fun onInvalidCode()
        fun onUserNotFound()
        fun onNetworkError()
    }

    private var mNewPassword = ""

    /**
     * getResetCode ignores its continuation; the code goes back through
     * confirmPasswordInBackground in updatePassword instead.
     */
    private val mResetResult = object : ForgotPasswordHandler {
        // The code went out: ask the user for it and the new password.
        override fun getResetCode(continuation: ForgotPasswordContinuation?) {
            val view = mView ?: return
            view.hideProgress()
            view.queryCode()
        }

        override fun onSuccess() {
            // Returns before saving when no view is attached, so a success arriving after the
            // screen closed saves nothing.
            val view = mView ?: return
            view.hideProgress()
            Config.saveCreds(SignupActivity.Prepop(sLogin, mNewPassword))
            view.activity.get()?.finishOk()
        }

        override fun onFailure(exception: Exception?) {
            // Failures don't hide progress here, and they are dropped when no view is attached.
            when {
                exception is UserNotFoundException -> mView?.onUserNotFound()
                exception is CodeMismatchException || exception is ExpiredCodeException -> mView?.onInvalidCode()
                // An error caused by UnknownHostException counts as a network error; anything not
                // matched above falls back to showFailure.
                exception?.cause is UnknownHostException -> mView?.onNetworkError()
                else -> mView?.showFailure()
            }
        }
    }

    fun resetPassword(login: String) {
        val view = mView ?: return
        // A blank login returns silently, with no message shown.
        if (login.isBlank()) {
            return
        }

        sLogin = login
        view.showProgress()
        AuthHelper.getUser(login).forgotPasswordInBackground(mResetResult)
    }

    fun updatePassword(code: String, newPassword: String) {
        val view = mView ?: return
        // Stored before the call so onSuccess saves the password that was actually set.
        mNewPassword = newPassword
        view.showProgress()
        // Uses the login kept from the last resetPassword call.
        AuthHelper.getUser(sLogin).confirmPasswordInBackground(code, newPassword, mResetResult)
    }

    override fun onAttach(view: IView) {
        // A code passed in, such as from a reset link, goes straight to the new password form.
        view.activity.intent.getStringExtra("confirmation code")?.let {
            view.onCodeReceived(it)
        }
    }

    companion object {
        // Kept across screens, so a code from a reset link applies to the login that asked for it.
        private var sLogin = ""
    }
}
