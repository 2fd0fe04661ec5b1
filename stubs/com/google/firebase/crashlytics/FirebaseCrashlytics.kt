// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, which needs a configured
// Firebase project to run: only the members the app calls. Logs and reports go nowhere; the user
// id is kept so a run can read it.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private var mUserId: String? = null

    val userId: String? get() = mUserId

    fun setUserId(identifier: String) {
        mUserId = identifier
    }

    fun log(message: String) {}

    fun recordException(throwable: Throwable) {}

    companion object {
        private val sInstance = FirebaseCrashlytics()

        fun getInstance(): FirebaseCrashlytics = sInstance
    }
}
