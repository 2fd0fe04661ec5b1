// Stand-in for com.facebook.login.LoginManager: opens no login dialog. The activity gets the login
// result at once, and its outcome is pendingLogin, which a test sets (nothing set = cancelled).
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {
    /** How the next login ends: a token and user name, or an error text. */
    class PendingLogin(val token: String? = null, val userName: String? = null, val error: String? = null)

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.loginCallback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        // The result reaches the activity as it would when the login dialog closes.
        Handler(Looper.getMainLooper()).post {
            // The permissions are ignored; reflection reaches the protected onActivityResult with
            // RESULT_OK whatever pendingLogin holds.
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, REQUEST_CODE, Activity.RESULT_OK, null)
        }
    }

    fun logOut() {
        // Only the token is cleared, whereas the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null)
    }

    internal fun finishLogin(callback: FacebookCallback<LoginResult>?) {
        val outcome = pendingLogin
        pendingLogin = null
        when {
            outcome == null -> callback?.onCancel()
            outcome.error != null -> callback?.onError(FacebookException(outcome.error))
            else -> {
                val accessToken = AccessToken(outcome.token ?: "", outcome.userName)
                AccessToken.setCurrentAccessToken(accessToken)
                callback?.onSuccess(LoginResult(accessToken))
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 0xface

        @JvmStatic
        var pendingLogin: PendingLogin? = null

        private val sInstance = LoginManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
