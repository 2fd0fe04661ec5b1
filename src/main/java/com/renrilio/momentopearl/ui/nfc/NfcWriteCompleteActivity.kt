/*
 * Completion screen that can also check a scanned tag. When confirmation is on, each detected tag
 * id is looked up in GemManager behind a wait dialog. A found record opens PlaybackActivity and
 * the screen closes; otherwise a failure message is shown. The flag comes from a launch extra that
 * start() sets and also shows or hides the phone view.
 */
package com.renrilio.momentopearl.ui.nfc

import android.content.Intent
import android.os.Bundle
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.databinding.ActivityNfcWriteCompleteBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.safeDismiss
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showIf
import com.renrilio.momentopearl.util.showWaitDialog
import kotlinx.coroutines.launch

class NfcWriteCompleteActivity: BaseActivity<ActivityNfcWriteCompleteBinding>()
{
    /**
     * Copied from the intent in onCreate; while false, detected tags are ignored entirely.
     */
    private var mShowConfirmation = false

    override fun inflate() = ActivityNfcWriteCompleteBinding.inflate(layoutInflater).run { Pair(this, root) }

    override fun onTagDetected(tagId: String)
    {
        if (mShowConfirmation) launch {
            // Set by the dialog's cancel callback, so a lookup that finishes after the user
            // cancels is dropped instead of opening playback.
            var aborted = false
            if (isFinishing) return@launch
            val dialog = showWaitDialog(onCancel = { aborted = true })
            val result = GemManager.getGemLatestRecord(tagId)
            // The dialog is dismissed whatever the lookup returned, before the outcome is checked.
            dialog.safeDismiss()
            if (!(aborted || isFinishing)) {
                val record = result?.record ?: run {
                    // A null result and a result with no record both end here; the result's own
                    // error message takes priority over the generic empty-scan text.
                    showFailure(result?.errorMessage ?: getString(R.string.nfc_write_complete_scan_empty))
                    return@launch
                }
                PlaybackActivity.start(this@NfcWriteCompleteActivity, listOf(record))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Defaults to true, so an intent built without start() still enables confirmation.
        val showConfirmation = intent.getBooleanExtra(ARG_SHOW_CONFIRMATION, true)
        mBinding.phone.showIf(showConfirmation)

        mShowConfirmation = showConfirmation
    }

    companion object
    {
        private const val ARG_SHOW_CONFIRMATION = "show confirmation"

        fun start(activity: BaseActivity<*>, showConfirmation: Boolean)
        {
            activity.startActivity(
                Intent(activity, NfcWriteCompleteActivity::class.java).apply {
                    putExtra(ARG_SHOW_CONFIRMATION, showConfirmation)
                }
            )
        }
    }
}
