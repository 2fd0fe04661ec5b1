/*
 * Keeps a cached Cognito user session for subclasses and answers token, sign-in and sign-out calls
 * from it. When the cached session is missing or no longer valid, refreshUserSignInState and
 * refreshToken ask the current Cognito user for a session. They pass a handler that only records a
 * successful result, then read that result right after getSession returns. Subclasses fill mLogin,
 * mPassword and mSession during their own login flow.
 */
package com.renrilio.momentopearl.app.provider

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.util.helper.AuthHelper

abstract class BaseCognitoProvider: BaseLoginProvider() {
    protected var mLogin: String? = null
    protected var mPassword: String? = null
    protected var mSession: CognitoUserSession? = null
    /**
     * Read once per instance from app resources, so App.app() must be ready before any subclass is
     * created.
     */
    private val mLoginKey = App.app().getString(R.string.aws_cognito_login)

    override fun getCognitoLoginKey(): String {
        return mLoginKey
    }

    /**
     * Returns null until a session has been stored, and returns the session's ID token rather than
     * its access token.
     */
    override fun getToken(): String? {
        return mSession?.idToken?.jwtToken
    }

    override fun refreshUserSignInState(): Boolean {
        if (mSession?.isValid == true)
            return true

        val authHandler = RefreshSessionAuthenticationHandler()
        AuthHelper.getCurrentUser().getSession(authHandler)

        // Depends on getSession having called onSuccess before it returned. A failed refresh
        // leaves the handler's session null, which clears mSession and makes this return false.
        mSession = authHandler.session
        return mSession != null
    }

    override fun refreshToken(): String? {
        if (mSession?.isValid == true)
            return getToken()

        val authHandler = RefreshSessionAuthenticationHandler()
        AuthHelper.getCurrentUser().getSession(authHandler)

        // A failed refresh leaves the previous session in place, so getToken then returns that
        // session's token even though it failed the validity check.
        authHandler.session?.let {
            mSession = it
        }

        return getToken()
    }

    override fun signOut() {
        AuthHelper.getCurrentUser().signOut()
        // Clearing the cache makes the next refresh go back to the Cognito user instead of reusing
        // this session.
        mSession = null
    }

    // Only captures a session restored from the cached user; all other callbacks are ignored
    private class RefreshSessionAuthenticationHandler: AuthenticationHandler {
        /**
         * Stays null unless onSuccess runs, so failures, MFA requests and challenges all leave it
         * unset.
         */
        var session: CognitoUserSession? = null

        override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
            session = userSession
        }

        override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, userId: String?) {}
        override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {}
        override fun authenticationChallenge(continuation: ChallengeContinuation) {}
        override fun onFailure(exception: java.lang.Exception) {}
    }
}
