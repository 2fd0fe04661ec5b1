/*
 * Shows a hint naming a gem and, whenever the base activity reports a tag, passes that tag id
 * together with the gem id from the launch intent to CopyGemController. The controller is attached
 * only after the gem id and hint are set up, and detached in onDestroy. ControllerLink gives the
 * controller a wait dialog for progress, and a non-null dialog is its in-progress flag.
 */
package com.renrilio.momentopearl.ui.nfc

import android.app.Dialog
import android.os.Bundle
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.CopyGemController
import com.renrilio.momentopearl.databinding.ActivityCopyGemBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.safeDismiss
import com.renrilio.momentopearl.util.show
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showWaitDialog

class NfcCopyGemActivity : BaseActivity<ActivityCopyGemBinding>()
{
    private lateinit var mGemId: String
    private val mController = CopyGemController()
    private val mControllerLink = ControllerLink(this)

    override fun inflate() = ActivityCopyGemBinding.inflate(layoutInflater).run { Pair(this, root) }

    /**
     * The gem id stays fixed for the life of the activity, so every detected tag is paired with
     * the same gem.
     */
    override fun onTagDetected(tagId: String) = mController.onTagDetected(mGemId, tagId)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // With no id there is nothing to hand the controller, so the activity shows a failure and
        // closes; the return skips the hint and the attach call.
        mGemId = intent.getStringExtra("tag ID") ?: run {
            showFailure(); finish(); return
        }
        // A launch without a "name" extra shows the raw gem id in the hint instead.
        val name = intent.getStringExtra("name") ?: mGemId
        mBinding.hint.text = getString(R.string.copy_gem_hint, name)

        // Debug button that simulates detecting a tag
        if (resources.getBoolean(R.bool.nfc_emulate_write))
            mBinding.debugWrite.let {
                it.show()
                it.onClick {
                    // Sends a fixed id through the same path as a real detection, so the
                    // controller cannot tell it from a scanned tag.
                    onTagDetected("G~iTw~_cxE")
                }
            }

        mController.attach(mControllerLink)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        mController.detach()
    }
}

// Shows a wait dialog while a copy runs; its presence marks the copy as in progress
private class ControllerLink(override val activity: NfcCopyGemActivity) : CopyGemController.IView
{
    private var mDialog: Dialog? = null

    override fun showProgress() { mDialog = activity.showWaitDialog() }

    // Clearing the reference makes isInProgress false again straight after the dialog is
    // dismissed.
    override fun hideProgress() { mDialog.safeDismiss(); mDialog = null }

    override fun isInProgress() = mDialog != null
}
