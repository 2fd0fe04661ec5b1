/*
 * Runs the login screen: it reads the typed login and password and hands them to LoginController,
 * which reports back through mControllerLink to show errors, progress, prepopulated fields or an
 * automatic sign-in. The sign-up and forgot-password buttons do not open other screens themselves;
 * they set a result code and finish, so the caller that used start handles them in its callback.
 * The controller is attached at the end of onCreate and detached in onDestroy, and it receives
 * every activity result and permission result.
 */
package com.renrilio.momentopearl.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.LoginController
import com.renrilio.momentopearl.databinding.ActivityLoginBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.widget.PasswordEye
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.Diagnostics
import com.renrilio.momentopearl.util.NoAnswerButton
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.YesAnswerButton
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showWaitDialog
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.asExtra
import com.renrilio.momentopearl.util.helper.setPrepop

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    private val mController = LoginController()

    /**
     * The view the controller calls back into; its only state is the wait dialog opened by
     * showProgress.
     */
    private val mControllerLink = object : LoginController.IView {

        override val activity
            get() = this@LoginActivity

        // hideProgress cancels whichever dialog the most recent showProgress stored here, then
        // clears it.
        private var mDialog: AlertDialog? = null

        override fun onInvalidPassword() {
            showFailure(R.string.signin_message_invalid_password)
        }

        override fun onUserNotFound() {
            // Answering yes clicks signupButton, so whatever login and password are typed are
            // carried into the sign-up result.
            ConfirmDialog(activity)
                .title(R.string.signin_message_signup_prompt)
                .button(YesAnswerButton { mBinding.signupButton.performClick() })
                .button(NoAnswerButton())
                .show()
        }

        override fun onNetworkError() {
            Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_SHORT).show()
        }

        override fun onOtherError(ex: Exception?) {
            // The message falls back from the localized message to the plain message, then to "?"
            // when both are null or ex itself is null.
            Diagnostics.failure("LoginActivity", "Other exception on login: " +
                    "(${ex?.javaClass?.simpleName}) \"${ex?.localizedMessage ?: ex?.message ?: "?"}\"", ex)
            showFailure()
        }

        override fun showProgress() {
            mDialog = showWaitDialog()
        }

        override fun hideProgress() {
            mDialog?.cancel()
            mDialog = null
        }

        override fun fillPrepop(prepop: SignupActivity.Prepop) =
            Util.runUi {
                with (mBinding) {
                    inputLogin.setText(prepop.login)
                    inputPassword.setText(prepop.password)
                    // Selects the login text so the next keystroke replaces it.
                    inputLogin.selectAll()
                }
            }

        // Goes through continueButton so automatic sign-in takes the same path as a manual tap:
        // hide the keyboard, then signin.
        override fun autoLogin() = Util.runUi { mBinding.continueButton.performClick() }

        override fun requestContactsPermission(requestCode: Int) {
            // The same requestCode comes back in onRequestPermissionsResult, which passes it to
            // the controller.
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.GET_ACCOUNTS), requestCode)
        }
    }

    override fun inflate(): Pair<ActivityLoginBinding, LinearLayout> {
        ActivityLoginBinding.inflate(layoutInflater).also {
            return it to it.root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with (mBinding) {

            // Only the alternative-login views are hidden; loginFbButton still gets its listener
            // below.
            if (! resources.getBoolean(R.bool.enable_fb))
                altLoginViews.hide()

            continueButton.onClick {
                val login = inputLogin.text.toString()
                val pw = inputPassword.text.toString()
                mController.signin(login, pw)
            }

            signupButton.onClick {
                val login = inputLogin.text.toString()
                val password = inputPassword.text.toString()
                // The prepop extra is added only if at least one field has text, e.g. login "a"
                // with an empty password still sends Prepop("a", "").
                if (login.isEmpty() && password.isEmpty())
                    setResult(AuthHelper.RESULT_SIGNUP)
                else
                    setResult(AuthHelper.RESULT_SIGNUP, Intent().setPrepop(SignupActivity.Prepop(login, password)))
                finish()
            }

            forgotButton.onClick {
                val login = inputLogin.text.toString()
                // The login goes under the "login" extra even when it is an empty string.
                setResult(AuthHelper.RESULT_FORGOT_PASSWORD, Intent().putExtra("login", login))
                finish()
            }

            if (Util.hasGapps()) {
                suggestGmail.show()
                suggestGmail.onClick {
                    mController.insertGappsEmail()
                }
            }

            PasswordEye(inputPassword, passwordEye)

            // Returning true consumes the Done action; any other action falls through to default
            // handling.
            inputPassword.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    continueButton.performClick()
                    true
                } else
                    false
            }

            // Replaces the continue listener set above
            continueButton.onClick {
                // Both fields are passed exactly as typed, without trimming.
                Util.hideKeyboard(inputLogin)
                mController.signin(inputLogin.text.toString(), inputPassword.text.toString())
            }

            loginFbButton.onClick {
                Util.hideKeyboard(inputLogin)
                mController.signinWithFacebook()
            }

        }

        // Attached only after every listener is set, so a fillPrepop or autoLogin call from the
        // controller finds the buttons already wired.
        mController.attach(mControllerLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        mController.detach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mController.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The controller sees only the request code and grant results, before the base class
        // handles the event.
        mController.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * prepop may be null; the callback receives the nullable result code and data, such as
         * RESULT_SIGNUP or RESULT_FORGOT_PASSWORD with their extras.
         */
        fun start(activity: BaseActivity<*>, prepop: SignupActivity.Prepop? = null, callback: (Int?, Intent?) -> Unit) =
            activity.sarManager.start(LoginActivity::class.java, prepop.asExtra(), callback)
    }

}
