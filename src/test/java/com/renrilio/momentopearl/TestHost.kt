package com.renrilio.momentopearl

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilio.momentopearl.localservice.LocalService
import com.renrilio.momentopearl.ui.ConfirmAccountActivity
import com.renrilio.momentopearl.ui.LoginActivity
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.setPrepop
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * One local service per JVM, started before the first App is created, so every AWS client the
 * app builds points at it (see LocalService); and the steps the tests share.
 */
object TestHost {
    val service: LocalService by lazy { LocalService.start(File("local-service")) }

    /** Runs the main looper until cond holds (background work posts its results there). */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun texts(v: View?): String = when (v) {
        is TextView -> v.text.toString() + "|"
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** Waits until the activity's window (or its latest dialog) shows the text. */
    fun waitText(a: Activity, text: String) = waitFor("'$text' shown") {
        texts(a.window.decorView).contains(text) ||
            (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { texts(it.window?.decorView) }?.contains(text) == true
    }

    fun <T : Activity> start(c: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get()

    /** Signs up, confirms with the mailed code and signs in, through the app's own screens. */
    fun signIn(email: String = "u${System.nanoTime()}@example.com", password: String = "secret12"): String {
        service
        val signup = start(SignupActivity::class.java)
        signup.mBinding.inputLogin.setText(email)
        signup.mBinding.inputLoginConfirm.setText(email)
        signup.mBinding.inputPassword.setText(password)
        signup.mBinding.continueButton.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("sign-up") { signup.isFinishing }
        val confirm = start(ConfirmAccountActivity::class.java,
            Intent().putExtra("login", email).putExtra("confirmation code", service.lastCode(email)))
        waitFor("confirmation") { confirm.isFinishing }
        val login = start(LoginActivity::class.java, Intent().setPrepop(SignupActivity.Prepop(email, password)))
        waitFor("sign-in") { login.isFinishing }
        assertEquals(AuthHelper.RESULT_LOGGED_IN, shadowOf(login).resultCode)
        return email
    }

    fun signOut() {
        var out = false
        AuthHelper.logout { out = true }
        waitFor("sign-out") { out }
    }
}
