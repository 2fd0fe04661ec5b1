/*
 * Signs a user in through the Facebook SDK and hands its access token to callers. setup registers
 * a callback with the login manager, and start opens the Facebook login from the given activity.
 * handleActivityResult must forward the activity result so that the callback runs. On success the
 * callback fetches the user's name with a Graph request, stores it as the display name and reports
 * to resultHandler; a cancel or an error is reported as a failure. Token calls read the SDK's
 * current access token and treat an expired one as absent, and refreshToken can block while it
 * waits for a refresh.
 */
package com.renrilio.momentopearl.app.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.amazonaws.AbortedException
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Util
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FacebookLoginProvider: BaseLoginProvider() {

    /**
     * Only the public profile is requested, which covers the name field read after login.
     */
    private val PERMISSIONS = listOf("public_profile")
    /**
     * Upper bound, in milliseconds, on how long refreshToken waits for a token change.
     */
    private val LOGIN_TIMEOUT_MS = 15000L

    private val mFbCallbackManager = CallbackManager.Factory.create()
    private val mFbCallback = object : FacebookCallback<LoginResult> {
        override fun onCancel() {
            // A cancelled login is reported as an error carrying AbortedException, so callers get
            // no separate cancel callback.
            resultHandler?.onError(AbortedException())
        }

        override fun onError(error: FacebookException) {
            resultHandler?.onError(error)
        }

        override fun onSuccess(result: LoginResult) {
            val accessToken = result.accessToken
            // Success is reported only after this Graph request returns. A Graph error is reported
            // as a failure even though the Facebook login itself succeeded.
            val request = GraphRequest.newMeRequest(accessToken) { userObject, response ->
                val error = response?.error
                if (error != null) {
                    resultHandler?.onError(error.exception)
                    return@newMeRequest
                }

                // Uses the resource's empty-name text when the response has no name field.
                val userName = userObject?.optString("name", App.app().getString(R.string.account_fb_empty_name))
                Config.displayName = App.app().getString(R.string.account_fb_name, userName)
                resultHandler?.onSuccess(this@FacebookLoginProvider)
            }

            // Limits the Graph response to the name field.
            val bundle = Bundle(1)
            bundle.putString("fields", "name")
            request.parameters = bundle
            request.executeAsync()
        }
    }

    override fun setup() {
        LoginManager.getInstance().registerCallback(mFbCallbackManager, mFbCallback)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Consumes only the requests the SDK recognises as its own. Returning false lets the
        // caller pass other results elsewhere.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data)
            return true
        }

        return false
    }

    override fun refreshUserSignInState(): Boolean = getAccessToken() != null

    private fun getAccessToken(): AccessToken? {
        val token = AccessToken.getCurrentAccessToken()

        // An expired token counts as signed out, so getToken returns null and
        // refreshUserSignInState returns false for it.
        if ((token == null) || (token.isExpired))
            return null

        return token
    }

    override fun getToken(): String? = getAccessToken()?.token

    override fun refreshToken(): String? {
        // A current, unexpired token is returned without any refresh.
        if (getToken() != null)
            return getToken()

        // Blocks until the refreshed token arrives or the timeout runs out
        val latch = CountDownLatch(1)
        // Any change of the current access token, including a change to null, releases the latch.
        // The tracker stops itself so that it fires only once.
        val tracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                stopTracking()
                latch.countDown()
            }
        }

        try {
            // The refresh is started through Util.runUi while this thread waits on the latch. If
            // the token does not change within 15000 ms, the method returns null.
            Util.runUi { AccessToken.refreshCurrentAccessTokenAsync() }
            try {
                return if (latch.await(LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS))
                    // The token is read again after the change, so a refresh that left a null or
                    // expired token still yields null.
                    getToken()
                else
                    null
            } catch (e: InterruptedException) { throw RuntimeException(e) }
        } finally {
            // Runs on every exit path, including timeout and interruption, so the tracker is
            // stopped before the method returns.
            tracker.stopTracking()
        }
    }

    /**
     * A fixed key for Facebook identities, where the Cognito providers read their key from
     * resources.
     */
    override fun getCognitoLoginKey(): String = "graph.facebook.com"

    override fun start(activity: Activity, params: Map<String, String?>?) {
        LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS)
    }

    override fun signOut() {
        // Clears only the Facebook login state; Config.displayName keeps its last value.
        LoginManager.getInstance().logOut()
    }
}
