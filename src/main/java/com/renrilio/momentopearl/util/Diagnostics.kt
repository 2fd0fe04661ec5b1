/*
 * Logs each warning or failure through Timber under one tag and also records it in Crashlytics as
 * a non-fatal exception. All three public calls go through report and differ only in the level
 * label, so warning("Sync", "late") produces "[WARN][Sync] late".
 */
package com.renrilio.momentopearl.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

object Diagnostics {
	private const val TAG = "Diagnostics"

	private val crashlytics = FirebaseCrashlytics.getInstance()

	private fun report(
		level: String,
		place: String,
		message: String,
		cause: Throwable?
	) {
		val msg = "[$level][$place] $message"
		Timber.tag(TAG).w(cause, msg)
		// Wrapping the text in a Throwable lets even a cause-less warning be recorded as an
		// exception.
		crashlytics.recordException(
			ReportException(msg, cause)
		)
	}

	fun warning(place: String, message: String) {
		report("WARN", place, message, null)
	}

	fun failure(place: String, message: String, cause: Throwable? = null) {
		report("FAIL", place, message, cause)
	}

	fun sww(place: String, message: String, cause: Throwable? = null) {
		report("SWW", place, message, cause)
	}

	private class ReportException(message: String, cause: Throwable?)
		: Throwable(message, cause)
}
