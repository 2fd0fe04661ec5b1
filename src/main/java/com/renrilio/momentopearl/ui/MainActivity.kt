/*
 * The main screen wires its drawer entries, four creation buttons and bottom bar to a
 * MainController, which it attaches in onCreate and detaches in onDestroy. Actions that need a
 * signed-in user go through checkAuthorized, which runs them only when the controller reports
 * authorization and otherwise calls signin without running the action. Incoming intents and
 * detected tags are passed to the controller's detect methods. The controller reports progress
 * back through MainControllerLink, which keeps at most one wait dialog open. A back-press
 * interceptor closes the drawer while it is open.
 */
package com.renrilio.momentopearl.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.controller.MainController
import com.renrilio.momentopearl.databinding.ActivityMainBinding
import com.renrilio.momentopearl.ui.base.BackPressInterceptor
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.gemlist.GemListActivity
import com.renrilio.momentopearl.ui.gemlist.PublicGemListActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf
import com.renrilio.momentopearl.util.safeDismiss
import com.renrilio.momentopearl.util.showWaitDialog

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private val mMainControllerLink = MainControllerLink(this)
    val mController = MainController()

    /**
     * The callback is not kept for later, so after signing in the user has to tap the action
     * again.
     */
    private fun checkAuthorized(callback: () -> Unit) {
        if (mController.authorized)
            callback()
        else
            mController.signin()
    }

    override fun inflate(): Pair<ActivityMainBinding, DrawerLayout> {
        val binding = ActivityMainBinding.inflate(layoutInflater)
        return binding to binding.root
    }

    //##############################
    // # Menu
    //##############################

    private fun setupDrawer() =
        mBinding.apply {
            ActionBarDrawerToggle(this@MainActivity, drawerFrame, mToolbar, 0, 0)
                .let { toggle ->
                    toggle.isDrawerIndicatorEnabled = true
                    drawerFrame.addDrawerListener(toggle)
                    // syncState makes the toggle's indicator match whether the drawer is open; it
                    // runs through Util.runUiLater instead of directly.
                    Util.runUiLater { toggle.syncState() }
                }

            drawer.apply {
                menuSupport.apply {
                    // Each optional entry is shown and given a click handler only when its boolean
                    // resource is true, so a hidden entry never gets a listener.
                    val enabled = resources.getBoolean(R.bool.enable_drawer_support)
                    showIf(enabled)
                    if (enabled)
                        onClick {
                            closeDrawer()
                            startActivity(Intent(this@MainActivity, SupportActivity::class.java))
                        }
                }

                menuContact.apply {
                    val enabled = resources.getBoolean(R.bool.enable_drawer_contacts)
                    showIf(enabled)
                    if (enabled)
                        onClick {
                            closeDrawer()
                            startActivity(Intent(this@MainActivity, ContactActivity::class.java))
                        }
                }

                // The account entry has no resource flag and is always clickable.
                menuAccount.onClick {
                    closeDrawer()
                    mController.showAccount()
                }

                menuAbout.apply {
                    val enabled = resources.getBoolean(R.bool.enable_drawer_about)
                    showIf(enabled)
                    if (enabled)
                        onClick {
                            closeDrawer()
                            startActivity(Intent(this@MainActivity, AboutActivity::class.java))
                        }
                }
            }

            // The interceptor registered here is removed again in onDestroy.
            addBackPressInterceptor(backPressInterceptor)
        }

    /**
     * Returns whether the drawer panel was open before the call and closes the drawers only in
     * that case. This Boolean becomes the back-press interceptor's result.
     */
    private fun closeDrawer(): Boolean =
        mBinding.drawerFrame
            .let { drawer ->
                drawer.isDrawerOpen(mBinding.drawer.root)
                    .also { open ->
                        if (open) drawer.closeDrawers()
                    }
            }

    /**
     * Properties are initialized when the object is constructed, which happens before onCreate, so
     * this is already set when setupDrawer registers it.
     */
    private val backPressInterceptor = BackPressInterceptor {
        closeDrawer()
    }

    private fun setupDiamonds() =
        mBinding.apply {
            diamondText.onClick {
                // Each creation button runs its controller action only for an authorized user.
                checkAuthorized { mController.makeText(false) }
            }
            diamondUrl.onClick {
                checkAuthorized { mController.makeUrl() }
            }
            diamondRecord.onClick {
                checkAuthorized { mController.makeAudio() }
            }
            diamondImage.onClick {
                checkAuthorized {
                    mController.makePhoto()
                }
            }
        }

    private fun setupBottomMenu() =
        mBinding.apply {
            bottomGems.onClick {
                checkAuthorized { startActivity(Intent(this@MainActivity, GemListActivity::class.java)) }
            }

            buttonPublicGems.onClick {
                checkAuthorized { startActivity(Intent(this@MainActivity, PublicGemListActivity::class.java)) }
            }

            // The shop button does not go through checkAuthorized. When the flag is false the
            // button is hidden and gets no handler.
            if (resources.getBoolean(R.bool.enable_main_shop)) {
                bottomShop.onClick {
                    Util.openUrl(this@MainActivity, getString(R.string.url_shop))
                }
            } else {
                bottomShop.hide()
            }
        }

    //##############################
    // # Activity lifecircle
    //##############################

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDrawer()
        setupDiamonds()
        setupBottomMenu()

        setTitle(R.string.main_title)
        // The controller is attached only after every listener above has been set up.
        mController.attach(mMainControllerLink)

        // debug tools, when available
        App.debug()?.insertDrawer(this) { tag, value ->
            if (tag == "EMULATE NFC") {
                // Only the "EMULATE NFC" debug tag is handled. Its value is wrapped under the same
                // "tag ID" extra that onTagDetected uses, so detectTagId treats both sources the
                // same way.
                Intent()
                    .putExtra(
                        "tag ID",
                        value
                    )
                    .let(mController::detectTagId)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every new intent is passed to all five detect methods in this fixed order.
        mController.detectShareIntent(intent)
        mController.detectTagId(intent)
        mController.detectConfirmationCode(intent)
        mController.detectPasswordResetCode(intent)
        mController.detectPush(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is detached after super.onDestroy and before the interceptor is removed.
        mController.detach()
        removeBackPressInterceptor(backPressInterceptor)
    }

    override fun onTagDetected(tagId: String) {
        // Wraps the scanned tag ID in an empty Intent, so detectTagId receives the same shape it
        // gets from onNewIntent.
        Intent()
            .putExtra(
                "tag ID",
                tagId
            )
            .let(mController::detectTagId)
    }
}

// Shows a wait dialog with the controller's message; its presence marks the screen as busy
private class MainControllerLink(override val activity: MainActivity) : MainController.IView {
    /**
     * A non-null value means a wait dialog is currently shown.
     */
    private var mDialog: Dialog? = null

    override fun showProgress(@StringRes messageRes: Int) {
        // Any earlier dialog is dismissed first, so two showProgress calls in a row replace the
        // dialog rather than stacking a second one.
        mDialog.safeDismiss()
        mDialog = activity.showWaitDialog(messageRes)
    }

    /**
     * Resetting the field to null is what makes isInProgress return false afterwards.
     */
    override fun hideProgress() { mDialog.safeDismiss(); mDialog = null }

    override fun isInProgress() = mDialog != null
}
