/*
 * Shared steps for Robolectric tests that drive the app's screens against a local service. Most
 * helpers poll through waitFor, which runs the main looper until a condition holds, because app
 * work finishes on background threads and posts back there. next, back and finished play the part
 * of the system between a parent screen and a child it started for a result. signIn, logIn and
 * signOut build and end sessions through the real screens, and scan and tag feed NFC tags.
 * ShownSurfaceView gives SurfaceViews a usable surface.
 */
package com.renrilio.momentopearl

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.localservice.LocalService
import com.renrilio.momentopearl.ui.ConfirmAccountActivity
import com.renrilio.momentopearl.ui.LoginActivity
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.setPrepop
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder

/**
 * One local service per JVM, started before the first App is created, so every AWS client the
 * app builds points at it (see LocalService); and the steps the tests share.
 */
object TestHost {
    /**
     * Lazy, so the first access starts it. Tests touch it before creating any activity.
     */
    val service: LocalService by lazy { LocalService.start(File("local-service")) }

    /** Runs the main looper's tasks due within ms (0: those due now). */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until cond holds (background work posts its results there). */
    fun waitFor(what: String, cond: () -> Boolean) {
        // Gives up after 60 s with a JUnit failure.
        val end = System.currentTimeMillis() + 60000
        while (!cond()) {
            idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The pause lets background threads make progress between looper runs.
            Thread.sleep(10)
        }
    }

    /** The texts of the views shown (hidden ones left out). */
    fun texts(v: View?): String = when {
        v == null || v.visibility != View.VISIBLE -> ""
        // Each text ends with "|", so adjacent labels stay apart, as in "Yes|No|". A hidden group
        // leaves out its whole subtree.
        v is TextView -> v.text.toString() + "|"
        v is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** Waits until the activity's window (or its latest dialog) shows the text. */
    fun waitText(a: Activity, text: String) = waitFor("'$text' shown") {
        // Also looks into the latest AlertDialog, whose window is not part of the activity's.
        texts(a.window.decorView).contains(text) ||
            (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { texts(it.window?.decorView) }?.contains(text) == true
    }

    fun <T : Activity> start(c: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get()

    /** The main screen of a signed-in user, once its session has woken up. */
    fun main(intent: Intent = Intent()): MainActivity = start(MainActivity::class.java, intent)
        .also { main -> waitFor("session") { main.mController.authorized } }

    /** The next screen the activity started (not for a result), once it has been started. */
    fun nextStarted(a: Activity): Intent {
        var next: Intent? = null
        // Reading nextStartedActivity takes the intent off the shadow's queue, so each call sees a
        // newer one.
        waitFor("a screen started by ${a.javaClass.simpleName}") { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The playback screen the activity started. */
    fun playback(main: Activity): PlaybackActivity = start(PlaybackActivity::class.java, nextStarted(main))

    /** Creates the screen the parent started for a result last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(parent: Activity): T = shadowOf(parent).nextStartedActivityForResult.intent.let {
        // The class comes from the intent's component, so the caller only names the expected type.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().get()
    }

    /** Hands a finished screen's result back to the activity that started it. */
    fun back(parent: Activity, child: Activity) {
        // Passes the original request intent along with the child's result code and data.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /** Waits until the child screen has finished, then hands its result back. */
    fun finished(parent: Activity, child: Activity) {
        waitFor("${child.javaClass.simpleName} finished") { child.isFinishing }
        back(parent, child)
    }

    /** The shown view that carries the text, once shown. */
    fun find(a: Activity, text: String): View {
        // Searches depth first for an exact text match among views actually shown.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        lateinit var v: View
        waitFor("'$text' shown") { find(a.window.decorView)?.also { v = it } != null }
        return v
    }

    /** Clicks the shown view (a button, or a row of the app's bottom dialogs) that carries the text. */
    fun tap(a: Activity, text: String) {
        var v = find(a, text)
        // Walks up from a label to the nearest ancestor with a click listener, so tapping a row's
        // text clicks the row.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Signs up, confirms with the mailed code and signs in, through the app's own screens. */
    fun signIn(email: String = "u${System.nanoTime()}@example.com", password: String = "secret12"): String {
        // The default email differs on every call through nanoTime, so each call creates a new
        // account.
        service
        // the phone has NFC: set before the first screen looks up the adapter (NfcManager keeps it), so scan() works
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val signup = signUp(start(SignupActivity::class.java), email, password)
        waitFor("sign-up") { signup.isFinishing }
        // The login and the code from the service go in as extras, so nothing has to be typed.
        val confirm = start(ConfirmAccountActivity::class.java,
            Intent().putExtra("login", email).putExtra("confirmation code", service.lastCode(email)))
        waitFor("confirmation") { confirm.isFinishing }
        return logIn(email, password)
    }

    /** A signed-in user whose email the backend knows, as after signing in from the main screen. */
    fun linkedUser(): String {
        val email = signIn()
        var linked = false
        // The callback flips linked, and waitFor polls it.
        GemManager.linkEmail { linked = true }
        waitFor("email linked") { linked }
        return email
    }

    /** Signs the current user out and a known user in. */
    fun switchTo(email: String) {
        signOut()
        logIn(email)
    }

    /** Writes text records to the gem through the backend, each accepted. */
    fun write(gem: String, vararg texts: String) = gem.also {
        // Each write must succeed. The gem id is returned for chaining.
        runBlocking { texts.forEach { assertTrue(GemManager.writeGemText(gem, it, null)!!.isSuccess) } }
    }

    /** Signs a known user in through the login screen. */
    fun logIn(email: String, password: String = "secret12"): String {
        // The prefill lets the login screen sign in without typing. It must finish with
        // RESULT_LOGGED_IN.
        val login = start(LoginActivity::class.java, Intent().setPrepop(SignupActivity.Prepop(email, password)))
        waitFor("sign-in") { login.isFinishing }
        assertEquals(AuthHelper.RESULT_LOGGED_IN, shadowOf(login).resultCode)
        return email
    }

    /** A tag touched while the activity reads tags (reader mode): NDEF tech whose message holds the gem's URI. */
    fun scan(a: Activity, gemId: String) =
        shadowOf(NfcAdapter.getDefaultAdapter(a)).dispatchTagDiscovered(tag(a.getString(R.string.nfc_message_1) + gemId))

    /** A tag holding one URI record, read through its (stand-in) tag service. */
    fun tag(uri: String): Tag {
        val message = NdefMessage(NdefRecord.createUri(uri))
        // The proxy answers tag service calls by method name. connect returns 0, the presence and
        // NDEF checks return true, ndefRead returns the message, and anything else gets null.
        val tagService = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, m, _ ->
            when (m.name) { "connect" -> 0; "isNdef", "isPresent", "isTagUpToDate" -> true; "ndefRead" -> message; else -> null }
        } as INfcTag
        // The message also goes into the extras under "ndefmsg", one bundle for the single NDEF
        // tech.
        val extras = Bundle().apply { putParcelable("ndefmsg", message) }
        val tag = Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 1, 0, tagService)
        tag.setConnectedTechnology(TagTechnology.NDEF) // Robolectric's Ndef.connect() only flags itself connected
        return tag
    }

    /** Fills the sign-up screen and continues, agreeing to the terms when they are asked for. */
    fun signUp(signup: SignupActivity, email: String, password: String, confirm: String = email) = signup.apply {
        // Sets the three fields and continues. A terms dialog, if one is showing, is accepted with
        // its positive button.
        mBinding.inputLogin.setText(email)
        mBinding.inputLoginConfirm.setText(confirm)
        mBinding.inputPassword.setText(password)
        mBinding.continueButton.performClick()
        (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
    }

    fun signOut() {
        var out = false
        // logout reports through the callback, which waitFor polls.
        AuthHelper.logout { out = true }
        waitFor("sign-out") { out }
    }
}

/** On a phone a SurfaceView's holder has its Surface, created once shown, and tells its callbacks so; the host's holder has none. */
@Implements(SurfaceView::class)
class ShownSurfaceView : ShadowSurfaceView() {
    /**
     * One holder per shadowed view, with its Surface made from a SurfaceTexture.
     */
    private val mHolder = object : FakeSurfaceHolder() {
        private val mSurface = Surface(SurfaceTexture(0))
        override fun getSurface() = mSurface
        override fun addCallback(callback: SurfaceHolder.Callback) {
            super.addCallback(callback)
            // Posted to the main looper, so surfaceCreated runs on the next idle, after
            // addCallback has returned.
            Handler(Looper.getMainLooper()).post { callback.surfaceCreated(this) }
        }
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = mHolder
}
