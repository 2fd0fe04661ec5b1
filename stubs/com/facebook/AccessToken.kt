// Stand-in for com.facebook.AccessToken: a token and the user name it was issued for, kept in memory.
package com.facebook

class AccessToken(val token: String, val userName: String?) {
    // Stand-in tokens do not expire.
    val isExpired: Boolean
        get() = false

    companion object {
        private var sCurrent: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = sCurrent

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            val old = sCurrent
            sCurrent = accessToken
            // Trackers hear every set at once, even one that leaves the token unchanged; the SDK
            // broadcasts only real changes.
            AccessTokenTracker.notifyChanged(old, accessToken)
        }

        /** Reissues the current token; without one nothing changes. */
        @JvmStatic
        fun refreshCurrentAccessTokenAsync() {
            sCurrent?.let { setCurrentAccessToken(AccessToken(it.token, it.userName)) }
        }
    }
}
