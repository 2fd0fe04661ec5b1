/*
 * Describes one ConfirmDialog answer and adds ready-made Yes, No, OK and Cancel buttons. Yes and
 * No use the app's strings, while OK and Cancel use the platform's. No and Cancel carry no
 * callback and are never destructive.
 */
package com.renrilio.momentopearl.util

import androidx.annotation.StringRes

import com.renrilio.momentopearl.R

/**
 * A ConfirmDialog button: its title, whether it is marked destructive, and what a tap runs.
 */
open class AnswerButton(
	@StringRes val titleResId: Int,
	val destructive: Boolean = false,
	val callback: (() -> Unit)? = null
)

class YesAnswerButton(destructive: Boolean = false, callback: (() -> Unit)? = null) :
	AnswerButton(R.string.action_yes, destructive, callback)

class NoAnswerButton : AnswerButton(R.string.action_no)

class OkAnswerButton(callback: (() -> Unit)? = null) : AnswerButton(android.R.string.ok, false, callback)

class CancelAnswerButton : AnswerButton(android.R.string.cancel)
