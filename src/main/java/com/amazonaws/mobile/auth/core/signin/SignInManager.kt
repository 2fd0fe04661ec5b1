/*
 * Keeps one instance of each provider class registered with the default IdentityManager, made when
 * the manager is built, plus one results handler. runProvider points the chosen provider at an
 * internal adapter that forwards its outcome to that handler. Activity results are offered to each
 * provider until one claims it. The companion keeps one shared instance until dispose drops it.
 */
package com.amazonaws.mobile.auth.core.signin

import android.app.Activity
import android.content.Intent
import com.amazonaws.mobile.auth.core.IdentityManager
import com.amazonaws.mobile.auth.core.IdentityProvider
import com.amazonaws.mobile.auth.core.SignInResultHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails

/**
 * Runs the sign-in providers registered with the default IdentityManager. A provider's success is
 * federated with the IdentityManager before the results handler hears of it.
 */
class SignInManager private constructor() {
    private val mIdentityManager = IdentityManager.getDefaultIdentityManager()
    /**
     * Each class needs a no-argument constructor; one that throws makes construction fail, and
     * classes registered after creation are not in the map.
     */
    private val mProviders = mIdentityManager.signInProviderClasses.associateWith { it.getDeclaredConstructor().newInstance() }
    private var mResultsHandler: SignInResultHandler? = null

    private val mProviderResultAdapter = object : SignInResultHandler {
        // With no results handler set, a success is dropped and the provider is not federated.
        override fun onSuccess(provider: IdentityProvider?) {
            // The handler hears of the success once the Cognito identity is signed in too.
            mResultsHandler?.let { mIdentityManager.signInWith(provider, it) }
        }

        override fun onError(ex: Exception?) {
            mResultsHandler?.onError(ex)
        }

        override fun onVerificationRequired(details: CognitoUserCodeDeliveryDetails) {
            mResultsHandler?.onVerificationRequired(details)
        }
    }

    fun setProviderResultsHandler(handler: SignInResultHandler) {
        mResultsHandler = handler
    }

    fun runProvider(activity: Activity, providerClass: Class<out IdentityProvider>, params: Map<String, String?>?) {
        // getValue throws NoSuchElementException for a class that was not registered before this
        // manager was created.
        val provider = mProviders.getValue(providerClass)
        provider.resultHandler = mProviderResultAdapter
        provider.setup()
        provider.start(activity, params)
    }

    /** Hands an activity result to the providers; true when one of them took it. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        mProviders.values.any { it.handleActivityResult(requestCode, resultCode, data) }

    companion object {
        private var sInstance: SignInManager? = null

        /**
         * Returns the same instance until dispose; a new one re-reads the default IdentityManager
         * and its provider classes.
         */
        fun create(): SignInManager = sInstance ?: SignInManager().also { sInstance = it }

        fun dispose() {
            sInstance = null
        }
    }
}
