/*
 * Keeps the app's sign-in state by wrapping an AWS IdentityManager and a lazily built Cognito user
 * pool. The identity manager is created when the object is first touched, made the default, and
 * given the Cognito and Facebook providers. Callers of wakeupSession queue a callback. The first
 * such caller starts the manager's startup auth, and when it ends every queued callback gets the
 * signed-in user's cached id, or null, and the queue is emptied. StartupHolder keeps one startup
 * running at a time, and logout clears its complete flag so the next wakeup runs startup again.
 */
package com.renrilio.momentopearl.util.helper

import com.amazonaws.mobile.auth.core.IdentityManager
import com.amazonaws.mobile.auth.core.SignInStateChangeListener
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.regions.Regions
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App.Companion.app
import com.renrilio.momentopearl.app.provider.CognitoLoginProvider
import com.renrilio.momentopearl.app.provider.FacebookLoginProvider
import com.renrilio.momentopearl.util.Listeners
import com.renrilio.momentopearl.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("HasPlatformType", "unused", "MemberVisibilityCanBePrivate")
object AuthHelper {
    const val RESULT_LOGGED_IN = 1
    const val RESULT_SIGNUP = 2
    const val RESULT_SIGNED_UP = 3
    const val RESULT_VERIFICATION_REQUIRED = 4
    const val RESULT_FORGOT_PASSWORD = 5

    /**
     * Name of the email attribute in Cognito user attributes.
     */
    const val ATTR_EMAIL = "email"

    /**
     * Stores the startup flags and is also the lock that guards them.
     */
    private val mStartupHolder = StartupHolder()
    /**
     * Callbacks waiting for the current wakeup, guarded by synchronizing on this object itself.
     */
    private val mSessionWakeupListeners =
            Listeners<(String?) -> Unit>()

    /**
     * Cognito (AWS) Credentials
     */
    private val mUserPool: CognitoUserPool by lazy {
        val userPoolId = app().getString(R.string.aws_cognito_userpool_id)
        val clientId = app().getString(R.string.aws_cognito_userpool_clientId)
        val clientSecret = app().getString(R.string.aws_cognito_userpool_clientSecret)
        val region = Regions.fromName(app().getString(R.string.aws_cognito_userpool_region))

        CognitoUserPool(app(), userPoolId, clientId, clientSecret, region)
    }

    private val mIdentityManager: IdentityManager

    /**
     * Runs on first access to AuthHelper, so even getCurrentUser builds the identity manager;
     * setting it as default makes getDefaultIdentityManager here and in LambdaHelper return this
     * instance.
     */
    init {
        // AWS Identity Manager
        mIdentityManager = IdentityManager(app(), getHttpUserAgent())

        IdentityManager.setDefaultIdentityManager(mIdentityManager)

        // Providers are added here, before startup() can call doStartupAuth.
        mIdentityManager.addSignInProvider(CognitoLoginProvider::class.java)
        mIdentityManager.addSignInProvider(FacebookLoginProvider::class.java)
    }

    /**
     * The callback is registered before the state check so it is included in whatever notification
     * follows. If startup is complete and not forced, listeners are notified at once; if a startup
     * is running, the callback just waits for it, even when forced. Example: two calls arrive
     * before startup ends; the first starts it, the second is only queued, and both get the id.
     * Lock order is mStartupHolder then mSessionWakeupListeners.
     */
    fun wakeupSession(force: Boolean, callback: (String?) -> Unit) {
        synchronized(mSessionWakeupListeners) {
            mSessionWakeupListeners.register(callback)
        }

        synchronized(mStartupHolder) {
            if (mStartupHolder.complete && !force) {
                notifySessionWakeupListeners()
            }
            else if (!mStartupHolder.running) {
                mStartupHolder.running = true
                startup()
            }
        }
    }

    private fun startup()
    {
        // The auth result is ignored. The flags are updated under the lock before notifying, so a
        // wakeupSession arriving afterwards sees complete and is answered at once.
        mIdentityManager.doStartupAuth { result ->
            synchronized(mStartupHolder) {
                mStartupHolder.running = false
                mStartupHolder.complete = true
            }

            notifySessionWakeupListeners()
        }
    }

    private fun notifySessionWakeupListeners()
    {
        val identityManager = IdentityManager.getDefaultIdentityManager()

        var uniqueId: String? = identityManager.cachedUserID
        // A cached id is passed on only while isUserSignedIn holds; otherwise callbacks receive
        // null.
        if (uniqueId != null && !identityManager.isUserSignedIn) {
            uniqueId = null
        }
        synchronized(mSessionWakeupListeners) {
            // Notify and clear share one lock with register, so no callback can be added between
            // them and then lost.
            mSessionWakeupListeners.notify { it(uniqueId) }
            mSessionWakeupListeners.clear()
        }
    }
    /**
     * Gets a formatted HTTP user agent string to be used with web requests.
     */
    private fun getHttpUserAgent(): String {
        val packageInfo: android.content.pm.PackageInfo
        packageInfo = try {
            app().packageManager.getPackageInfo(app().packageName, 0)
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            // Without package info the user agent is an empty string.
            return ""
        }
        val locale = java.util.Locale.getDefault()
        val language = locale.language
        val country = locale.country
        // The fallback applies when either part is empty, e.g. language "fr" with no country gives
        // "en-US", while "de" and "AT" give "de-AT".
        var languageCountryCode: String? = "en-US" // Default value
        if (!language.isNullOrEmpty() && !country.isNullOrEmpty()) {
            languageCountryCode = "$language-$country"
        }
        // The format resource receives these six arguments in this order.
        return app().getString(
            R.string.http_user_agent,
            packageInfo.versionName,
            android.os.Build.VERSION.SDK_INT,
            android.os.Build.VERSION.RELEASE,
            android.os.Build.VERSION.INCREMENTAL,
            android.os.Build.MODEL,
            languageCountryCode
        )
    }

    fun logout(callback: (String?) -> Unit) {
        // Clearing complete makes the next wakeupSession run startup again instead of reporting
        // the old session.
        synchronized(mStartupHolder) { mStartupHolder.complete = false }
        val identityManager = IdentityManager.getDefaultIdentityManager()
        // The callback gets the id of the user signed out (callers drop his push interest)
        val userId = identityManager.cachedUserID
        // The listener is attached before signOut so the event cannot be missed. It removes itself
        // on sign-out, so the callback fires once, and sign-in events are ignored.
        identityManager.addSignInStateChangeListener(
            object : SignInStateChangeListener {
                override fun onUserSignedIn() {
                }

                override fun onUserSignedOut() {
                    identityManager.removeSignInStateChangeListener(this)
                    callback(userId)
                }
            }
        )
        identityManager.signOut()

        // Runs right after signOut is requested, not inside the sign-out listener.
        Util.resetAmazon()
    }

    fun getCurrentUser(): CognitoUser {
        // The first call here triggers the lazy construction of the user pool from the string
        // resources.
        return mUserPool.currentUser
    }

    fun getUser(login: String?): CognitoUser {
        return mUserPool.getUser(login)
    }

    fun signup(login: String, password: String, attrs: CognitoUserAttributes, callback: SignUpHandler)
    {
        // No validation data is sent; the result arrives asynchronously through the SignUpHandler.
        mUserPool.signUpInBackground( login, password, attrs, null, callback)
    }

    /**
     * Details are requested on the IO dispatcher; on failure (no Cognito session, e.g. a Facebook
     * user) the callback gets null, so a caller waiting for it goes on.
     */
    fun getUserDetails(callback: (CognitoUserDetails?) -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
                // getDetails is the blocking variant, so the handler, and with it the callback,
                // runs on the IO thread rather than Main.
                getCurrentUser().getDetails(object : GetDetailsHandler {
                    override fun onSuccess(cognitoUserDetails: CognitoUserDetails) {
                        callback(cognitoUserDetails)
                    }

                    override fun onFailure(exception: Exception) {
                        callback(null)
                    }
                })
            }
        }
    /**
     * Holds the running and complete state of the startup authentication.
     */
    private class StartupHolder(var running: Boolean = false, var complete: Boolean = false)
}
