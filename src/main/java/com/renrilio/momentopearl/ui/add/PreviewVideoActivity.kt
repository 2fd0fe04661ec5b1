/*
 * Plays back a video file for review before it is saved as a record, reusing the base add-record
 * screen's name field. onCreate reads the file name from the intent and then, in a coroutine
 * behind a wait dialog, builds the on-screen controls and attaches the playback controller. The
 * controller reads the cached copy of that file and starts playing once it is prepared. Through
 * the view link, it reports progress and playing info back to the controls. A saved result is
 * tagged as a video.
 */
package com.renrilio.momentopearl.ui.add

import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.BaseVideoPlaybackController
import com.renrilio.momentopearl.data.model.BasePlayerEntry
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityPreviewVideoBinding
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.ui.VideoControls
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.showWaitDialog
import android.content.Intent
import kotlinx.coroutines.launch

class PreviewVideoActivity : BaseAddRecordActivity<ActivityPreviewVideoBinding>() {

    override val mInputFrame: IncludeQueryTextBinding
        get() {
            return mBinding.textQuery
        }

    override fun setupInputForm()
    {
        super.setupInputForm()
        mInputFrame.hintMessage.setText(R.string.record_photo_name_video_hint)
    }

    private var mVideoControls: VideoControls? = null

    override val mDefaultNameRes = R.string.record_photo_default_video_name

    override fun inflate(): Pair<ActivityPreviewVideoBinding, ConstraintLayout>
    {
        return ActivityPreviewVideoBinding.inflate(layoutInflater).let {
            it to it.root
        }
    }

    override fun finalizeResult(result: Intent)
    {
        result.putExtra("type", RecordType.VIDEO)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Finishes immediately when the "file" extra is absent or not a String, so later code can
        // assert mFileName is non-null.
        mFileName = intent.extras?.get("file") as? String ?: let {
            finish()
            return
        }

        super.onCreate(savedInstanceState)
        val progressDialog = showWaitDialog()

        launch {
            // The controls are created before attach because the link's callbacks dereference
            // mVideoControls with !! and would throw if it were still null.
            mVideoControls = VideoControls(mBinding.videoControlsFrame, mVideoController)
            mVideoController.attach(mVideoControllerLink)
            progressDialog.dismiss()
        }
    }

    /**
     * Although declared after onCreate, this property is initialized at construction, so it
     * already exists when onCreate uses it.
     */
    private val mVideoController = object : BaseVideoPlaybackController() {
        override val dataSource: String
            get() {
                // Resolved on each read from the current mFileName through Util.cachedFile; it
                // relies on onCreate having set a non-null name.
                return Util.cachedFile(mFileName!!).absolutePath
            }

        override suspend fun createAudioEntry(): BasePlayerEntry {
            // Always returns the same empty entry created with this controller.
            return entry
        }

        override fun onPrepared() {
            // Starts playback as soon as the player is prepared, without waiting for user input.
            resume()
        }

        override fun measureVideoSurface(surface: SurfaceView, player: MediaPlayer) {
            // The surface is sized using the current height of measurementAnchor as the available
            // space.
            Util.adjustVideoSurface(
                surface,
                player,
                mBinding.measurementAnchor.height)
        }

        private val entry = BasePlayerEntry()
    }

    private val mVideoControllerLink = object : BaseVideoPlaybackController.IView {
        override val activity: PreviewVideoActivity
            get() {
                return this@PreviewVideoActivity
            }

        override fun showProgress(show: Boolean)
        {
            mVideoControls!!.showProgress(show)
        }

        override fun updatePlayingInfo(info: BaseVideoPlaybackController.PlayingInfo)
        {
            mVideoControls!!.update(info)
        }

        // Fullscreen requests are ignored on this preview screen.
        override fun switchFullscreen(fullscreen: Boolean) = Unit
    }
}
