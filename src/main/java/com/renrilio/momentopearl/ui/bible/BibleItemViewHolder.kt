/*
 * Binds one Bible list row and keeps its playing icon, progress bar and duration text in step with
 * the player. Each holder registers a listener with the shared PlayerObserver when it is built. It
 * matches its row to the current audio by path. bind sets the entry and refreshes the row, and the
 * listener refreshes it again when this entry plays or stops being the one playing. Rows that are
 * not playing load their stored audio state asynchronously to show earlier progress.
 */
package com.renrilio.momentopearl.ui.bible

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.player.PlayerController
import com.renrilio.momentopearl.app.player.PlayerObserver
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.databinding.ViewBibleItemBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.activity
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show
import com.renrilio.momentopearl.util.showIf

import kotlinx.coroutines.launch

class BibleItemViewHolder(
    private val mOuterFrame: View,
    frame: View,
    private val mPlayerObserver: PlayerObserver,
    itemClickListener: (BibleEntry) -> Unit
) {
    private val mFrame = ViewBibleItemBinding.bind(frame)
    private var mEntry: BibleEntry? = null

    /**
     * Records whether the last refresh showed this row as playing, so the listener can reset the
     * row once a different audio takes over.
     */
    private var mWasPlaying = false;

    private val mObserver = object : PlayerObserver.OnAudioChangedListener {
        override fun onAudioChanged(audio: BibleAudioEntry?) {
            if (isEntryPlaying()) {
                updateAudio(audio)
            } else if (mWasPlaying) {
                updateAudio(null)
            }
        }
    }

    init {
        mFrame.root.onClick {
            val entry = mEntry ?: return@onClick
            itemClickListener(entry)
        }
        mPlayerObserver.addAudioChangedListener(mObserver)
    }

    private fun isEntryPlaying(): Boolean {
        val entry = mEntry ?: return false
        val path = entry.path ?: return false
        return path == mPlayerObserver.currentAudio?.path
    }

    private fun getAudioIfCurrentlyPlaying(): BibleAudioEntry? {
        return if (isEntryPlaying()) {
            mPlayerObserver.currentAudio
        } else {
            null
        }
    }

    /**
     * Also called from coroutines and deferred callbacks, so by the time it runs the row may show
     * another entry.
     */
    internal fun updateAudioSync(audio: BibleAudioEntry) {
        // Is the audio already changed to something else?
        if (audio.entry.path != mEntry?.path) {
            return
        }

        // If the audio has no duration, we can't show a progressbar
        val duration = audio.duration
        if (duration <= 0) {
            return
        }

        // Defer execution until we have a width
        if (mOuterFrame.width == 0) {
            // Retries after layout and keeps retrying until the outer frame has been measured.
            Util.runUiLater { updateAudioSync(audio) }
            return
        }

        // Calculate the ratio to show in the progressbar
        val played = audio.played.coerceAtMost(duration)
        val ratio = played / duration.toFloat()
        // The bar is sized by its right margin. With a 400 px frame and 30 of 120 played, ratio is
        // 0.25 and the margin is 300 px, so the first quarter is filled. Capping played at
        // duration keeps the margin from going below zero.
        val margin = (mOuterFrame.width * (1 - ratio)).toInt()
        (mFrame.itemProgress.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin

        // Show the progressbar
        mFrame.itemProgress.show()

        // Show playback progress
        val sb = StringBuilder()
        // Unplayed audio shows only the total length; otherwise the text reads played / total.
        if (played > 0) {
            sb.append(Util.formatDuration(played))
            sb.append(" / ")
        }
        sb.append(Util.formatDuration(duration))

        mFrame.itemDuration.show()
        mFrame.itemDuration.text = sb.toString()
    }

    private fun updateAudio(currentAudio: BibleAudioEntry?) {
        val entry = mEntry ?: return

        mFrame.itemDuration.hide()
        mFrame.itemProgress.hide()
        mWasPlaying = (currentAudio != null)
        mFrame.itemPlaying.showIf(mWasPlaying)

        if (currentAudio == null) {
            // This is not the playing entry, so its stored audio state is fetched in the hosting
            // activity's coroutine scope. Nothing loads if the view has no activity.
            mOuterFrame.activity()?.launch {
                val audio = BibleManager.getAudioEntry(entry)
                if (audio != null) {
                    updateAudioSync(audio)
                }
            }
        } else {
            val id = if (PlayerController.isPlaying) {
                R.drawable.vector_play
            } else {
                R.drawable.vector_pause
            }
            mFrame.itemPlaying.setImageDrawable(
                AppCompatResources.getDrawable(mFrame.root.context, id)
            )
            updateAudioSync(currentAudio)
        }
    }

    fun bind(entry: BibleEntry) {
        mEntry = entry
        mFrame.itemName.text = entry.title
        // Null is passed when another entry is playing, so a reused row drops any earlier playing
        // state.
        updateAudio(getAudioIfCurrentlyPlaying())
    }
}
