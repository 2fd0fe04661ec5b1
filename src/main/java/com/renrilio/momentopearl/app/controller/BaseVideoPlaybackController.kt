/*
 * Plays a video file from `dataSource` on a `SurfaceView` and reports progress to the attached
 * view while it plays. Attaching finds the surface and registers a callback. When the surface
 * exists, the callback builds the playback entry in a coroutine and creates the `MediaPlayer`.
 * Once the player is prepared, it restores the saved position and shows the video. `mPrepared`,
 * `mPlaying` and `mResumeOnAttach` carry state across detach and reattach. A 500 ms UI tick keeps
 * the view's `PlayingInfo` current while playback runs.
 */
package com.renrilio.momentopearl.app.controller

import android.graphics.Point
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.BasePlayerEntry
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.get

import kotlinx.coroutines.launch

abstract class BaseVideoPlaybackController : BaseController<BaseVideoPlaybackController.IView>() {
    class PlayingInfo(val started: Boolean): BasePlayerEntry()

    interface IView: BaseController.IView {
        fun updatePlayingInfo(info: PlayingInfo)
        fun showProgress(show: Boolean)
        fun switchFullscreen(fullscreen: Boolean)
    }

    private val DELAY_TICK = 500L

    private lateinit var mEntry: BasePlayerEntry

    private var mPlayer: MediaPlayer? = null
    private var mPlaying = false
    /**
     * Set when playback should restart the next time a prepared player gets a surface, as after a
     * non-destroying detach that interrupted playback.
     */
    private var mResumeOnAttach = false
    private var mPrepared = false

        /**
         * Clearing the prepared flag also drops any seek requested before preparation, so a
         * released player never carries a stale position into the next one.
         */
        private set(value) { field = value; if (!value) mSeekAfterPrepare = 0 }

    private var mSurface: SurfaceView? = null
    /**
     * Position requested while unprepared; the prepared listener applies it only when greater than
     * zero.
     */
    private var mSeekAfterPrepare = 0
    private var mFullscreen = false

    abstract protected val dataSource: String
    abstract protected suspend fun createAudioEntry(): BasePlayerEntry

    /**
     * Stops rescheduling itself once the player is no longer prepared, so a tick left over from a
     * released player ends the loop.
     */
    private val mChronometerProc = Runnable {
        if (!mPrepared) {
            return@Runnable
        }

        updatePlayingInfo()
        scheduleChronometer()
    }

    private val mSurfaceCallback = object: SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            mPlayer?.setDisplay(null)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            // `createAudioEntry` suspends, so it runs in a coroutine. The player is created only
            // after `mEntry` is assigned, because the listeners in `setupPlayer` read it.
            mView?.activity?.launch {
                mEntry = createAudioEntry()
                mSurface?.let { setupPlayer(it) }
            }
        }
    }

    /**
     * Cancelling first keeps at most one pending tick, even when resume and seek both schedule.
     */
    private fun scheduleChronometer() {
        stopChronometer()
        Util.runUiLater(DELAY_TICK, mChronometerProc)
    }

    private fun stopChronometer() = Util.cancelUiTask(mChronometerProc)

    private fun updatePlayingInfo() {
        val player = mPlayer ?: return

        // The live position is written back into `mEntry`, so a later save stores where playback
        // actually is.
        mEntry.played = player.currentPosition
        mView?.updatePlayingInfo(PlayingInfo(mPlaying).apply {
            played = mEntry.played
            duration = player.duration
        })
    }

    private fun seekInternal(seek: Int) {
        if (!mPrepared) {
            return
        }

        // Ticks stop during the seek so the view is not updated with a position from before it.
        stopChronometer()
        mPlayer?.seekTo(seek)
    }

    fun seekTo(seek: Int) {
        if (!mPrepared) {
            // For example, `seekTo(3000)` before preparation stores 3000; the prepared listener
            // then sets `played` to 3000 and seeks there.
            mSeekAfterPrepare = seek
            return
        }

        seekInternal(seek)
        // The player keeps playing through the seek; only the stopped ticks start again.
        if (mPlaying) {
            scheduleChronometer()
        }
    }

    fun resume() {
        if (!mPrepared || mPlaying) {
            return
        }

        mPlaying = true
        mPlayer?.start()
        updatePlayingInfo()
        scheduleChronometer()
    }

    fun pause() {
        if (!mPrepared || !mPlaying) {
            return
        }

        mPlaying = false
        // An explicit pause cancels any pending auto-resume; `onDetach` restores the flag itself
        // after calling this.
        mResumeOnAttach = false
        mPlayer?.pause()
        stopChronometer()
        updatePlayingInfo()
    }

    fun togglePlaying() {
        if (mPlaying) {
            pause()
        } else {
            resume()
        }
    }

    protected open fun measureVideoSurface(surface: SurfaceView, player: MediaPlayer) {
        Util.adjustVideoSurface(surface, player)
    }

    /**
     * Does nothing until the prepared listener runs, which calls this again with the same surface.
     */
    private fun setupSurface(surface: SurfaceView) {
        if (!mPrepared) {
            return
        }

        val player = mPlayer ?: return
        val view = mView ?: return

        measureVideoSurface(surface, player)
        if (mResumeOnAttach) {
            resume()
        } else {
            updatePlayingInfo()
        }
        // Hides the progress indicator that `onAttach` showed.
        view.showProgress(false)
    }

    fun setupPlayer(surface: SurfaceView) {
        // A surviving player, kept when detach was not destroying, only needs its surface
        // reattached.
        if (mPlayer != null) {
            setupSurface(surface)
            return
        }

        mPlayer = MediaPlayer().apply {
            setDataSource(dataSource)
            setOnPreparedListener { player ->
                mPrepared = true
                if (mEntry.duration == 0) {
                    mEntry.duration = player.duration
                }
                if (mSeekAfterPrepare > 0) {
                    mEntry.played = mSeekAfterPrepare
                    mSeekAfterPrepare = 0
                }
                saveChangedAudioEntry()
                seekInternal(mEntry.played)

                setupSurface(surface)
                onPrepared()
            }
            setOnCompletionListener { player ->
                mEntry.played = player.duration
                this@BaseVideoPlaybackController.pause()
                saveChangedAudioEntry()
            }
            setOnErrorListener { _, _, _ ->
                onError()
                // Returning true marks the error as handled for `MediaPlayer`, so the completion
                // listener is not also called.
                true
            }

            try {
                prepareAsync()
            } catch (e: Exception) {
                // If preparation fails to start, the prepared listener never runs, so progress is
                // hidden here instead.
                mView?.showProgress(false)
                onError()
            }
        }
    }

    override fun onAttach(view: IView) {
        val point = Point()
        view.activity.window.windowManager.defaultDisplay.getSize(point)
        // A display wider than it is tall is treated as fullscreen, and immersive system UI flags
        // are applied.
        mFullscreen = point.x > point.y
        if (mFullscreen) {
            view.activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        view.showProgress(true)

        mSurface = surfaceView?.apply {
            holder.addCallback(mSurfaceCallback)
            // The callback is not invoked for a surface that already exists, so call it manually
            if (holder.surface.isValid) {
                mSurfaceCallback.surfaceCreated(holder)
            }
        }
    }

    override fun onDetach(view: IView, isDestroying: Boolean) {
        stopChronometer()

        if (isDestroying) {
            mPlayer?.let {
                // The position is saved only for a prepared player; an unprepared one has no
                // meaningful position.
                if (mPrepared) {
                    mEntry.played = it.currentPosition
                    saveChangedAudioEntry()
                }
                it.release()

                mPlayer = null
                mPrepared = false
                mPlaying = false
            }

            mSurface?.let {
                mSurface = null
                it.holder.removeCallback(mSurfaceCallback)
            }
        } else {
            // `pause` clears `mResumeOnAttach`, so whether the video was playing is captured
            // before the call and restored after it.
            val resume = mPlaying
            pause()
            mResumeOnAttach = resume
        }
    }

    fun onBackPressed(): Boolean {
        // In fullscreen, back asks the view to leave fullscreen and returns false. Otherwise it
        // arms auto-resume and returns true.
        return if (mFullscreen) {
            mView?.switchFullscreen(false)
            false
        } else {
            mResumeOnAttach = true
            true
        }
    }

    override fun showProgress() {
        mView?.showProgress(true)
    }

    override fun hideProgress() {
        mView?.showProgress(false)
    }

    open protected fun onError() {}
    open protected fun onPrepared() {}
    open protected fun saveChangedAudioEntry() {}

    protected open val surfaceView: SurfaceView? get() =
        mView?.activity.get()?.window?.decorView?.findViewById<SurfaceView>(R.id.video_surface)
}
