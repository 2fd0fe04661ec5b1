/*
 * Checks the signup form and submits a valid one to Cognito through AuthHelper.signup, with the
 * login also sent as the "email" attribute. The anonymous SignUpHandler then receives the result
 * and either finishes the activity with a result code or calls one of the view's error callbacks.
 * signup stores the login and password before the request starts, so that the success paths can
 * return them to the caller for prefilling.
 */
package com.renrilio.momentopearl.app.controller

import android.content.Intent
import android.util.Patterns
import android.widget.Toast
import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.setPrepop
import java.net.UnknownHostException
import java.util.Locale

@Suppress("EXPERIMENTAL_API_USAGE")
class SignupController : BaseController<SignupController.IView>() {

    interface IView : BaseController.IView {
        fun showProgress()
        fun hideProgress()

        fun onUserExists()
        fun onSignupFailed()
        fun onNetworkError()
    }

    /**
     * Hides the progress indicator on both outcomes; whether the user comes back already confirmed
     * decides which result code the activity returns.
     */
    private val mSignupResult = object : SignUpHandler {
        override fun onSuccess(user: CognitoUser?,
                               signUpResult: SignUpResult) {
            mView?.hideProgress()

            if (signUpResult.isUserConfirmed) {
                onSignupSuccess()
            } else {
                onVerificationRequired()
            }
        }

        override fun onFailure(exception: Exception?) {
            mView?.hideProgress()

            // Service exceptions are also AmazonClientExceptions, so the UsernameExistsException
            // case must stay above the broader one or it would never match.
            when (exception) {
                is UsernameExistsException -> mView?.onUserExists()
                is AmazonClientException -> {
                    // Only a missing host counts as a network error; any other client-side cause,
                    // such as a timeout, falls through to onSignupFailed.
                    when (exception.cause) {
                        is UnknownHostException -> mView?.onNetworkError()
                        else -> mView?.onSignupFailed()
                    }
                }

                else -> mView?.onSignupFailed()
            }
        }
    }

    /**
     * Set only in signup just before the request, and read by the success paths; reading it before
     * any signup call throws.
     */
    private lateinit var mLogin: String

    private lateinit var mPassword: String

    private fun onSignupSuccess() {
        get(mView?.activity)?.let {
            // Result code 3: account created and already confirmed
            it.setResult(AuthHelper.RESULT_SIGNED_UP, Intent().setPrepop(SignupActivity.Prepop(mLogin, mPassword)))
            it.finish()
        }
    }

    private fun onVerificationRequired() {
        get(mView?.activity)?.let {
            // Result code 4: account created but needs verification
            it.setResult(AuthHelper.RESULT_VERIFICATION_REQUIRED,
                Intent().setPrepop(SignupActivity.Prepop(mLogin, mPassword)))

            it.finish()
        }
    }

    fun signup(login: String, confirmLogin: String, password: String) {
        // With no view attached nothing can show feedback, so the call returns silently.
        val view = mView ?: return

        // A blank login returns without a toast, unlike every later check.
        if (login.isBlank()) {
            return
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            Toast.makeText(view.activity, R.string.invalid_email_message,
                Toast.LENGTH_SHORT).show()
            return
        }

        if (login.toLowerCase(Locale.US) != confirmLogin.toLowerCase(Locale.US)) {
            Toast.makeText(view.activity, R.string.emails_mismatch_message,
                Toast.LENGTH_SHORT).show()
            return
        }

        if (password.isEmpty()) {
            Toast.makeText(view.activity, R.string.signup_message_empty_password,
                Toast.LENGTH_SHORT).show()
            return
        }

        // "12345" is rejected and "123456" passes; the empty case is checked separately above so
        // that it gets its own message.
        if (password.length < 6) {
            Toast.makeText(view.activity, R.string.signup_message_short_password,
                Toast.LENGTH_SHORT).show()
            return
        }

        // Progress is shown only once all checks pass; the handler hides it again.
        view.showProgress()
        mLogin = login
        mPassword = password
        val userAttributes = CognitoUserAttributes()
        userAttributes.addAttribute("email", login)
        AuthHelper.signup(login, password, userAttributes, mSignupResult)
    }

}
