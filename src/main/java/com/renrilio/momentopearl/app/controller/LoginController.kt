/*
 * Runs sign-in for the login screen. It checks the entered credentials, then runs a Cognito or
 * Facebook provider through a SignInManager that is created on first use. The manager's result
 * handler turns success into a finished activity with a logged-in result, turns errors into view
 * calls, and turns a verification request into a result that carries the credentials.
 * onActivityResult must be forwarded so that providers can complete. A separate flow pre-fills the
 * Google account email, asking for the contacts permission first when it is missing.
 */
package com.renrilio.momentopearl.app.controller

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import com.amazonaws.AbortedException
import com.amazonaws.mobile.auth.core.IdentityProvider
import com.amazonaws.mobile.auth.core.SignInResultHandler
import com.amazonaws.mobile.auth.core.signin.SignInManager
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.provider.CognitoLoginProvider
import com.renrilio.momentopearl.app.provider.FacebookLoginProvider
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.AnswerButton
import com.renrilio.momentopearl.util.CancelAnswerButton
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.getPrepop
import com.renrilio.momentopearl.util.helper.setPrepop
import java.net.UnknownHostException

class LoginController: BaseController<LoginController.IView>() {
  interface IView: BaseController.IView {
    fun fillPrepop(prepop: SignupActivity.Prepop)
    fun autoLogin()
    fun showProgress()
    fun hideProgress()
    fun onUserNotFound()
    fun onInvalidPassword()
    fun onNetworkError()
    fun onOtherError(ex: Exception?)
    fun requestContactsPermission(requestCode: Int)
  }


  private var mSignInManager: SignInManager? = null
  /**
   * Set only by signin after validation and read by onVerificationRequired; reading them before
   * signin has set them throws UninitializedPropertyAccessException.
   */
  private lateinit var mLogin: String
  private lateinit var mPassword: String

  /**
   * Passed to requestContactsPermission and matched in onRequestPermissionsResult to pick out this
   * request.
   */
  private val REQUEST_CONTACTS_PERMISSION = 1


  private val mResultHandler = object: SignInResultHandler {
    override fun onSuccess(provider: IdentityProvider?) {
      // Disposed before any view work, so the next getSignInManager call builds a fresh manager
      // with this handler attached.
      clearSignInManager()

      Util.resetAmazon()
      Config.removeCreds()

      mView?.let { v ->
        v.hideProgress()
        v.activity.get()?.let { activity ->
          activity.setResult(AuthHelper.RESULT_LOGGED_IN)
          activity.finish()
        }
      }
    }

    override fun onError(ex: Exception?) {
      clearSignInManager()

      mView?.hideProgress()

      // Each case ends the progress shown by signin or signinWithFacebook, then maps the exception
      // to exactly one view callback, or to none for an aborted sign-in.
      when(ex) {
        is AbortedException -> {
          // aborted sign-in is not reported
        }

        is UserNotFoundException -> {
          mView?.onUserNotFound()
        }

        is NotAuthorizedException -> {
          mView?.onInvalidPassword()
        }

        else -> {
          // Only an UnknownHostException cause counts as a network error; any other exception,
          // including a null one, goes to onOtherError.
          if(ex?.cause is UnknownHostException) {
            mView?.onNetworkError()
          } else {
            mView?.onOtherError(ex)
          }
        }
      }
    }

    override fun onVerificationRequired(details: CognitoUserCodeDeliveryDetails) {
      mView?.let { v ->
        v.hideProgress()
        v.activity.get()?.let { activity ->
          // hand the entered credentials back so the caller can continue with verification
          activity.setResult(AuthHelper.RESULT_VERIFICATION_REQUIRED, Intent().setPrepop(SignupActivity.Prepop(mLogin, mPassword)))
          activity.finish()
        }
      }
    }
  }


  /**
   * Creates the manager lazily and attaches mResultHandler once, so every provider run reports to
   * the same handler.
   */
  private fun getSignInManager(): SignInManager {
    if(mSignInManager == null) {
      mSignInManager = SignInManager.create().apply {
        setProviderResultsHandler(mResultHandler)
      }
    }
    // Not null here, because the branch above assigns it whenever it was null.
    return mSignInManager!!
  }

  private fun clearSignInManager() {
    SignInManager.dispose()
    mSignInManager = null
  }



  /**
   * Fills only the login with the found account and leaves the password empty; nothing happens
   * when no account is found.
   */
  private fun insertGappsEmailChecked() {
    val account = Util.getGoogleAccountEmail()
    if(account != null) {
      mView?.fillPrepop(SignupActivity.Prepop(account, ""))
    }
  }

  /**
   * Fills the email at once if permission is held; otherwise shows the explanation dialog once
   * before asking, and later calls ask directly. A grant arrives through
   * onRequestPermissionsResult.
   */
  private fun tryInsertGappsEmail(activity: BaseActivity<*>) {
    if(Util.hasReadContactsPermission(activity)) {
      insertGappsEmailChecked()
      return
    }

    if(Config.shouldExplainContactsPermission()) {
      // The flag is cleared before the dialog is shown, so the explanation appears at most once
      // even if the user cancels.
      Config.dontExplainContactsPermission()

      ConfirmDialog(activity)
              .title(R.string.signup_message_permission_explanation)
              .button(AnswerButton(R.string.action_continue) {
                mView?.requestContactsPermission(REQUEST_CONTACTS_PERMISSION)
              })
              .button(CancelAnswerButton())
              .show()
      return
    }

    mView?.requestContactsPermission(REQUEST_CONTACTS_PERMISSION)
  }


  /**
   * Validates in order: a blank login returns silently, an empty password and one shorter than 6
   * characters each show a toast. For example, "12345" shows the short-password toast and "123456"
   * goes on to the provider.
   */
  fun signin(login: String, password: String) {
    val v = mView ?: return

    if(login.isBlank()) {
      return
    }

    if(password.isEmpty()) {
      Toast.makeText(v.activity, R.string.signin_message_empty_password, Toast.LENGTH_SHORT).show()
      return
    }

    if (password.length < 6) {
      Toast.makeText(v.activity, R.string.signin_message_short_password, Toast.LENGTH_SHORT).show()
      return
    }

    mLogin = login
    mPassword = password

    v.showProgress()

    val data = mapOf("login" to mLogin, "password" to mPassword)
    getSignInManager().runProvider(v.activity, CognitoLoginProvider::class.java, data)
  }

  /**
   * Runs the Facebook provider with no credential data and no local validation.
   */
  fun signinWithFacebook() {
    mView?.let {
      it.showProgress()
      getSignInManager().runProvider(it.activity, FacebookLoginProvider::class.java, null)
    }
  }


  /**
   * Only an intent that carries prepop credentials fills the form and triggers autoLogin.
   */
  override fun onAttach(view: IView) {
    view.activity.intent.getPrepop()?.let {
      view.fillPrepop(it)
      view.autoLogin()
    }
  }

  /**
   * Returns null when there is no attached view or no activity.
   */
  fun insertGappsEmail(): Unit? {
    return mView?.activity.get()?.let {
      tryInsertGappsEmail(it)
    }
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Goes through getSignInManager, so a manager is created if none exists yet.
    getSignInManager().handleActivityResult(requestCode, resultCode, data)
  }

  fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if(requestCode != REQUEST_CONTACTS_PERMISSION) {
      return
    }

    // An empty grantResults array gives null here and leaves the form unchanged.
    val result = grantResults.firstOrNull()
    if(result != null && result == PackageManager.PERMISSION_GRANTED) {
      insertGappsEmailChecked()
    }
  }
}
