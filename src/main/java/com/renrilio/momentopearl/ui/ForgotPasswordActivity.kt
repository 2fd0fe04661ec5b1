/*
 * Runs a two-step password reset screen: first a login form that asks the controller to send a
 * code, then a form for that code and a new password. The activity owns a ForgotPasswordController
 * and gives it an IView object. The controller calls back through that object to swap the forms,
 * fill in a received code, and show or dismiss a wait dialog and failure messages. The controller
 * is attached at the end of onCreate, after every listener is set, and detached in onDestroy.
 * Callers open the screen through start, which passes the optional login and code as extras.
 */
package com.renrilio.momentopearl.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.BaseController
import com.renrilio.momentopearl.app.controller.ForgotPasswordController
import com.renrilio.momentopearl.databinding.ActivityForgotPasswordBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.widget.PasswordEye
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showWaitDialog

class ForgotPasswordActivity : BaseActivity<ActivityForgotPasswordBinding>() {

    override fun inflate(): Pair<ActivityForgotPasswordBinding, LinearLayout> {
        val binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        return Pair(binding, binding.root)
    }

    private val mController = ForgotPasswordController()

    /**
     * Each failure callback calls hideProgress before showing its message, so the wait dialog is
     * dismissed before the failure text appears.
     */
    private val mControllerLink = object : ForgotPasswordController.IView {
        override val activity get() = this@ForgotPasswordActivity

        override fun queryCode() {
            showNewPasswordForm()
        }

        // Switches to the second form, fills in the code and moves the keyboard to the password
        // field, so the user only has to type the new password.
        override fun onCodeReceived(code: String) {
            showNewPasswordForm()
            mBinding.inputCode.setText(code)
            Util.showKeyboard(mBinding.inputPassword)
        }

        // Holds the dialog returned by showProgress so hideProgress can cancel it. Resetting it to
        // null makes a second hideProgress call do nothing.
        private var mDialog: AlertDialog? = null

        override fun showProgress() {
            mDialog = showWaitDialog()
        }

        override fun hideProgress() {
            mDialog?.cancel()
            mDialog = null
        }

        override fun showFailure() {
            hideProgress()
            showFailure(R.string.failure_dialog_message)
        }

        override fun onInvalidCode() {
            hideProgress()
            showFailure(R.string.forgot_password_invalid_code_message)
        }

        override fun onUserNotFound() {
            hideProgress()
            showFailure(R.string.forgot_password_user_not_found)
        }

        override fun onNetworkError() {
            hideProgress()
            showFailure(R.string.network_error_message)
        }
    }

    private fun showNewPasswordForm() {
        val b = mBinding
        Util.hideKeyboard(b.inputEmail)
        b.sendCodeFrame.hide()
        b.updatePasswordFrame.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = mBinding

        // The extra keys here must match the keys built in start; a missing or null extra leaves
        // its field unchanged.
        intent.getStringExtra("login")?.let { value ->
            Util.runUiLater {
                b.inputEmail.setText(value)
                b.inputEmail.selectAll()
            }
        }
        intent.getStringExtra("confirmation code")?.let {
            Util.runUiLater { b.inputCode.setText(it) }
        }

        // The keyboard's Done action clicks the send button, so it runs the same path as a tap.
        // Other actions return false and keep their default handling.
        b.inputEmail.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                b.sendCodeButton.performClick()
                true
            } else {
                false
            }
        }

        PasswordEye(b.inputPassword, b.passwordEye)
        b.inputPassword.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                b.updatePasswordButton.performClick()
                true
            } else {
                false
            }
        }

        // The login is passed to the controller exactly as typed, including an empty string.
        b.sendCodeButton.onClick {
            Util.hideKeyboard(b.inputEmail)
            val login = b.inputEmail.text.toString()
            mController.resetPassword(login)
        }

        // The code and password are read when the button is tapped and passed unchanged to
        // updatePassword.
        b.updatePasswordButton.onClick {
            Util.hideKeyboard(b.inputPassword)
            val code = b.inputCode.text.toString()
            val newPassword = b.inputPassword.text.toString()
            mController.updatePassword(code, newPassword)
        }

        // The controller is attached only after all views and listeners are ready, so any callback
        // it makes finds them set up.
        mController.attach(mControllerLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the controller from calling back into this activity after it is
        // destroyed.
        mController.detach()
    }

    companion object {

        /**
         * Returns whatever sarManager.start returns. The callback receives the result code and the
         * returned Intent, either of which may be null. The email and code may also be null, and
         * both go into the extras map.
         */
        fun start(
            activity: BaseActivity<*>,
            email: String?,
            code: String?,
            callback: (Int?, Intent?) -> Unit) : Boolean
        {
            val params = mapOf(
                "login" to email,
                "confirmation code" to code
            )
            return activity.sarManager.start(
                ForgotPasswordActivity::class.java, params, callback)
        }
    }
}
