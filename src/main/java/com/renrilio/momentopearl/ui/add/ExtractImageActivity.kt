/*
 * Lets the user take a photo, record a video or pick either from the gallery, and checks the
 * needed runtime permissions before each action. The actual capture is handed to
 * ExtractImagePicker. If the activity is launched with "type" and "uri" extras, it extracts that
 * gallery item at once. The picker reports back through finishWith and shares the mIsVideo flag,
 * which decides the kind of temp file it creates.
 */
package com.renrilio.momentopearl.ui.add

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityExtractImageBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.AnswerButton
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.onClick

import timber.log.Timber

class ExtractImageActivity : BaseActivity<ActivityExtractImageBinding>() {

    /**
     * Returns the inflated binding paired with its root layout for BaseActivity, which is how
     * mBinding below is filled.
     */
    override fun inflate(): Pair<ActivityExtractImageBinding, ConstraintLayout> {
        val binding = ActivityExtractImageBinding.inflate(layoutInflater)
        return binding to binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = mBinding
        binding.takePhoto.onClick(::takePhoto)
        binding.recordVideo.onClick(::recordVideo)
        binding.selectPhoto.onClick(::selectFromGallery)

        // Runs after the click handlers are wired. It does nothing unless the launching intent
        // carries both a RecordType "type" and a Uri "uri".
        extractGalleryImage()
    }

    /**
     * Built with this activity as owner, so the picker can call finishWith and read or write
     * mIsVideo.
     */
    private val mImagePicker = ExtractImagePicker(this)

    private fun takePhoto() {
        Timber.tag(TAG).d("takePhoto")
        // The camera app is started only after CAMERA is granted. A false return means no camera
        // app could be launched, which gets its own toast.
        checkPermissions(arrayOf(Manifest.permission.CAMERA)) { allow ->
            Timber.tag(TAG).d("takePhoto: Camera permission granted: $allow")
            if (!allow) {
                Toast.makeText(this, R.string.record_photo_camera_permission_failed, Toast.LENGTH_SHORT).show()
            } else if (!mImagePicker.takePhoto()) {
                Toast.makeText(this, R.string.record_photo_camera_app_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun recordVideo() {
        Timber.tag(TAG).d("recordVideo")
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Both permissions are requested together and the callback gets one flag for the whole
        // set. The hint toast uses the application context.
        checkPermissions(permissions) { allow ->
            Timber.tag(TAG).d("recordVideo: Audio and camera permissions granted: $allow")
            if (allow) {
                mImagePicker.recordVideo()
                Toast.makeText(App.app(), R.string.record_photo_video_limitation_hint, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.record_photo_video_permission_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun selectFromGallery() {
        Timber.tag(TAG).d("selectFromGallery")

        val image = AnswerButton(R.string.record_photo_gallery_image) {
            Timber.tag(TAG).d("selectFromGallery: Choose video: false")
            if (!mImagePicker.selectFromGallery(false)) {
                Toast.makeText(this, R.string.record_photo_gallery_app_failed, Toast.LENGTH_SHORT).show()
            }
        }
        val video = AnswerButton(R.string.record_photo_gallery_video) {
            Timber.tag(TAG).d("selectFromGallery: Choose video: true")
            if (!mImagePicker.selectFromGallery(true)) {
                Toast.makeText(this, R.string.record_photo_gallery_app_failed, Toast.LENGTH_SHORT).show()
            }
        }

        // Offers two answers. Each passes its video flag to selectFromGallery and shows the same
        // failure toast when that returns false.
        ConfirmDialog(this).title(R.string.record_photo_gallery)
            .button(image)
            .button(video)
            .show()
    }

    /**
     * Called by the picker when the preview screen returns RESULT_OK. It copies that screen's
     * extras into this activity's result.
     */
    internal fun finishWith(data: Intent) {
        finishOk { it.putExtras(data) }
    }

    private val TAG = "ExtractImageActivity"

    /**
     * Set by the picker just before it names a temp file: true in onVideoReady, false in
     * onImageReady.
     */
    var mIsVideo: Boolean = false

    private fun extractGalleryImage() {
        // If either extra is missing or has the wrong type, this returns silently and leaves the
        // activity showing its buttons.
        val type = intent.getSerializableExtra("type") as? RecordType ?: return
        val uri = intent.extras?.get("uri") as? Uri ?: return
        // Any RecordType other than VIDEO is treated as an image.
        val isVideo = type == RecordType.VIDEO

        checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { allow ->
            if (!allow) {
                Toast.makeText(this, R.string.missing_storage_permission, Toast.LENGTH_SHORT).show()
            } else {
                mImagePicker.extractFromGallery(uri, isVideo)
            }
        }
    }
}
