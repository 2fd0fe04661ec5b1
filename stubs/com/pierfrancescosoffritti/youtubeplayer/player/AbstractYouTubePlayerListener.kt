// Stand-in for the old YouTube player library's AbstractYouTubePlayerListener
// (com.pierfrancescosoffritti.youtubeplayer, not served on Maven Central): a listener whose callbacks do
// nothing unless overridden.
package com.pierfrancescosoffritti.youtubeplayer.player

abstract class AbstractYouTubePlayerListener {
    /** The player can now take cueVideo. */
    open fun onReady() {}

    /** The player state changed (1 is playing). */
    open fun onStateChange(state: Int) {}
}
