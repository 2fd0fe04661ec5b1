/*
 * Drives sign-up, confirmation, sign-in, Facebook sign-in, password reset, sign-out and the
 * contacts prefill through the real screens against the local service. Screens started for a
 * result are created with TestHost.next, and their results are handed back with back or finished.
 * That way MainActivity routes each step to the next screen as it would on a device. Each test
 * makes a fresh email from nanoTime so accounts never clash, and out signs out after every test so
 * the next one starts signed out.
 */
package com.renrilio.momentopearl.auth

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.amazonaws.mobile.auth.core.IdentityManager
import com.facebook.login.LoginManager
import com.pusher.pushnotifications.PushNotifications
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.TestHost.back
import com.renrilio.momentopearl.TestHost.finished
import com.renrilio.momentopearl.TestHost.next
import com.renrilio.momentopearl.TestHost.start
import com.renrilio.momentopearl.TestHost.tap
import com.renrilio.momentopearl.TestHost.waitFor
import com.renrilio.momentopearl.TestHost.waitText
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.ui.*
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.getPrepop
import com.renrilio.momentopearl.util.helper.setPrepop
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Touching the service starts it before the first activity.
     */
    private val service = TestHost.service
    private fun email() = "a${System.nanoTime()}@example.com"
    /**
     * The user id that the identity manager has cached for the current session.
     */
    private fun userId() = IdentityManager.getDefaultIdentityManager().cachedUserID

    @After
    fun out() = TestHost.signOut()

    /** Signed in from MainActivity: authorized, push interest set, the email linked by after_register (or none). */
    private fun assertAuthorized(main: MainActivity, email: String?) {
        // Authorized alone is not enough. The session has woken up only once the push interest
        // made from the user id is registered.
        waitFor("wake-up") { main.mController.authorized && Util.toPusherInterestId(userId()) in PushNotifications.getDeviceInterests() }
        // Null is expected when no email was linked, as for Facebook or a user signed in through
        // TestHost.signIn.
        assertEquals(email, service.linkedEmail(userId()))
    }

    @Test
    fun signUpConfirmByLinkThenSignInFromMain() {
        val email = email()
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mc.get()
        // While signed out, tapping a diamond opens the login screen for a result.
        main.mBinding.diamondText.performClick()
        val login = next<LoginActivity>(main)
        login.mBinding.signupButton.performClick()
        // The login screen finishes toward sign-up, and MainActivity then opens SignupActivity.
        back(main, login)
        val signup = next<SignupActivity>(main)
        TestHost.signUp(signup, email, "secret12")
        // A finished sign-up makes MainActivity open the confirm screen with the login as an
        // extra.
        finished(main, signup)
        assertEquals(email, next<ConfirmAccountActivity>(main).intent.getStringExtra("login"))
        // the mailed link opens the confirm screen, which hands the code to MainActivity
        val link = start(ConfirmAccountActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://momentopearl.com/confirm?code=${service.lastCode(email)}")))
        // Opened from the link, the confirm screen finishes at once and starts MainActivity.
        assertTrue(link.isFinishing)
        // Delivers that intent to the existing MainActivity, which opens a confirm screen for a
        // result.
        mc.newIntent(shadowOf(link).nextStartedActivity)
        val confirm = next<ConfirmAccountActivity>(main)
        finished(main, confirm)
        // After confirmation MainActivity opens login, which signs in and finishes.
        val signin = next<LoginActivity>(main)
        finished(main, signin)
        assertAuthorized(main, email)
        assertEquals(email, Config.displayName)
        // Config.creds stays null after this flow.
        assertNull(Config.creds)
    }

    @Test
    fun signInErrorPaths() {
        val email = email()
        val login = start(LoginActivity::class.java)
        fun signin(user: String, password: String) = login.mBinding.run {
            inputLogin.setText(user); inputPassword.setText(password); continueButton.performClick()
        }
        // An empty password and then a five-character one are each refused with their own toast.
        signin(email, "")
        assertEquals(login.getString(R.string.signin_message_empty_password), ShadowToast.getTextOfLatestToast())
        signin(email, "abc12")
        assertEquals(login.getString(R.string.signin_message_short_password), ShadowToast.getTextOfLatestToast())
        // An unknown account gets a prompt to sign up. Yes finishes with RESULT_SIGNUP and puts
        // the login in the prefill.
        signin(email, "secret12")
        waitText(login, login.getString(R.string.signin_message_signup_prompt))
        tap(login, login.getString(R.string.action_yes))
        assertEquals(AuthHelper.RESULT_SIGNUP, shadowOf(login).resultCode)
        assertEquals(email, shadowOf(login).resultIntent.getPrepop()!!.login)

        // Now the account exists, so a wrong password shows its message and leaves the screen
        // open.
        TestHost.signIn(email)
        TestHost.signOut()
        val wrong = start(LoginActivity::class.java, Intent().setPrepop(SignupActivity.Prepop(email, "wrong123")))
        waitText(wrong, wrong.getString(R.string.signin_message_invalid_password))
        assertFalse(wrong.isFinishing)

        // an unconfirmed account gets a new code and goes on to verification
        val unconfirmed = email()
        val signup = TestHost.signUp(start(SignupActivity::class.java), unconfirmed, "secret12")
        waitFor("sign-up") { signup.isFinishing }
        val first = service.lastCode(unconfirmed)
        // Signing in while unconfirmed finishes with RESULT_VERIFICATION_REQUIRED and keeps the
        // password in the prefill. A new code is mailed, so lastCode changes.
        val verify = start(LoginActivity::class.java, Intent().setPrepop(SignupActivity.Prepop(unconfirmed, "secret12")))
        waitFor("verification") { verify.isFinishing }
        assertEquals(AuthHelper.RESULT_VERIFICATION_REQUIRED, shadowOf(verify).resultCode)
        assertEquals("secret12", shadowOf(verify).resultIntent.getPrepop()!!.password)
        assertNotEquals(first, service.lastCode(unconfirmed))
    }

    @Test
    fun facebookSignIn() {
        val main = start(MainActivity::class.java)
        main.mBinding.diamondUrl.performClick()
        val login = next<LoginActivity>(main)
        login.mBinding.loginFbButton.performClick()     // nothing pending: the user cancels
        TestHost.idle()
        assertFalse(login.isFinishing)
        assertFalse(TestHost.texts(login.window.decorView).contains(login.getString(R.string.failure_dialog_message)))
        // pendingLogin decides what the next Facebook click yields. An error shows the failure
        // dialog, and a token with a user name signs in.
        LoginManager.pendingLogin = LoginManager.PendingLogin(error = "boom")
        login.mBinding.loginFbButton.performClick()
        waitText(login, login.getString(R.string.failure_dialog_message))
        LoginManager.pendingLogin = LoginManager.PendingLogin(token = "fb${System.nanoTime()}", userName = "Ann")
        login.mBinding.loginFbButton.performClick()
        finished(main, login)
        // A Facebook user has no linked email, and the display name adds the provider.
        assertAuthorized(main, null)
        assertEquals("Ann (Facebook)", Config.displayName)
    }

    @Test
    fun forgotPasswordFromMain() {
        val email = TestHost.signIn()
        TestHost.signOut()
        val main = start(MainActivity::class.java)
        // The record diamond also leads to login when signed out.
        main.mBinding.diamondRecord.performClick()
        val login = next<LoginActivity>(main)
        login.mBinding.inputLogin.setText(email)
        login.mBinding.forgotButton.performClick()
        // The forgot button finishes login, and MainActivity opens ForgotPasswordActivity.
        back(main, login)
        val forgot = next<ForgotPasswordActivity>(main)
        // An unknown address gets the not-found message, which OK dismisses.
        forgot.mBinding.inputEmail.setText("nobody${System.nanoTime()}@example.com")
        forgot.mBinding.sendCodeButton.performClick()
        waitText(forgot, forgot.getString(R.string.forgot_password_user_not_found))
        tap(forgot, forgot.getString(android.R.string.ok))
        forgot.mBinding.inputEmail.setText(email)
        forgot.mBinding.sendCodeButton.performClick()
        // Once a code is sent, the frame for the code and the new password appears.
        waitFor("code sent") { forgot.mBinding.updatePasswordFrame.isShown }
        // A wrong code gives the invalid-code message and the screen stays open.
        forgot.mBinding.inputCode.setText("000000")
        forgot.mBinding.inputPassword.setText("newpass12")
        forgot.mBinding.updatePasswordButton.performClick()
        waitText(forgot, forgot.getString(R.string.forgot_password_invalid_code_message))
        forgot.mBinding.inputCode.setText(service.lastCode(email))
        forgot.mBinding.updatePasswordButton.performClick()
        // With the right code the screen finishes, and MainActivity opens login with the new
        // password prefilled.
        finished(main, forgot)
        val signin = next<LoginActivity>(main)
        assertEquals("newpass12", signin.mBinding.inputPassword.text.toString())
        finished(main, signin)
        assertAuthorized(main, email)
    }

    @Test
    fun accountScreenAndSessionWakeup() {
        val email = TestHost.signIn()
        // A new MainActivity wakes the session that signIn left.
        val main = start(MainActivity::class.java)
        assertAuthorized(main, null)
        val interest = Util.toPusherInterestId(userId())
        val gem = "own${System.nanoTime()}"
        // A gem written while signed in, checked later to be out of reach once signed out.
        TestHost.write(gem, "mine")
        main.mBinding.drawer.menuAccount.performClick()
        val account = next<AccountActivity>(main)
        // While signed in, the account screen shows the user's email.
        assertEquals(account.getString(R.string.account_info_hint, email), account.mBinding.accountState.text.toString())
        account.mBinding.proceedButton.performClick()
        // Proceed asks for confirmation, and yes signs out.
        tap(account, account.getString(R.string.action_yes))
        back(main, account)
        // Sign-out clears both the identity manager's session and the display name.
        waitFor("signed out") { !IdentityManager.getDefaultIdentityManager().isUserSignedIn && Config.displayName == null }
        assertFalse(main.mController.authorized)
        assertFalse(interest in PushNotifications.getDeviceInterests())
        // backend calls no longer go out as the signed-out user
        assertFalse(runBlocking { GemManager.getGemList()!!.items!!.any { it.id == gem } })

        main.mBinding.drawer.menuAccount.performClick()
        val again = next<AccountActivity>(main)
        // Signed out, the same screen shows the sign-in hint, and proceed opens login.
        assertEquals(again.getString(R.string.account_signin_hint), again.mBinding.accountState.text.toString())
        again.mBinding.proceedButton.performClick()
        back(main, again)
        next<LoginActivity>(main)
    }

    @Test
    fun contactsPermissionPrefillsEmail() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // The account added here is what the prefill later reads.
        shadowOf(AccountManager.get(app)).addAccount(Account("Ann@Example.com", "com.google"))
        val login = start(LoginActivity::class.java)
        login.mBinding.suggestGmail.performClick()
        // Continuing asks for GET_ACCOUNTS. The test grants it and delivers the permission result
        // itself.
        tap(login, login.getString(R.string.action_continue))
        val asked = shadowOf(login).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.GET_ACCOUNTS), asked.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor("prefill") { login.mBinding.inputLogin.text.toString() == "ann@example.com" }
    }

    @Test
    fun signupRefusesBadInput() {
        // Signed in first, so this email already has an account.
        val email = TestHost.signIn()
        val signup = start(SignupActivity::class.java)
        fun signup(login: String, confirm: String, password: String) = TestHost.signUp(signup, login, password, confirm)
        for ((input, message) in listOf(
                Triple("not-an-email", "not-an-email", "secret12") to R.string.invalid_email_message,
                Triple("b@example.com", "c@example.com", "secret12") to R.string.emails_mismatch_message,
                Triple("b@example.com", "B@Example.com", "") to R.string.signup_message_empty_password,
                Triple("b@example.com", "b@example.com", "abc12") to R.string.signup_message_short_password)) {
            signup(input.first, input.second, input.third)
            assertEquals(signup.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // An existing account shows the user-exists message and keeps the screen open.
        signup(email, email, "secret12")
        waitText(signup, signup.getString(R.string.signup_message_user_exists))
        assertFalse(signup.isFinishing)
    }

    @Test
    fun confirmRefusesWrongCodeAndResends() {
        val email = email()
        val signup = TestHost.signUp(start(SignupActivity::class.java), email, "secret12")
        waitFor("sign-up") { signup.isFinishing }
        val confirm = start(ConfirmAccountActivity::class.java, Intent().putExtra("login", email))
        // The manual button reveals the code field.
        confirm.mBinding.manualButton.performClick()
        confirm.mBinding.inputCode.setText("000000")
        confirm.mBinding.primaryButton.performClick()
        waitText(confirm, confirm.getString(R.string.confirm_message_invalid_code))
        tap(confirm, confirm.getString(android.R.string.ok))
        val first = service.lastCode(email)
        // Resend asks for confirmation. After yes a new code is mailed and the manual button shows
        // again.
        confirm.mBinding.resendHint.performClick()
        tap(confirm, confirm.getString(R.string.action_yes))
        waitFor("resent") { confirm.mBinding.manualButton.isShown }
        assertNotEquals(first, service.lastCode(email))
        confirm.mBinding.manualButton.performClick()
        // Opening manual entry hides the resend hint.
        assertFalse(confirm.mBinding.resendHint.isShown)
        confirm.mBinding.inputCode.setText(service.lastCode(email))
        confirm.mBinding.primaryButton.performClick()
        waitFor("confirmed") { confirm.isFinishing }
        // The correct code finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
    }
}
