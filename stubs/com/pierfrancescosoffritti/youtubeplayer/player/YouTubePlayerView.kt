// Stand-in for the old YouTube player library's YouTubePlayerView (com.pierfrancescosoffritti.youtubeplayer,
// not served on Maven Central). No real video: the view holds a YouTubePlayer that keeps the cued video
// id and its state; a tap on the view plays or pauses it.
package com.pierfrancescosoffritti.youtubeplayer.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var player: YouTubePlayer? = null
        private set

    /**
     * Hands a new player to the listener (which adds its player listeners), then reports it ready.
     */
    fun initialize(handleNetworkEvents: Boolean, initListener: (YouTubePlayer) -> Unit) {
        // handleNetworkEvents is ignored, while the library uses it to watch connectivity.
        val newPlayer = YouTubePlayer()
        player = newPlayer
        initListener(newPlayer)
        newPlayer.ready()
        setOnClickListener {
            if (newPlayer.state == YouTubePlayer.STATE_PLAYING) newPlayer.pause() else newPlayer.play()
        }
    }

    /** Pauses a playing video. */
    fun onStop() {
        player?.pause()
    }

    fun release() {
        player?.release()
        player = null
        setOnClickListener(null)
    }
}
