// Stand-in for com.facebook.FacebookSdk (facebook-login can't log in inside the test host): only the called members.
package com.facebook

import android.content.Context
import com.facebook.login.LoginManager

object FacebookSdk {
    /**
     * Does nothing, unlike the SDK's call, which loads the app id and settings.
     */
    @JvmStatic
    fun sdkInitialize(context: Context) {}

    /** Request codes from the SDK's offset on belong to it. */
    @JvmStatic
    fun isFacebookRequestCode(requestCode: Int): Boolean =
        requestCode >= LoginManager.REQUEST_CODE && requestCode < LoginManager.REQUEST_CODE + 100
}
