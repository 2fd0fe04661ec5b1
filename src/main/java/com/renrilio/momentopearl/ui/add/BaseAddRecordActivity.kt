/*
 * Collects a name for a new record, uploads the file named by mFileName through
 * S3TransferController, and finishes with the name, file and chosen tag id as the result. onCreate
 * calls startUi, which attaches the transfer controller and then builds the form. Pressing Save or
 * picking a shared gem triggers the upload. A successful upload sets mUploadComplete and returns
 * the result extras. Destroying the activity before that point calls onUploadCanceled instead.
 */
package com.renrilio.momentopearl.ui.add

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.S3TransferController
import com.renrilio.momentopearl.app.controller.SharedGemListController
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import kotlinx.coroutines.launch

abstract class BaseAddRecordActivity<B : Any> : BaseActivity<B>() {

    private val mTransferController = S3TransferController()

    @Suppress("LeakingThis")
    private val mTransferControllerLink = object : S3TransferController.IView {
        override val activity: BaseAddRecordActivity<B> get() = this@BaseAddRecordActivity

        // On failure only the failure state is shown, so the activity stays open and
        // mUploadComplete stays false.
        override fun onTransferComplete(success: Boolean) {
            if (success) {
                mTransferController.hideProgress()
                onUploadCompleted()
            } else {
                mTransferController.showFailure()
            }
        }
    }

    private val mSharedGemListController = SharedGemListController()

    @Suppress("LeakingThis")
    private val mSharedGemListControllerLink = object : SharedGemListController.IView {
        override val activity: BaseAddRecordActivity<B> get() = this@BaseAddRecordActivity
    }

    /**
     * The string used as the record name when the input is left empty.
     */
    @get:StringRes
    protected abstract val mDefaultNameRes: Int

    /**
     * @return [IncludeQueryTextBinding] holding the name input and the primary and secondary buttons
     */
    protected abstract val mInputFrame: IncludeQueryTextBinding

    /**
     * Subclasses must set this before Save is pressed, because startUpload dereferences it with !!
     * inside the coroutine.
     */
    protected var mFileName: String? = null

    private var mName: String? = null
    private var mTagId: String? = null

    /**
     * Progress is shown before the coroutine starts. onUploadStarted is awaited before the upload
     * begins, which gives subclasses a suspendable step for preparing the file.
     */
    protected open fun startUpload() {
        mTransferController.showProgress()
        launch {
            onUploadStarted()
            mTransferController.upload(mFileName!!)
        }
    }

    protected open suspend fun onUploadStarted() {}

    /**
     * Only a successful upload sets this flag, and onDestroy reads it.
     */
    private var mUploadComplete = false
    private fun onUploadCompleted() {
        mUploadComplete = true
        // The base extras are written first, so finalizeResult can add more or overwrite them.
        finishOk {
            it.putExtra("text", mName)
                    .putExtra("file", mFileName)
                    .putExtra("tag ID", mTagId)
            finalizeResult(it)
        }
    }

    @CallSuper
    protected open fun setupInputForm() {
        val inputFrame = mInputFrame

        inputFrame.input.apply {
            setSingleLine()
            // The Done key acts as Save only while the primary button is visible; returning false
            // leaves default editor handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE &&
                        inputFrame.primaryButton.visibility == View.VISIBLE) {
                    inputFrame.primaryButton.performClick()
                    true
                } else false
            }
        }

        inputFrame.primaryButton.apply {
            setText(R.string.action_save)
            onClick {
                Util.hideKeyboard(inputFrame.input)
                val text = inputFrame.input.text.toString()
                // isEmpty, not isBlank, decides the fallback: "" becomes the default name, but "
                // " is kept as typed.
                mName = if (text.isEmpty()) getString(mDefaultNameRes) else text
                startUpload()
            }
        }

        inputFrame.secondaryButton.apply {
            onClick {
                Util.hideKeyboard(inputFrame.input)
                // The selected gem's id is stored before the save click, so it reaches the result
                // extras.
                mSharedGemListController.selectSharedGem {
                    mTagId = it.id
                    inputFrame.primaryButton.performClick()
                }
            }
        }

        mSharedGemListController.attach(mSharedGemListControllerLink)
    }


    @CallSuper
    protected open fun startUi() {
        mTransferController.attach(mTransferControllerLink)

        setupInputForm()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startUi()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        mTransferController.detach()
        mSharedGemListController.detach()
        // Any destruction without a successful upload triggers this, including after a failure or
        // when a configuration change recreates the activity.
        if (!mUploadComplete) {
            onUploadCanceled()
        }
    }

    protected open fun onUploadCanceled() {
    }

    @CallSuper
    protected open fun finalizeResult(result: Intent) {
    }
}
