/*
 * Both outcomes go through the provider's resultHandler as it stands when the resend answers,
 * which SignInManager.runProvider sets to its adapter; with no handler set, the outcome is
 * dropped.
 */
package com.renrilio.momentopearl.app.provider

import com.amazonaws.mobile.auth.core.IdentityProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler

/**
 * After a sign-in refused for an unconfirmed account: a code resent means verification is required,
 * a failed resend is the provider's error.
 */
class ResendConfirmationCodeVerificationHandler(private val mProvider: IdentityProvider): VerificationHandler {
    override fun onSuccess(verificationCodeDeliveryMedium: CognitoUserCodeDeliveryDetails) {
        mProvider.resultHandler?.onVerificationRequired(verificationCodeDeliveryMedium)
    }

    override fun onFailure(exception: Exception?) {
        mProvider.resultHandler?.onError(exception)
    }
}
