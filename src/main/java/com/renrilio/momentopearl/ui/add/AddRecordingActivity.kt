/*
 * Records sound from the microphone into a cached AAC file, plays it back, and hands it to the
 * base class for naming and upload. A file name is chosen in onCreate, and the recorder, player
 * and delete steps all use that one cached file. State lives in mIsRecording, mRecordStart and
 * mDuration plus the playback controller. updateUi derives every button's enabled state and the
 * name form's visibility from that state, so each change ends by calling it. A repeating UI task
 * refreshes the chronometer while recording or playing.
 */
package com.renrilio.momentopearl.ui.add

import android.Manifest
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.AudioPlaybackController
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityAddRecordingBinding
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf
import com.renrilio.momentopearl.util.visibleIf

class AddRecordingActivity : BaseAddRecordActivity<ActivityAddRecordingBinding>() {

  override val mDefaultNameRes = R.string.record_sound_default_name

  override fun inflate(): Pair<ActivityAddRecordingBinding, LinearLayout> {
    val binding = ActivityAddRecordingBinding.inflate(layoutInflater)
    return Pair(binding, binding.root)
  }

  override val mInputFrame: IncludeQueryTextBinding
    get() = mBinding.inputFrame

  /**
   * Set only after a successful start, then released and cleared in stopRecording.
   */
  private var mRecorder: MediaRecorder? = null
  private var mIsRecording = false
  /**
   * Elapsed-realtime time at which the last recording began; 0 means there is no recording to
   * keep, which is what hasRecording tests.
   */
  private var mRecordStart = 0L
  /**
   * Length in milliseconds of the last finished recording, shown by the chronometer when nothing
   * is running.
   */
  private var mDuration = 0
  private val mPlaybackController = AudioPlaybackController()

  private val mPlaybackControllerLink = object : AudioPlaybackController.IView {
    override val activity get() = this@AddRecordingActivity

    override fun onPlaybackComplete() = stopPlayback()
  }

  /**
   * Re-posts itself every 500 ms, so every stop path cancels it through Util.cancelUiTask.
   */
  private val mChronometerProc = object : Runnable {
    override fun run() {
      updateChronometer()
      Util.runUiLater(500, this)
    }
  }

  private fun hasRecording() = mRecordStart > 0

  private fun updateChronometer() {
    val time = when {
      mIsRecording -> (SystemClock.elapsedRealtime() - mRecordStart).toInt()
      mPlaybackController.isPlaying -> mPlaybackController.position
      else -> mDuration
    }
    mBinding.chronometer.text = Util.formatDuration(time)
  }

  private fun updateUi() {
    val canRecord = !mIsRecording && !mPlaybackController.isPlaying
    val recordButtonImg = if (canRecord) {
      R.drawable.img_diamond_record
    }
    else {
      R.drawable.img_diamond_record_disabled
    }
    mBinding.recordButton.isEnabled = canRecord
    mBinding.recordButton.setImageDrawable(AppCompatResources.getDrawable(this, recordButtonImg))
    mBinding.recordButtonOutline.showIf(canRecord)

    val canStop = mIsRecording || mPlaybackController.isPlaying
    mBinding.stopButton.isEnabled = canStop
    mBinding.stopButtonOutline.showIf(canStop)

    // Play needs a kept recording. After a stop that threw, mRecordStart is 0, so play stays
    // disabled and the name form stays hidden.
    val canPlay = hasRecording() && !mIsRecording && !mPlaybackController.isPlaying
    mBinding.playButton.isEnabled = canPlay
    mBinding.playButtonOutline.showIf(canPlay)

    mInputFrame.root.visibleIf(hasRecording())
    updateChronometer()
  }

  internal fun startRecording() {
    val recorder = MediaRecorder()
    try {
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
      recorder.setOutputFile(Util.cachedFile(mFileName!!).absolutePath)
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
      recorder.setAudioSamplingRate(44100)
      recorder.setAudioEncodingBitRate(128000)
      recorder.setAudioChannels(1)

      recorder.prepare()
      recorder.start()
    }
    catch (error: Exception) {
      recorder.release()
      Toast.makeText(this, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
      cancelRecording()
      return
    }

    // State is set only after a successful start, so stopRecording calls stop only on a started
    // recorder.
    mRecorder = recorder
    mRecordStart = SystemClock.elapsedRealtime()
    mIsRecording = true
    Util.runUiLater(0, mChronometerProc)

    updateUi()
  }

  private fun stopRecording() {
    val recorder = mRecorder
    if (recorder != null) {
      if (mIsRecording) {
        try {
          recorder.stop()
        }
        catch (error: RuntimeException) {
          // Stopped before any sound was captured, so there is no recording to keep.
          mRecordStart = 0
        }
      }
      recorder.release()
      mRecorder = null
    }

    // For example, a start at 10000 ms and a stop at 25000 ms give a duration of 15000 ms. Only a
    // running recording sets it, so a later stop keeps the length taken.
    if (mIsRecording) mDuration = if (hasRecording()) (SystemClock.elapsedRealtime() - mRecordStart).toInt() else 0
    mIsRecording = false
    Util.cancelUiTask(mChronometerProc)

    updateUi()
  }

  internal fun startPlayback() {
    // Because of the short-circuit, play runs only if setup succeeded. On either failure only a
    // toast is shown and the state is left unchanged.
    if (mPlaybackController.setup(mFileName!!) && mPlaybackController.play()) {
      Util.runUiLater(0, mChronometerProc)
      updateUi()
    }
    else {
      Toast.makeText(this, R.string.record_sound_play_failed, Toast.LENGTH_SHORT).show()
    }
  }

  private fun stopPlayback() {
    mPlaybackController.stop()
    Util.cancelUiTask(mChronometerProc)
    updateUi()
  }

  /**
   * Both stops run first, so the recorder is released and playback stopped before the file is
   * deleted; then the screen returns to its empty state.
   */
  private fun cancelRecording() {
    stopRecording()
    stopPlayback()
    Util.deleteRecordFile(mFileName)
    mRecordStart = 0
    mDuration = 0
    updateUi()
  }

  /**
   * The recorder is finalized and playback stopped before the base upload starts.
   */
  override fun startUpload() {
    stopRecording()
    stopPlayback()
    super.startUpload()
  }

  override fun onUploadCanceled() {
    Util.deleteRecordFile(mFileName)
  }

  override fun setupInputForm() {
    super.setupInputForm()
    mInputFrame.hintMessage.setText(R.string.record_sound_name_hint)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Assigned before super.onCreate, so the name exists before any base setup runs.
    mFileName = Util.newFileName(RecordType.SOUND)
    super.onCreate(savedInstanceState)

    volumeControlStream = AudioManager.STREAM_MUSIC

    mBinding.recordButton.onClick(::startRecording)
    mBinding.playButton.onClick(::startPlayback)
    // Recording and playback never run together, since updateUi disables each start while the
    // other runs, so mIsRecording alone tells which one to stop.
    mBinding.stopButton.onClick {
      if (mIsRecording) {
        stopRecording()
      }
      else {
        stopPlayback()
      }
    }

    mPlaybackController.attach(mPlaybackControllerLink)

    updateUi()

    checkPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) {
      if (!it) {
        Toast.makeText(
          this, R.string.record_sound_permission_failed, Toast.LENGTH_SHORT
        ).show()
        finish()
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mPlaybackController.detach()
    stopRecording()
  }
}
