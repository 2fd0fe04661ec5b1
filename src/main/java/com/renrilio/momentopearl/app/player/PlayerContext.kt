/*
 * Holds the audio entry being played, its content type and a mutable playback state, with toString
 * giving a compact form for logging.
 */
package com.renrilio.momentopearl.app.player

import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry

class PlayerContext(val audio: BibleAudioEntry,
                    val contentType: BibleAudioEntry.ContentType,
                    var state: State) {

    enum class State {
        STOPPED,
        PLAYING,
        BUFFERING,
        PAUSED
    }

    override fun toString(): String {
        return "{ state: $state, contentType: $contentType, audio: $audio }"
    }
}
