/*
 * Shows a photo file for review before it is saved as a record, with a name field inherited from
 * the base add-record screen. onCreate reads the file name from the intent and loads the bitmap in
 * a coroutine behind a wait dialog. Exit paths treat the file differently: the result intent is
 * tagged as an image, while a canceled upload deletes the file.
 */
package com.renrilio.momentopearl.ui.add

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityPreviewPhotoBinding
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.showWaitDialog
import kotlinx.coroutines.launch

class PreviewPhotoActivity : BaseAddRecordActivity<ActivityPreviewPhotoBinding>() {

    override val mInputFrame: IncludeQueryTextBinding
        get() {
            return mBinding.textQuery
        }

    override val mDefaultNameRes = R.string.record_photo_default_photo_name

    override fun inflate(): Pair<ActivityPreviewPhotoBinding, LinearLayout>
    {
        return ActivityPreviewPhotoBinding.inflate(layoutInflater).let {
            it to it.root
        }
    }

    override fun finalizeResult(result: Intent)
    {
        result.putExtra("type", RecordType.IMAGE)
    }

    override fun setupInputForm()
    {
        super.setupInputForm()
        mInputFrame.hintMessage.setText(R.string.record_photo_name_photo_hint)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The "file" extra must be a String; if it is missing or another type, the activity
        // finishes and returns at once.
        mFileName = intent.extras?.get("file") as? String ?: let {
            finish()
            return
        }

        super.onCreate(savedInstanceState)
        val progressDialog = showWaitDialog()

        launch {
            // When loading yields null, the dialog is dismissed before finishing so it does not
            // outlive the screen.
            val bitmap = Util.loadBitmap(mFileName!!) ?: let {
                progressDialog.dismiss()
                finish()
                return@launch
            }
            mBinding.preview.setImageBitmap(bitmap)
            progressDialog.dismiss()
        }
    }

    override fun onUploadCanceled() {
        // The record file for mFileName is removed on cancel, so an unsaved photo is not left
        // behind.
        Util.deleteRecordFile(mFileName)
    }
}
