/*
 * Subclasses supply the login key, tokens, sign-in state, start and signOut. setup does nothing,
 * and activity results are always refused, so SignInManager goes on offering them to the other
 * providers.
 */
package com.renrilio.momentopearl.app.provider

import android.content.Intent
import com.amazonaws.mobile.auth.core.IdentityProvider
import com.amazonaws.mobile.auth.core.SignInResultHandler

/**
 * Base of the app's sign-in providers: keeps the result handler; no setup and no activity results
 * unless a provider needs them.
 */
abstract class BaseLoginProvider: IdentityProvider {
    override var resultHandler: SignInResultHandler? = null

    override fun setup() {}

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
