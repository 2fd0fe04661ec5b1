/*
 * Tracks the audio entry of the player's current context, storing it in currentAudio and passing
 * every change on to registered listeners. Nothing is received until attach registers with
 * PlayerController; detach unregisters and also drops all listeners, so they must be added again
 * after a later attach.
 */
package com.renrilio.momentopearl.app.player

import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.util.Listeners

class PlayerObserver {

    private val mListeners = Listeners<OnAudioChangedListener>()

    private val mPlayerContextChangeListener = object: PlayerController.OnContextChangedListener {
        override fun onContextChanged(context: PlayerContext?) {
            // A null context clears currentAudio, so listeners are told null.
            setAudio(context?.audio)
        }

        override fun onAudioPositionChanged(audio: BibleAudioEntry) {
            setAudio(audio)
        }
    }

    var currentAudio: BibleAudioEntry? = null
        private set

    private fun setAudio(audio: BibleAudioEntry?) {
        currentAudio = audio
        mListeners.notify {
            it.onAudioChanged(currentAudio)
        }
    }

    fun attach(): PlayerObserver {
        PlayerController.addContextChangedListener(mPlayerContextChangeListener)
        return this
    }

    fun detach() {
        PlayerController.removeContextChangedListener(mPlayerContextChangeListener)
        mListeners.clear()
    }

    fun addAudioChangedListener(listener: OnAudioChangedListener) = mListeners.register(listener)

    interface OnAudioChangedListener {
        fun onAudioChanged(audio: BibleAudioEntry?)
    }
}
