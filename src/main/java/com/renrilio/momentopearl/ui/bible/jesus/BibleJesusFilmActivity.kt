/*
 * Shows a streaming video screen whose controls are bound to the shared BibleJesusPlayerController
 * singleton. onCreate styles the URL label, links it to the promo URL and stores this screen as
 * the last Bible entry. The controller is attached through an IView link in onStart and detached
 * in onStop. Through that link the controller shows progress, updates the controls and switches
 * orientation for fullscreen.
 */
package com.renrilio.momentopearl.ui.bible.jesus

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.BaseVideoPlaybackController
import com.renrilio.momentopearl.databinding.ActivityBibleJesusFilmBinding
import com.renrilio.momentopearl.ui.VideoControls
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.linkify

/**
 * Player screen for JesusFilm streaming.
 */
class BibleJesusFilmActivity : BaseActivity<ActivityBibleJesusFilmBinding>()
{
    private lateinit var mControls: VideoControls

    /**
     * Calls mControls, so it depends on onCreate setting mControls before onStart attaches this
     * link.
     */
    private val mControllerLink = object : BaseVideoPlaybackController.IView
    {
        override val activity get() = this@BibleJesusFilmActivity

        override fun showProgress(show: Boolean) = mControls.showProgress(show)

        override fun switchFullscreen(fullscreen: Boolean)
        {
            // Leaving fullscreen forces portrait to rotate back, then the later reset to
            // unspecified lets the sensor decide again.
            requestedOrientation = if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                                   else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            // release the orientation lock in the next UI loop
            if  (!fullscreen)
                Util.runUiLater { this@BibleJesusFilmActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
        }

        override fun updatePlayingInfo(info: BaseVideoPlaybackController.PlayingInfo) = mControls.update(info)
    }

    override fun inflate() =
        ActivityBibleJesusFilmBinding.inflate(layoutInflater).let { it to it.root }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Hardware volume keys adjust the media stream on this screen.
        volumeControlStream = AudioManager.STREAM_MUSIC

        mBinding.playerUrl?.typeface = Util.customFont
        // The click always opens the fixed promo URL resource.
        mBinding.playerUrl?.linkify(0) { Util.openUrl(this@BibleJesusFilmActivity, getString(R.string.bible_jesus_promo_url)) }

        // set up the video controls
        mControls = VideoControls(mBinding.videoControlsFrame, BibleJesusPlayerController)

        Config.setLastBibleEntry("jesusfilm", "")
    }

    override fun onStart()
    {
        super.onStart()

        BibleJesusPlayerController.attach(mControllerLink)
    }

    override fun onStop()
    {
        super.onStop()

        // True only when the stop is not part of a configuration change, so the controller can
        // tell a rotation from leaving the screen.
        BibleJesusPlayerController.detach(!isChangingConfigurations)
    }

    override fun onBackPressed()
    {
        // The activity closes only when the controller returns true; otherwise the controller has
        // consumed the back press.
        if  (BibleJesusPlayerController.onBackPressed())
            super.onBackPressed()
    }
}
