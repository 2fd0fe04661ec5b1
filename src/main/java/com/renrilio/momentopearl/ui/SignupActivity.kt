/*
 * Collects a login, its confirmation and a password, and hands them to SignupController once the
 * user has agreed to the terms of service. The controller reports back through the IView object,
 * which shows failure messages and a wait dialog. It is attached at the end of onCreate and
 * detached in onDestroy. Callers open the screen through start and can prefill fields from a
 * Prepop.
 */
package com.renrilio.momentopearl.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.SignupController
import com.renrilio.momentopearl.databinding.ActivitySignupBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.widget.PasswordEye
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.asExtra
import com.renrilio.momentopearl.util.helper.getPrepop
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showWaitDialog
import java.io.Serializable

class SignupActivity : BaseActivity<ActivitySignupBinding>() {

  override fun inflate(): Pair<ActivitySignupBinding, ConstraintLayout> =
      ActivitySignupBinding.inflate(layoutInflater).run { Pair(this, root) }


  private val mController = SignupController()
  /**
   * The controller's callback object; it also holds the wait dialog handle, so the activity itself
   * keeps no progress state.
   */
  private val mControllerLink = object : SignupController.IView {
    override val activity: SignupActivity
      get() = this@SignupActivity

    override fun onUserExists() {
      showFailure(R.string.signup_message_user_exists)
    }

    override fun onSignupFailed() {
      showFailure(R.string.signup_message_signup_failed)
    }

    override fun onNetworkError() {
      showFailure(R.string.network_error_message)
    }

    // Null whenever no wait dialog is showing.
    private var mDialog: AlertDialog? = null
    // The handle is kept only so hideProgress can close it.
    override fun showProgress() {
      mDialog = showWaitDialog(R.string.signup_message_progress)
    }

    override fun hideProgress() {
      mDialog?.cancel()
      // Clearing the reference makes a repeated hideProgress call a no-op.
      mDialog = null
    }
  }

  /**
   * No checking happens here: the raw text of all three fields goes to the controller in this
   * order, read at the moment of the call.
   */
  fun proceedSignup() {
    with(mBinding) {
      mController.signup(
          inputLogin.text.toString(),
          inputLoginConfirm.text.toString(),
          inputPassword.text.toString()
      )
    }
  }

  /**
   * The neutral button opens the terms page without agreeing, and only the positive button runs
   * accept, so dismissing the dialog leaves acceptedTos unset.
   */
  fun showAcceptTos(accept: () -> Unit) {
    AlertDialog.Builder(this)
        .setMessage(R.string.signup_message_accept_tos_message)
        .setNeutralButton(R.string.signup_message_accept_tos_read_button) { _, _ ->
          Util.openUrl(this, getString(R.string.url_tos))
        }
        .setPositiveButton(R.string.signup_message_accept_tos_agree_button) { _, _ ->
          accept()
        }
        .show()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    with(mBinding) {
      getPrepop(intent)?.also {
        // Deferred with Util.runUiLater rather than set directly; selectAll then highlights the
        // prefilled login so typing replaces it.
        Util.runUiLater {
          inputLogin.setText(it.login)
          inputPassword.setText(it.password)
          inputLogin.selectAll()
        }
      }
      PasswordEye(inputPassword, passwordEye)
      // Done on the keyboard takes the same path as tapping continue; other actions return false
      // so default handling still applies.
      inputPassword.setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
          EditorInfo.IME_ACTION_DONE -> {
            continueButton.performClick()
            true
          }
          else -> false
        }
      }
      continueButton.onClick {
        Util.hideKeyboard(inputLogin)
        // acceptedTos lives in the companion object, so once agreed it stays true for later
        // SignupActivity instances in the same process.
        if (acceptedTos)
          proceedSignup()
        else
          showAcceptTos {
            acceptedTos = true
            proceedSignup()
          }
      }
      mController.attach(mControllerLink)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with the attach call at the end of onCreate.
    mController.detach()
  }

  companion object {
    private var acceptedTos = false

    /**
     * Launches through the caller's sarManager. When getPrepop yields null for the resulting
     * intent, onCreate skips the prefill.
     */
    fun start(activity: BaseActivity<*>, prepop: Prepop?, callback: (Int, Intent?) -> Unit) =
        activity.sarManager.start(SignupActivity::class.java, asExtra(prepop), callback)
  }

  class Prepop(val login: String?, val password: String?) : Serializable
}
