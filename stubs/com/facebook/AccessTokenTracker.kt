// Stand-in for com.facebook.AccessTokenTracker: tracks from construction until stopTracking().
package com.facebook

abstract class AccessTokenTracker {
    init {
        synchronized(sTrackers) { sTrackers.add(this) }
    }

    protected abstract fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?)

    fun stopTracking() {
        synchronized(sTrackers) { sTrackers.remove(this) }
    }

    internal companion object {
        private val sTrackers = mutableListOf<AccessTokenTracker>()

        fun notifyChanged(old: AccessToken?, current: AccessToken?) {
            // Trackers run on the setter's thread rather than through the SDK's main-thread
            // broadcast.
            synchronized(sTrackers) { sTrackers.toList() }.forEach { it.onCurrentAccessTokenChanged(old, current) }
        }
    }
}
