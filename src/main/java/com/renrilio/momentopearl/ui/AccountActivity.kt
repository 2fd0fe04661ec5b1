/*
 * Account screen started through the caller's sarManager with a flag telling whether the user is
 * signed in. When signed in, it shows the display name and a sign-out button that asks for
 * confirmation first. Otherwise it shows a sign-in button that finishes at once. Both paths end in
 * finishOk, so the caller's callback decides what signing in or out does.
 */
package com.renrilio.momentopearl.ui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ActivityAccountBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.CancelAnswerButton
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.YesAnswerButton
import com.renrilio.momentopearl.util.onClick

class AccountActivity : BaseActivity<ActivityAccountBinding>() {
    companion object {
        private const val ARG_AUTHORIZED = "authorized"

        /**
         * The flag travels as the authorized extra and is read back in onCreate; the Boolean
         * result comes straight from sarManager.start.
         */
        fun start(activity: BaseActivity<*>, authorized: Boolean, callback: (resultCode: Int?, data: Intent?) -> Unit): Boolean =
            activity.sarManager.start(AccountActivity::class.java, mapOf(ARG_AUTHORIZED to authorized), callback)
    }

    fun doFinish() {
        finishOk()
    }

    override fun inflate(): Pair<ActivityAccountBinding, LinearLayout> {
        val binding = ActivityAccountBinding.inflate(layoutInflater)
        return binding to binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding.apply {
            // A missing extra reads as false, so the screen then offers sign-in.
            val authorized = intent.getBooleanExtra(ARG_AUTHORIZED, false)
            if (authorized) {
                accountState.text = getString(R.string.account_info_hint, Config.displayName)
                proceedButton.setText(R.string.account_signout)
            } else {
                accountState.setText(R.string.account_signin_hint)
                proceedButton.setText(R.string.account_signin)
            }

            proceedButton.onClick {
                if (authorized) {
                    // Only the yes button is wired to doFinish, so the screen closes only after
                    // the user confirms.
                    ConfirmDialog(this@AccountActivity)
                        .title(R.string.signout_confirm_dialog_title)
                        .subtitle(R.string.signout_confirm_dialog_subtitle)
                        .button(YesAnswerButton(true, this@AccountActivity::doFinish))
                        .button(CancelAnswerButton())
                        .show()
                } else {
                    doFinish()
                }
            }
        }
    }
}
