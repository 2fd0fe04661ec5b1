/*
 * Screen where the user confirms an account with a code, handing the actual confirm and resend
 * work to a ConfirmAccountController. onCreate wires the buttons and then attaches the controller
 * with mControllerLink, which the controller calls back to show or hide progress, report a resend,
 * or feed in a code. The view switches between an email hint with a manual-entry button and a
 * code-entry form, and onDestroy detaches the controller.
 */
package com.renrilio.momentopearl.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.ConfirmAccountController
import com.renrilio.momentopearl.databinding.ActivityConfirmAccountBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showIf
import com.renrilio.momentopearl.util.showWaitDialog

class ConfirmAccountActivity : BaseActivity<ActivityConfirmAccountBinding>() {
    override fun inflate() = ActivityConfirmAccountBinding.inflate(layoutInflater).run {
        Pair(this, root)
    }

    /**
     * Set once a resend succeeds; showInputForm checks it, so the resend hint stays hidden for the
     * rest of this activity's life.
     */
    private var mCodeResent = false
    /**
     * Shows either the email hint with its manual button or the input frame with its submit
     * button, never both; showing the form also focuses the code field and raises the keyboard.
     */
    private fun showInputForm(show: Boolean) {
        mBinding.emailHint.showIf(!show)
        mBinding.manualButton.showIf(!show)
        mBinding.inputFrame.showIf(show)
        mBinding.primaryButton.showIf(show)
        mBinding.resendHint.showIf(show && !mCodeResent)
        if (show) {
            mBinding.inputCode.let {
                it.requestFocus()
                Util.showKeyboard(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.manualButton.onClick {
            showInputForm(true)
        }
        mBinding.primaryButton.onClick {
            mBinding.inputCode.text.toString().let {
                // An empty field is ignored, so tapping submit with no code sends nothing to the
                // controller.
                if (it.isNotEmpty()) mController.confirm(it)
            }
        }
        mBinding.resendHint.onClick {
            mController.resendCode()
        }
        // Attached after the click listeners are set, so a runCode callback that arrives here
        // finds primaryButton's listener already in place.
        mController.attach(mControllerLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        mController.detach()
        Util.runUi { Util.hideKeyboard(mBinding.inputCode) }
    }

    val mController = ConfirmAccountController()
    private val mControllerLink = object : ConfirmAccountController.IView {
        private var mDialog: AlertDialog? = null
        override val activity
            get() = this@ConfirmAccountActivity

        // On success the form is hidden and the email hint returns with no resend link; on failure
        // an error is shown and the form is left as it was.
        override fun onCodeResent(success: Boolean) {
            hideProgress()
            if (success) {
                mCodeResent = true
                showInputForm(false)
            }
            else activity.showFailure(R.string.confirm_message_resend_failed)
        }

        override fun runCode(code: String) {
            showInputForm(true)
            mBinding.inputCode.setText(code)
            // Going through the button click means a supplied code takes the same empty check and
            // confirm path as typed input.
            mBinding.primaryButton.performClick()
        }

        override fun showProgress() {
            mDialog = activity.showWaitDialog()
        }

        override fun hideProgress() {
            mDialog?.cancel()
            // Clearing the reference makes a second hideProgress call do nothing.
            mDialog = null
        }
    }

    companion object {
        /**
         * Hands the login and code to sarManager in a map under the keys "login" and "confirmation
         * code", and passes callback along to receive a result code and Intent.
         */
        fun start(activity: BaseActivity<*>, code: String?, login: String?, callback: (Int, Intent?) -> Unit) =
            activity.sarManager.start(ConfirmAccountActivity::class.java,
                mapOf("login" to login, "confirmation code" to code), callback)
    }
}
