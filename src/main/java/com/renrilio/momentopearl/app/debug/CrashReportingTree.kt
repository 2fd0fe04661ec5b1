/*
 * Timber tree that sends each log call to Crashlytics as text in the form "tag[priority]:
 * message"; the throwable is not passed on.
 */
package com.renrilio.momentopearl.app.debug

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashReportingTree : Timber.Tree() {
    private val firebase: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        firebase.log("$tag[$priority]: $message")
    }
}
