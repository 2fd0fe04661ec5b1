/*
 * Helpers for dialogs: closing one without throwing, showing a progress or wait dialog, and
 * showing a one-button failure prompt. Both progress helpers show the dialog at once and return
 * it, so the caller keeps the reference and must dismiss it later.
 */
package com.renrilio.momentopearl.util

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

import androidx.annotation.StringRes

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ui.base.BaseActivity

/**
 * Yields null for a null receiver and Unit otherwise.
 */
fun Dialog?.safeDismiss(): Unit? = this?.let {
	try {
		it.dismiss()
	} catch (e: Exception) {
		// dismissing an already detached dialog may throw; ignore it
	}
}

fun Context.showProgressDialog(
	@StringRes
	messageId: Int,
	cancelable: Boolean = false,
	onCancel: (() -> Unit)? = null
): ProgressDialog {
	return ProgressDialog(this).apply {
		setMessage(getString(messageId))
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
		// A null format hides the numeric counter beside the bar.
		setProgressNumberFormat(null)
		setCancelable(cancelable)
		onCancel?.let {
			@Suppress("DEPRECATION")
			setButton(
				DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel)
			) { di, _ ->
				it()
				// cancel() rather than dismiss() also fires any cancel listener, after the
				// caller's callback has run.
				di.cancel()
			}
		}
		show()
	}
}

fun Context.showWaitDialog(
	@StringRes messageId: Int = R.string.wait_dialog_message,
	cancelable: Boolean = false,
	onCancel: (() -> Unit)? = null
): ProgressDialog {
	return ProgressDialog(this).apply {
		setMessage(getString(messageId))
		setCancelable(cancelable)
		onCancel?.let {
			@Suppress("DEPRECATION")
			setButton(
				DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel)
			) { di, _ ->
				di.dismiss()
			}
			// onCancel is tied to dismissal here, so it also runs when the caller dismisses the
			// dialog itself.
			setOnDismissListener {
				it()
			}
		}
		show()
	}
}

/**
 * A null text falls back to the generic failure message.
 */
fun BaseActivity<*>.showFailure(text: String? = null, onOk: (() -> Unit)? = null) {
	ConfirmDialog(this)
		.title(text ?: getString(R.string.failure_dialog_message))
		.button(OkAnswerButton(callback = onOk))
		.show()
}

fun BaseActivity<*>.showFailure(@StringRes textResId: Int) {
	showFailure(getString(textResId))
}
