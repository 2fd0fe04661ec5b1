/*
 * Binds the playback controls view to a BaseVideoPlaybackController. The play button toggles
 * playback, the seek bar seeks, and update redraws the icon, length and position from a
 * PlayingInfo. mSeekTracking is true while the user drags, so reported playback positions don't
 * move the thumb under the finger. The seek reaches the controller only on release.
 */
package com.renrilio.momentopearl.ui

import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.BaseVideoPlaybackController
import com.renrilio.momentopearl.databinding.ViewVideoPlayerControlsBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf

class VideoControls(
    private val mFrame: ViewVideoPlayerControlsBinding,
    private val mVideoController: BaseVideoPlaybackController
) {
  private var mSeekTracking: Boolean = false

  init {
    mFrame.playerControlSeekbar.setOnSeekBarChangeListener(object :
      SeekBar.OnSeekBarChangeListener {
      // Only user drags refresh the timer here; progress set in code by updateProgress arrives
      // with fromUser false and is ignored, so there is no loop.
      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser)
          updateProgress(progress)
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {
        mSeekTracking = true
      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        mSeekTracking = false
        mVideoController.seekTo(seekBar.progress)
      }
    })
    mFrame.playerControlPlay.onClick(mVideoController::togglePlaying)
  }

  fun updateProgress(progress: Int) {
    mFrame.playerControlSeekbar.also {
      // While dragging, the timer shows the thumb position and the passed progress is dropped. For
      // example, with the thumb at 30000 while playback reports 12000, the timer shows
      // formatDuration(30000).
      if (mSeekTracking)
        mFrame.playerControlTimer.text = Util.formatDuration(it.progress)
      else {
        it.progress = progress
        mFrame.playerControlTimer.text = Util.formatDuration(progress)
      }
    }
  }

  fun update(info: BaseVideoPlaybackController.PlayingInfo) {
    val image = if (info.started) R.drawable.vector_pause else R.drawable.vector_play
    mFrame.playerControlPlay
        .setImageDrawable(AppCompatResources.getDrawable(mFrame.root.context, image))
    // max is set before progress, so a position beyond the old max is not clamped by the SeekBar.
    mFrame.playerControlSeekbar.max = info.duration
    updateProgress(info.played)
  }

  /**
   * Swaps the play button for the progress indicator while show is true.
   */
  fun showProgress(show: Boolean) {
    mFrame.playerControlProgress.showIf(show)
    mFrame.playerControlPlay.showIf(!show)
  }
}
