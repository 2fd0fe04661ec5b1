package com.renrilio.momentopearl.util

import androidx.annotation.StringRes

import com.renrilio.momentopearl.ui.base.BaseActivity

/**
 * Fluent builder: every setter returns this instance, and nothing is shown until show() is called.
 */
class ConfirmDialog(val activity: BaseActivity<*>) {
	private var dialogTitle: String = ""
	private var dialogSubtitle: String? = null
	private var onDismiss: (() -> Unit)? = null
	private val buttons = arrayListOf<AnswerButton>()

	fun title(title: String) = apply {
		this.dialogTitle = title
	}

	fun title(@StringRes titleResId: Int) = apply {
		this.dialogTitle = activity.getString(titleResId)
	}

	fun subtitle(subtitle: String) = apply {
		this.dialogSubtitle = subtitle
	}

	fun subtitle(@StringRes subtitleResId: Int) = apply {
		this.dialogSubtitle = activity.getString(subtitleResId)
	}

	fun button(button: AnswerButton) = apply {
		buttons.add(button)
	}

	fun onDismiss(callback: () -> Unit) = apply {
		this.onDismiss = callback
	}

	fun show() {
		// Buttons keep the order in which they were added. Without a title() call the title is an
		// empty string.
		// onDismiss runs only when the dialog goes away without a button being tapped.
		var answered = false
		MenuBottomDialog(activity, dialogTitle, dialogSubtitle)
			.setItems(buttons.map { button ->
				MenuBottomDialog.Item(0, button.titleResId) { answered = true; button.callback?.invoke() }.apply {
					if (button.destructive) {
						this.destructive()
					}
				}
			})
			.apply { onDismiss = { if (!answered) this@ConfirmDialog.onDismiss?.invoke() } }
			.show()
	}
}
