/*
 * Base for controllers that hold at most one attached view and run asynchronous work through that
 * view's activity. `attach` first detaches a different view without destroying, then calls
 * `onAttach`. `detach` calls `onDetach` and clears the reference. `asyncOperation` shows progress,
 * runs the operation in the activity's coroutine scope, hides progress, and reports a failure when
 * the envelope is null or unsuccessful.
 */
package com.renrilio.momentopearl.app.controller

import com.renrilio.momentopearl.data.model.raw.ResponseEnvelope
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.showFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseController<V : BaseController.IView> {

    interface IView {

        val activity: BaseActivity<*>

    }


    private var attachedView: V? = null

    protected val mView: V?
        get() = attachedView

    private val isAttached: Boolean
        get() = mView != null


    fun attach(view: V) {
        // Attaching the same view again skips the detach, but `onAttach` still runs again.
        if (isAttached && mView != view) {
            // Passing false signals a swap rather than a teardown, so subclasses can keep their
            // resources, for example an unreleased player.
            detach(false)
        }

        this.attachedView = view

        onAttach(view)
    }

    protected open fun onAttach(view: V) {

    }

    fun detach(isDestroying: Boolean = true) {
        mView?.let {
            onDetach(it, isDestroying)
            this.attachedView = null
        }
    }

    protected open fun onDetach(view: V, isDestroying: Boolean) {
        hideProgress()
    }


    open fun showProgress() {

    }

    open fun hideProgress() {

    }

    open fun showFailure(text: String? = null) {
        mView?.activity.get()?.showFailure(text)
    }

    protected fun asyncOperation(operation: suspend CoroutineScope.() -> ResponseEnvelope<*>?) {
        showProgress()

        // When no view is attached, the operation never starts, although `showProgress` has
        // already run.
        mView?.activity?.launch {
            val envelope = operation()
            hideProgress()
            if (envelope == null || !envelope.isSuccess) {
                // A null envelope gives null text, which leaves the message choice to the failure
                // display.
                showFailure(envelope?.statusMessage)
            }
        }

    }

}
