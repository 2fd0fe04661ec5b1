/*
 * Copies a gem from one identifier to another when a tag is detected. Detections are ignored while
 * an operation is in progress, and a copy onto the same identifier is rejected with a toast. The
 * copy runs inside `asyncOperation`. It reports success only if the coroutine is still active and
 * the view still shows progress.
 */
package com.renrilio.momentopearl.app.controller

import android.widget.Toast

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.GemManager

import kotlinx.coroutines.isActive

class CopyGemController : BaseController<CopyGemController.IView>() {
    interface IView : BaseController.IView {
        fun showProgress()
        fun hideProgress()
        fun isInProgress(): Boolean
    }

    override fun showProgress() {
        mView?.showProgress()
    }

    override fun hideProgress() {
        mView?.hideProgress()
    }

    fun onTagDetected(from: String, to: String) {
        if (mView?.isInProgress() == true) {
            return
        }

        if (from == to) {
            Toast.makeText(App.app(), R.string.copy_gem_duplicate_gem, Toast.LENGTH_SHORT).show()
            return
        }

        asyncOperation {
            val envelope = GemManager.copyGem(from, to)

            // A result that arrives after cancellation, or once the view stopped showing progress,
            // is discarded as null.
            if (isActive && mView?.isInProgress() == true) {
                if (envelope?.isSuccess == true) {
                    Toast.makeText(App.app(), R.string.copy_gem_success, Toast.LENGTH_SHORT).show()
                    mView?.activity?.finishOk()
                }

                envelope
            } else {
                null
            }
        }
    }
}
