/*
 * Signs a user in to Cognito with a login and password taken from the start parameters. start
 * checks the credentials, stores them in the inherited fields, then asks the Cognito user for a
 * session. The SDK calls back into the shared handler, which supplies the stored credentials when
 * asked. On success the handler caches the session, sets the display name and notifies
 * resultHandler. Failures go to resultHandler, except unconfirmed accounts, which trigger a resend
 * of the confirmation code.
 */
package com.renrilio.momentopearl.app.provider

import android.app.Activity
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.helper.AuthHelper

class CognitoLoginProvider: BaseCognitoProvider() {

    /**
     * There is one handler per provider, so it reads whatever mLogin and mPassword the latest
     * start call stored.
     */
    private val mAuthenticationHandler = object : AuthenticationHandler {
        override fun onSuccess(session: CognitoUserSession, newDevice: CognitoDevice?) {
            mSession = session
            // Uses an empty display name when the access token carries no username.
            Config.displayName = session.accessToken.username ?: ""
            resultHandler?.onSuccess(this@CognitoLoginProvider)
        }

        override fun onFailure(exception: Exception) {
            when (exception) {
                // Unconfirmed accounts get a new confirmation code instead of an error
                is UserNotConfirmedException -> resendConfirmationCode()
                else -> resultHandler?.onError(exception)
            }
        }

        private fun resendConfirmationCode() {
            // This path does not call resultHandler.onError. The outcome of the resend is left to
            // ResendConfirmationCodeVerificationHandler, which receives this provider.
            AuthHelper.getUser(mLogin).resendConfirmationCodeInBackground(ResendConfirmationCodeVerificationHandler(this@CognitoLoginProvider))
        }

        override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, userId: String?) {
            // Credentials come from the fields set in start, not from userId, and the null third
            // argument adds no extra data.
            authenticationContinuation.setAuthenticationDetails(AuthenticationDetails(mLogin, mPassword, null))
            authenticationContinuation.continueTask()
        }

        // Challenge and MFA requests are neither continued nor reported, so this handler gives
        // such a sign-in no callback to resultHandler.
        override fun authenticationChallenge(continuation: ChallengeContinuation) {}
        override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {}
    }

    override fun start(activity: Activity, params: Map<String, String?>?) {
        val login = params?.get("login")
        val password = params?.get("password")

        // Rejects a blank login or a password shorter than 6 characters, and a null password
        // counts as length 0. For example, "abc12" has 5 characters and throws.
        if (login.isNullOrBlank() || (password?.count() ?: 0) < 6)
            throw IllegalArgumentException("Invalid params")

        // Stored before the request because getAuthenticationDetails reads them later, from the
        // SDK callback.
        mLogin = login
        mPassword = password

        AuthHelper.getUser(mLogin).getSessionInBackground(mAuthenticationHandler)
    }
}
