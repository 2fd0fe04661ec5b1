/*
 * Gets an image or video from the gallery, the camera or a recording screen and passes the result
 * to the subclass callbacks. Each public entry method starts an activity through the host
 * activity. On RESULT_OK it hands the result to an extract step, which does file and decode work
 * on Dispatchers.IO and then calls onImageReady, onVideoReady or onFailure. mFile is shared state:
 * takePhoto points it at the capture file that extractFromPhoto later reads and deletes, and a
 * recorded video overwrites it.
 */
package com.renrilio.momentopearl.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.camera.MakeVideoActivity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

abstract class ImagePicker {

    protected abstract suspend fun onImageReady(bitmap: Bitmap)
    protected abstract fun onVideoReady(file: File, fromCamera: Boolean)
    protected abstract fun onPrepareStarted()
    protected abstract fun onFailure()
    protected abstract val activity: BaseActivity<*>
    val TAG = "ImagePicker"

    /**
     * Returns null when external storage is not mounted. Otherwise it points mFile at the fixed
     * name "temp" in the external cache dir, so every capture reuses one path. From Android N on,
     * the URI comes from FileProvider with authority packageName + ".provider", which must match a
     * provider the app declares.
     */
    private fun prepareOutputFile(): Uri? {
        Timber.tag(TAG).d("prepareOutputFile")

        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Timber.tag(TAG).d("prepareOutputFile: Storage not mounted")
            return null
        }

        mFile = File(App.app().externalCacheDir, "temp")

        val uri: Uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(mFile)
        } else {
            FileProvider.getUriForFile(App.app(), App.app().packageName + ".provider", mFile)
        }
        return uri
    }

    fun selectFromGallery(video: Boolean): Boolean {
        var success = false
        try {
            Timber.tag(TAG).d("selectFromGallery: video: $video")
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(
                if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                if (video) "video/*" else "image/*"
            )
            val chooser = Intent.createChooser(intent, null)
            // Only RESULT_OK is handled, so a cancelled pick triggers no callback at all, not even
            // onFailure.
            activity.startForResult(chooser) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) extractFromGallery(data?.data, video)
            }
            // Reached only when starting the chooser did not throw, so false means
            // ActivityNotFoundException was caught.
            success = true
        } catch (e: ActivityNotFoundException) {
            Timber.tag(TAG).d(e, "selectFromGallery: FAILURE")
        }
        return success
    }

    fun takePhoto(): Boolean {
        Timber.tag(TAG).d("takePhoto")
        val fileUri = prepareOutputFile() ?: return false

        Timber.tag(TAG).d("takePhoto: prepared output file: $fileUri")
        // With EXTRA_OUTPUT the camera app writes the image to mFile, which is why the result
        // callback ignores the returned Intent.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, fileUri)

        var success = false
        try {
            activity.startForResult(intent) { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) extractFromPhoto()
            }
            success = true
        } catch (e: ActivityNotFoundException) {
            Timber.tag(TAG).d(e, "takePhoto: FAILURE")
        }
        return success
    }

    fun recordVideo(): Boolean {
        // Returns whatever sarManager.start reports. The recorded file's path is read later from
        // the "file" extra of the result.
        return activity.sarManager.start(MakeVideoActivity::class.java, null) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) extractFromVideoRecord(data)
        }
    }

    fun extractFromGallery(uri: Uri?, video: Boolean) {
        Timber.tag(TAG).d("extractFromGallery: uri: $uri, video: $video")
        // A null uri fails at once, before onPrepareStarted, so no prepare callback precedes this
        // failure.
        if (uri == null) {
            onFailure()
            return
        }
        onPrepareStarted()
        activity.launch {
            if (video) {
                val file = uri.extractFile()
                if (file != null) onVideoReady(file, false) else onFailure()
            } else {
                // Any exception while reading or decoding becomes null. BitmapFactory also returns
                // null for bytes it cannot decode, and both cases end in onFailure.
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        val bytes = uri.loadContentBytes()
                        if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
                    } catch (e: Exception) {
                        Timber.tag(TAG).d(e, "extractFromGallery: FAILURE 2")
                        null
                    }
                }
                Timber.tag(TAG).d("extractFromGallery: image/video ready")
                bitmap?.let { onImageReady(it) } ?: onFailure()
            }
        }
    }

    /**
     * Relies on mFile still being the capture file set by prepareOutputFile during takePhoto.
     */
    private fun extractFromPhoto() {
        Timber.tag(TAG).d("extractFromPhoto")
        activity.launch {
            withContext(Dispatchers.IO) {
                try {
                    loadBitmapDirect(mFile)
                } catch (e: Exception) {
                    Timber.tag(TAG).d(e, "extractFromPhoto: FAILURE")
                    null
                }.also {
                    // the captured temp file is no longer needed once decoded
                    mFile.delete()
                }
            }.let {
                Timber.tag(TAG).d("extractFromPhoto: image ready")
                it?.let { onImageReady(it) } ?: onFailure()
            }
        }
    }

    private fun extractFromVideoRecord(data: Intent?) {
        onPrepareStarted()
        val fileName = data?.getStringExtra("file")
        Timber.tag(TAG).d("extractFromVideoRecord: fileName: \"$fileName\"")
        if (fileName != null) {
            // Overwrites mFile, so a later takePhoto must call prepareOutputFile again before
            // extractFromPhoto reads it.
            mFile = File(fileName)
            onVideoReady(mFile, true)
        } else {
            Timber.tag(TAG).d("extractFromVideoRecord: FAILURE")
            onFailure()
        }
    }

    /**
     * It is lateinit, so reading it before takePhoto or a recorded video has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFile: File
}
