/*
 * Plays one cached audio file through a single MediaPlayer and tells the attached view when
 * playback ends. `setup` must succeed first; until then `play` returns false and seek, pause and
 * stop do nothing. `isPlaying` and `isPaused` track the state: pause is a stop that also marks the
 * position to resume from. Both a natural end, through the completion listener, and a manual stop
 * end up in `stop`, which notifies the view. Detaching clears `isPrepared`, and detaching while
 * destroying also releases the player.
 */
package com.renrilio.momentopearl.app.controller

import android.media.MediaPlayer
import com.renrilio.momentopearl.util.Util
import java.io.File

class AudioPlaybackController : BaseController<AudioPlaybackController.IView>() {

    interface IView : BaseController.IView {
        fun onPlaybackComplete()
    }


    private val mPlayer = MediaPlayer()

    lateinit var audioFile: File
        private set

    val position: Int
        get() = mPlayer.currentPosition

    val duration: Int
        get() = mPlayer.duration

    var isPrepared = false
        private set

    var isPlaying = false
        private set

    private var isPaused = false


    /**
     * Only a failure in `prepare` is turned into a false result, which leaves `isPrepared` false.
     */
    fun setup(fileName: String): Boolean {
        isPrepared = false
        // The reset below ends any playback, so none is left marked as playing or paused.
        isPlaying = false
        isPaused = false

        mPlayer.reset()

        audioFile = Util.cachedFile(fileName)
        mPlayer.setDataSource(audioFile.absolutePath)
        mPlayer.setOnCompletionListener {
            stop()
        }


        try {
            mPlayer.prepare()
        } catch(e: Exception) {
            return false
        }

        return run {
            isPrepared = true
            true
        }
    }

    fun play(): Boolean {
        // Returns false, without restarting, when the player is unprepared or already playing.
        if (!isPrepared || isPlaying) {
            return false
        }

        try {
            // Resume from the paused position, otherwise start over
            if (!isPaused) {
                mPlayer.seekTo(0)
            }
            mPlayer.start()
            isPlaying = true
            isPaused = false
        } catch (e: Exception) {
            // If `start` throws, `isPlaying` is still false, so `stop` sends no completion
            // callback and the method returns false.
            stop()
        }

        return isPlaying
    }

    fun seekTo(ts: Int) {
        if (isPrepared) {
            mPlayer.seekTo(ts)
        }
    }

    fun seekToFraction(fraction: Float) {
        if (!isPrepared) {
            return
        }

        // For example, a duration of 120000 ms and a fraction of 0.25 seek to 30000; a fraction of
        // 1.7 is clamped to the end.
        mPlayer.seekTo((duration * fraction.coerceIn(0f, 1f)).toInt())
    }

    fun pause() {
        if (!isPrepared) {
            return
        }

        // `stop` clears `isPaused`, so the flag has to be set after it.
        stop()
        isPaused = true
    }

    fun stop() {
        if (!isPrepared) {
            return
        }

        // The callback fires only when leaving the playing state, so repeated stops notify the
        // view at most once.
        if (isPlaying) {
            isPlaying = false
            mPlayer.pause()
            mView?.onPlaybackComplete()
        }

        isPaused = false
    }

    override fun onDetach(view: IView, isDestroying: Boolean) {
        stop()

        // mPlayer is a val and is never recreated, so it is released only when the view is
        // destroyed; after that this controller cannot play again.
        if (isDestroying) {
            mPlayer.release()
        }

        // After a detach, `setup` must run again before `play` will succeed.
        isPrepared = false
    }

}
