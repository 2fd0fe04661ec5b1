// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, which needs a configured
// Firebase project to run: only the members the app calls. Logs, reports and the user id go
// nowhere.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    fun setUserId(identifier: String) {}

    fun log(message: String) {}

    fun recordException(throwable: Throwable) {}

    companion object {
        private val sInstance = FirebaseCrashlytics()

        fun getInstance(): FirebaseCrashlytics = sInstance
    }
}
