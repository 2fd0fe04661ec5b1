/*
 * The contract SignInManager drives: it sets resultHandler, calls setup then start, and routes
 * activity results. On success IdentityManager federates getToken() under getCognitoLoginKey(),
 * and doStartupAuth builds each class with a no-argument constructor off the main thread.
 */
package com.amazonaws.mobile.auth.core

import android.app.Activity
import android.content.Intent

/**
 * A sign-in provider (Cognito user pool, Facebook, ...) whose token federates into a Cognito
 * identity. Its outcome goes to resultHandler.
 */
interface IdentityProvider {
    var resultHandler: SignInResultHandler?

    /** Key of the token in the Cognito logins map. */
    fun getCognitoLoginKey(): String
    fun getToken(): String?
    fun refreshToken(): String?

    /** Blocking: true when a previous sign-in can be resumed without the user. */
    fun refreshUserSignInState(): Boolean

    /** Called before start(). */
    fun setup()
    fun start(activity: Activity, params: Map<String, String?>?)

    /** True when the result was this provider's. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun signOut()
}
