/*
 * Drives the capture flow for ExtractImageActivity. It shows a wait dialog while a pick is being
 * prepared. A ready bitmap is saved, or a ready video copied, into a cached temp file, and the
 * matching preview screen is then opened through sarManager. The preview's result decides the
 * outcome: OK finishes the owner with the returned data, and anything else deletes the temp file;
 * the dialog is dismissed in both cases. fileName must be set by newTempFileName before
 * processResult reads it.
 */
package com.renrilio.momentopearl.ui.add

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Toast

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.util.ImagePicker
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.saveBitmap
import com.renrilio.momentopearl.util.showWaitDialog

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtractImagePicker(private val owner: ExtractImageActivity) : ImagePicker() {

    override val activity get() = owner

    /**
     * Non-null only between onPrepareStarted and hideProgress.
     */
    private var dialog: Dialog? = null

    override fun onPrepareStarted() {
        dialog = owner.showWaitDialog()
    }

    private fun hideProgress() {
        dialog?.cancel()
        dialog = null
    }

    /**
     * Assigned only in newTempFileName, which onImageReady and onVideoReady call before any
     * preview result can arrive.
     */
    private lateinit var fileName: String

    private fun newTempFileName() {
        // Reads owner.mIsVideo, so callers set that flag first to get a matching file name.
        val type = if (owner.mIsVideo) RecordType.VIDEO else RecordType.IMAGE
        fileName = Util.newFileName(type)
    }

    private fun processResult(resultCode: Int, data: Intent?) {
        // On any result other than OK, such as a cancel, the cached file is removed because
        // nothing will use it.
        if (resultCode == Activity.RESULT_OK) {
            owner.finishWith(data!!)
        } else {
            Util.deleteRecordFile(fileName)
        }
        hideProgress()
    }

    override suspend fun onImageReady(bitmap: Bitmap) {
        owner.mIsVideo = false

        newTempFileName()
        saveBitmap(Util.cachedFile(fileName), bitmap, fileName)

        owner.sarManager.start(PreviewPhotoActivity::class.java, mapOf("file" to fileName)) { code, data ->
            processResult(code, data)
        }
    }

    override fun onVideoReady(file: File, fromCamera: Boolean) {
        owner.mIsVideo = true

        newTempFileName()
        val targetFile = Util.cachedFile(fileName)

        // The copy runs on the IO dispatcher inside the owner's coroutine scope. The delete and
        // the preview launch then continue in the owner's context.
        owner.launch {
            try {
                withContext(Dispatchers.IO) {
                    file.copyTo(targetFile, true)
                }
                // Only camera recordings are deleted after copying; a file picked from the gallery
                // is left in place.
                if (fromCamera) {
                    file.delete()
                }

                owner.sarManager.start(PreviewVideoActivity::class.java, mapOf("file" to fileName)) { code, data ->
                    processResult(code, data)
                }
            } catch (e: Exception) {
                targetFile.delete()
                Toast.makeText(owner, R.string.record_photo_video_record_failed, Toast.LENGTH_SHORT).show()
                hideProgress()
            }
        }
    }

    /**
     * Dismisses any wait dialog before showing the generic pick-failure toast.
     */
    override fun onFailure() {
        hideProgress()
        Toast.makeText(owner, R.string.record_photo_pick_failed, Toast.LENGTH_SHORT).show()
    }
}
