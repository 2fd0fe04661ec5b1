/*
 * Shows app version details and three embedded YouTube players, and each player cues the video
 * whose id is stored in its view tag once it is ready. forEachPlayer handles the players as a
 * group. Starting one stops the other two, pausing the activity stops all of them, and destroying
 * it releases them.
 */
package com.renrilio.momentopearl.ui

import android.os.Bundle
import android.widget.LinearLayout
import com.renrilio.momentopearl.BuildConfig
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ActivitySupportBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView

class SupportActivity : BaseActivity<ActivitySupportBinding>() {
  override fun inflate(): Pair<ActivitySupportBinding, LinearLayout> {
    ActivitySupportBinding.inflate(layoutInflater).run {
      return Pair(this, root)
    }
  }

  private fun forEachPlayer(proc: (YouTubePlayerView) -> Unit) {
    with(mBinding) {
      proc(videoIntroduce)
      proc(videoUsingApp)
      proc(videoUsingBible)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The arguments fill the string's placeholders in this order: version name, version code, then
    // git hash.
    mBinding.version.text = getString(
        R.string.support_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE,
        BuildConfig.GIT_HASH
    )
    forEachPlayer { playerView ->
      playerView.initialize(true) { player ->
        player.addListener(object : AbstractYouTubePlayerListener() {
          override fun onStateChange(state: Int) {
            // 1 is the playing state
            if (state == 1)
              // The reference comparison skips the player that just started, so at most one keeps
              // playing.
              forEachPlayer { if (it !== playerView) it.onStop() }
          }

          override fun onReady() {
            // cueVideo loads the video without playing it, starting at 0 seconds; the cast throws
            // if a player view has no String tag.
            player.cueVideo(playerView.tag as String, 0f)
          }
        })
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    forEachPlayer { it.release() }
  }

  override fun onPause() {
    super.onPause()
    forEachPlayer { it.onStop() }
  }
}
