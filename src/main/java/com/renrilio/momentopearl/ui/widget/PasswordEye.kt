/*
 * Links an image button to a password field, so each click switches the field between hidden and
 * visible text and updates the button's icon to match. The only state is the field's inputType:
 * the icon is read from it at construction and set from the new value after each toggle.
 */
package com.renrilio.momentopearl.ui.widget

import android.text.InputType
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.util.onClick

/**
 * 密码眼睛开关：[mEyeButton] 切换 [mPasswordEdit] 的可见/隐藏。
 */
class PasswordEye(
    private val mPasswordEdit: EditText,
    private val mEyeButton: ImageView,
) {

    init {
        mEyeButton.onClick(::toggleVisibility)
        updateEyeIcon()
    }

    /** 依密码可见性更新眼睛自身图标。 */
    private fun updateEyeIcon(visible: Boolean = isPasswordVisible()) {
        // The open-eye icon is shown while the text is visible.
        val iconRes = if (visible) {
            R.drawable.vector_eye_show
        } else {
            R.drawable.vector_eye_hide
        }
        mEyeButton.setImageDrawable(AppCompatResources.getDrawable(mEyeButton.context, iconRes))
    }

    fun toggleVisibility() {
        // The cursor position is saved here and restored after the inputType change, so the cursor
        // stays where it was.
        val pos = mPasswordEdit.selectionStart
        val nextVisible = !isPasswordVisible()
        // Clearing the visible-password bits also clears the password bit they include, and then
        // one variation is added; for example, text password 0x81 becomes 0x01 and then 0x91 when
        // made visible.
        mPasswordEdit.inputType = (
            (mPasswordEdit.inputType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.inv()) or
                if (nextVisible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            )
        mPasswordEdit.setSelection(pos)
        updateEyeIcon(nextVisible)
    }

    /**
     * All the visible-password bits must be set, so the plain password variation counts as hidden.
     */
    private fun isPasswordVisible(): Boolean =
        (mPasswordEdit.inputType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

}
