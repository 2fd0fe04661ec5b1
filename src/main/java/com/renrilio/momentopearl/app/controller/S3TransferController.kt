/*
 * Wraps one S3Helper upload for a view. upload starts it and keeps the returned monitor, the
 * callback moves the dialog's bar and drops the monitor when done, and detaching cancels a
 * transfer still running. showProgress replaces any open dialog with a horizontal bar out of 100,
 * and showFailure closes it before the base class reports the failure.
 */
package com.renrilio.momentopearl.app.controller

import android.app.ProgressDialog
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.util.helper.S3Helper
import java.io.FileNotFoundException

/**
 * Uploads one record file through S3Helper, shows the percent done in a progress dialog and tells
 * the view whether the file reached the store.
 */
class S3TransferController : BaseController<S3TransferController.IView>() {

    interface IView : BaseController.IView {
        fun onTransferComplete(success: Boolean)
    }

    private var mDialog: ProgressDialog? = null
    private var mMonitor: S3Helper.Monitor? = null

    private val mCallback = object : S3Helper.TransferCallback {
        override fun onProgress(percent: Int) {
            // Percent maps one to one onto the bar, whose max is 100; with no dialog open it is
            // ignored.
            mDialog?.progress = percent
        }

        override fun onComplete(success: Boolean) {
            mMonitor = null
            mView?.onTransferComplete(success)
        }
    }

    fun upload(fileName: String) {
        try {
            mMonitor = S3Helper.upload(fileName, mCallback)
        } catch (e: FileNotFoundException) {
            // A missing file is reported at once as a failed transfer, and no monitor is kept.
            mView?.onTransferComplete(false)
        }
    }

    override fun showProgress() {
        // Closing first keeps at most one dialog open.
        hideProgress()
        val activity = mView?.activity ?: return
        @Suppress("DEPRECATION")
        mDialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setMessage(activity.getString(R.string.wait_dialog_message))
            setCancelable(false)
            max = 100
            show()
        }
    }

    override fun hideProgress() {
        mDialog?.dismiss()
        mDialog = null
    }

    override fun showFailure(text: String?) {
        hideProgress()
        super.showFailure(text)
    }

    override fun onDetach(view: IView, isDestroying: Boolean) {
        // A transfer still running when the screen goes is dropped, so nothing stays pending.
        mMonitor?.cancel()
        mMonitor = null
        super.onDetach(view, isDestroying)
    }
}
