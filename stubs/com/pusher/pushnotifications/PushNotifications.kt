// Stand-in for Pusher Beams' com.pusher.pushnotifications.PushNotifications, which is not served
// (its firebase-jobdispatcher dependency is gone): only the members the app calls. The device
// interests are kept in memory, so a run can check which user the device listens for.
package com.pusher.pushnotifications

import android.content.Context

object PushNotifications {
    private val mInterests = linkedSetOf<String>()

    /**
     * Does nothing, while Beams' start registers the device with its service.
     */
    fun start(context: Context, instanceId: String) {}

    fun addDeviceInterest(interest: String) {
        synchronized(mInterests) { mInterests.add(interest) }
    }

    fun removeDeviceInterest(interest: String) {
        synchronized(mInterests) { mInterests.remove(interest) }
    }

    fun getDeviceInterests(): Set<String> = synchronized(mInterests) { mInterests.toSet() }
}
