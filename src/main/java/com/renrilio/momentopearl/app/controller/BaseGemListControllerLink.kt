/*
 * Shows progress and failure for a controller's view. The wait dialog appears only if the work
 * lasts more than 300 ms. After 20 seconds the work is treated as failed, and the activity
 * finishes when the user acknowledges the failure. Both delayed runnables are kept as fields so
 * that every show or hide call can cancel the pending ones.
 */
package com.renrilio.momentopearl.app.controller

import android.app.AlertDialog
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.showFailure
import com.renrilio.momentopearl.util.showWaitDialog

abstract class BaseGemListControllerLink : BaseController.IView {


    abstract override val activity: BaseActivity<*>


    private var mWaitDialog: AlertDialog? = null

    private val mShowProgressProc = Runnable {
        // Skips showing the dialog when the activity is already closing.
        if (!activity.isFinishing) {
            mWaitDialog = activity.showWaitDialog()
        }
    }
    private val mAwaitTimeoutProc = Runnable {
        hideProgressOnly()
        showFailure(onOk = activity::finish)
    }


    // The wait dialog appears only after a short delay; the operation is abandoned after a timeout
    fun showProgress() {
        // Cancelling first makes a repeated call restart both timers instead of stacking a second
        // pair.
        Util.cancelUiTask(mShowProgressProc)
        Util.cancelUiTask(mAwaitTimeoutProc)
        Util.runUiLater(300, mShowProgressProc)
        Util.runUiLater(20000, mAwaitTimeoutProc)
    }

    private fun hideProgressOnly() {
        Util.cancelUiTask(mShowProgressProc)
        Util.cancelUiTask(mAwaitTimeoutProc)

        mWaitDialog?.cancel()
        mWaitDialog = null
    }

    fun hideProgress() {
        hideProgressOnly()
    }

    fun showFailure(text: String? = null, onOk: (() -> Unit)? = null) {
        hideProgressOnly()
        activity.showFailure(text, onOk)
    }

}
