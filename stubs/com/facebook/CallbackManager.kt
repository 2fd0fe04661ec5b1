// Stand-in for com.facebook.CallbackManager: hands the login activity result to LoginManager's callback.
package com.facebook

import android.content.Intent
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class CallbackManager {
    internal var loginCallback: FacebookCallback<LoginResult>? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != LoginManager.REQUEST_CODE)
            return false
        // resultCode and data are ignored and pendingLogin decides the outcome, unlike the SDK,
        // which reads the result.
        LoginManager.getInstance().finishLogin(loginCallback)
        return true
    }

    object Factory {
        @JvmStatic
        fun create() = CallbackManager()
    }
}
