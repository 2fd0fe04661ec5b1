/*
 * Lets the user preview a shared sound file and then save it as a sound record. Playback goes
 * through an AudioPlaybackController, which reports completion back through an IView link object.
 * While sound plays, a self-rescheduling runnable refreshes the chronometer, and stopPlayback
 * cancels that runnable and resets the play/stop button. The controls are wired only once the base
 * class has set mFileName, and playback is stopped before an upload starts and when the activity
 * is destroyed.
 */
package com.renrilio.momentopearl.ui.add

import android.media.AudioManager
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.AudioPlaybackController
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityAddRecordingFromShareBinding
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick

class AddRecordingFromShareActivity : BaseAddMediaFromShareActivity<ActivityAddRecordingFromShareBinding>() {

    override val TAG = "AddRecordingFromShare"
    override val mMediaType = RecordType.SOUND
    override val mDefaultNameRes = R.string.record_sound_default_name
    override val mInputFrame: IncludeQueryTextBinding
        get() = mBinding.textQuery

    override fun inflate() = ActivityAddRecordingFromShareBinding.inflate(layoutInflater).run { Pair(this, root) }

    private val mPlaybackController = AudioPlaybackController()
    private val mPlaybackControllerLink = object : AudioPlaybackController.IView {
        override val activity: AddRecordingFromShareActivity
            get() = this@AddRecordingFromShareActivity

        override fun onPlaybackComplete() {
            stopPlayback()
        }
    }

    private fun updateChronometer() {
        // When playback is not running this shows 0, so stopping resets the display to the start.
        val time = if (mPlaybackController.isPlaying) mPlaybackController.position else 0
        mBinding.chronometer.text = Util.formatDuration(time)
    }

    private fun updateUi() {
        val resId = if (mPlaybackController.isPlaying) R.drawable.vector_stop else R.drawable.vector_play
        mBinding.playButton.setImageDrawable(AppCompatResources.getDrawable(this, resId))
        updateChronometer()
    }

    override fun startUpload() {
        stopPlayback()
        super.startUpload()
    }

    internal fun togglePlayback() {
        if (mPlaybackController.isPlaying)
            stopPlayback()
        else if (mPlaybackController.setup(mFileName!!) && mPlaybackController.play()) {
            // A zero delay runs the first refresh at once, and the runnable then re-posts itself
            // every 500 ms.
            Util.runUiLater(0, mChronometerProc)
            updateUi()
        } else
            Toast.makeText(this, R.string.record_sound_play_failed, Toast.LENGTH_SHORT).show()
    }

    private fun stopPlayback() {
        mPlaybackController.stop()
        // Without this cancel the runnable would keep re-posting itself indefinitely after
        // playback ends.
        Util.cancelUiTask(mChronometerProc)
        updateUi()
    }

    // Refreshes the playback position twice a second while playing
    private val mChronometerProc = object : Runnable {
        override fun run() {
            updateChronometer()
            Util.runUiLater(500, this)
        }
    }

    override fun setupInputForm() {
        super.setupInputForm()
        mInputFrame.hintMessage.setText(R.string.record_sound_name_hint)
    }

    override fun startUi() {
        super.startUi()
        // Nothing is set up until the shared file is copied and mFileName set.
        if (mFileName == null) return
        // Makes the hardware volume keys adjust the music stream that playback uses.
        volumeControlStream = AudioManager.STREAM_MUSIC
        mBinding.playButton.onClick(::togglePlayback)
        mPlaybackController.attach(mPlaybackControllerLink)
        updateUi()
    }

    override fun onDestroy() {
        // Stopping first also cancels the pending chronometer task, so it does not run after the
        // activity is gone.
        stopPlayback()
        mPlaybackController.detach()
        super.onDestroy()
    }

}
