/*
 * SignInManager's adapter forwards onError and onVerificationRequired as they come, while
 * onSuccess reaches the app only through IdentityManager.signInWith, on the main thread.
 */
package com.amazonaws.mobile.auth.core

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails

/** Outcome of a sign-in started through SignInManager.runProvider. */
interface SignInResultHandler {
    fun onSuccess(provider: IdentityProvider?)
    fun onError(ex: Exception?)

    /** The account is not confirmed yet; a code went out as the details say. */
    fun onVerificationRequired(details: CognitoUserCodeDeliveryDetails)
}
