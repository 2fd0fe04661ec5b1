// Stand-in for the old YouTube player library's YouTubePlayer (com.pierfrancescosoffritti.youtubeplayer,
// not served on Maven Central). Tracks the cued video and the player state (YouTube's numbers:
// -1 unstarted, 1 playing, 2 paused, 5 cued) and reports each change to its listeners. No real video.
package com.pierfrancescosoffritti.youtubeplayer.player

class YouTubePlayer internal constructor() {
    private val mListeners = ArrayList<AbstractYouTubePlayerListener>()

    var state = STATE_UNSTARTED
        private set
    var videoId: String? = null
        private set

    fun addListener(listener: AbstractYouTubePlayerListener) = mListeners.add(listener)

    /**
     * startSeconds is ignored, while the library cues the video at that offset.
     */
    fun cueVideo(videoId: String, startSeconds: Float) {
        this.videoId = videoId
        setState(STATE_VIDEO_CUED)
    }

    fun play() {
        if (videoId != null) setState(STATE_PLAYING)
    }

    fun pause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSED)
    }

    internal fun ready() = mListeners.toList().forEach { it.onReady() }

    internal fun release() = mListeners.clear()

    private fun setState(newState: Int) {
        state = newState
        mListeners.toList().forEach { it.onStateChange(newState) }
    }

    companion object {
        const val STATE_UNSTARTED = -1
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_VIDEO_CUED = 5
    }
}
