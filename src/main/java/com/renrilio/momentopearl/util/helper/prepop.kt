/*
 * Puts the sign-in prefill into an intent, reads it back, and wraps it as start arguments.
 * getPrepop returns null when the extra is missing or is not a Prepop.
 */
package com.renrilio.momentopearl.util.helper

import android.content.Intent
import com.renrilio.momentopearl.ui.SignupActivity.Prepop
import com.renrilio.momentopearl.util.Util

// The sign-in prefill (login and password) travels between the auth screens under Util.ARG_PREPOP.

fun Intent.setPrepop(prepop: Prepop?): Intent = putExtra(Util.ARG_PREPOP, prepop)

fun Intent.getPrepop(): Prepop? = getSerializableExtra(Util.ARG_PREPOP) as? Prepop

/**
 * The JVM names keep these apart from the extensions, which compile to static methods with the
 * same signature.
 */
@JvmName("getPrepopOf")
fun getPrepop(intent: Intent) = intent.getPrepop()

/**
 * Start arguments for SarManager.start; null without a prefill.
 */
fun Prepop?.asExtra(): Map<String, Any?>? = this?.let { mapOf(Util.ARG_PREPOP to it) }

@JvmName("asExtraOf")
fun asExtra(prepop: Prepop?) = prepop.asExtra()
