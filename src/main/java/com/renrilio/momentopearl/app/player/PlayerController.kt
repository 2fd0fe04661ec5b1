/*
 * Drives one shared MediaPlayer that streams Bible audio entries, and keeps the current entry and
 * state in a PlayerContext that registered listeners observe. A request goes from play to prepare
 * on the main dispatcher, which publishes a BUFFERING context, builds a new player and prepares it
 * asynchronously. The prepared callback then applies the saved or requested position, starts
 * playback and starts PlayerService. While playing, a half-second chronometer copies the player
 * position into the audio entry and notifies listeners once per new whole second. Completed seeks
 * schedule a delayed save of the entry, and stop saves it at once before releasing the player and
 * clearing the context.
 */
package com.renrilio.momentopearl.app.player

import android.content.Intent
import android.media.MediaPlayer
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Listeners
import com.renrilio.momentopearl.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PlayerController {

    /**
     * A listener added through addContextChangedListener receives the current context at once; a
     * null context means nothing is loaded.
     */
    interface OnContextChangedListener {
        fun onContextChanged(context: PlayerContext?)

        fun onAudioPositionChanged(audio: BibleAudioEntry)
    }

    /**
     * Saved resumes from the stored position and Start prepares with the position reset to zero.
     * StartIfTheSame restarts at zero in the loaded player when the entry matches, and otherwise
     * acts like Saved.
     */
    enum class PlayFrom {
        Saved,
        Start,
        StartIfTheSame
    }

    /**
     * A save runs only once this many milliseconds pass without another completed seek, so a burst
     * of seeks produces one save.
     */
    private const val DELAY_SAVE_AUDIO_ENTRY = 3000L
    private const val DELAY_TICK = 500L
    /**
     * Milliseconds moved by seekBack and seekForward, clamped to the range from zero to the
     * duration.
     */
    private const val SEEK_DELTA = 15000

    private val sListeners = Listeners<OnContextChangedListener>()

    /**
     * Replaced on every prepare; the player callbacks compare their argument with it so events
     * from a replaced player are ignored.
     */
    internal lateinit var sPlayer: MediaPlayer
    internal var sContext: PlayerContext? = null

    // Position requested before the player finished preparing
    internal var sSeekAfterPrepare = 0

    /**
     * Gates seeking, pausing and toggling; setting it false also drops any pending seek so it
     * cannot reach a later entry.
     */
    private var sPrepared: Boolean = false
        set(value) {
            field = value

            if (value.not())
                sSeekAfterPrepare = 0
        }

    /**
     * Stored in whole seconds: positions 12000 and 12999 both give 12, so they produce a single
     * notification.
     */
    private var sLastNotifiedPosition: Int = 0

    private fun releasePlayer(player: MediaPlayer) {
        player.release()
    }

    /**
     * Releases the current player if one exists, marks the controller unprepared and asks
     * PlayerService to stop.
     */
    private fun releasePlayer() {
        if (::sPlayer.isInitialized) {
            releasePlayer(sPlayer)
        }

        sPrepared = false

        App.app().startService(
            Intent(App.app(), PlayerService::class.java)
                .setAction(PlayerService.ACTION_STOP)
        )
    }

    /**
     * The previous player is released before the new one is created, and all four callbacks are
     * attached before the caller sets a data source.
     */
    internal fun newPlayer(): MediaPlayer {
        releasePlayer()

        val player = MediaPlayer()
        player.setOnSeekCompleteListener(sOnPlayerSeekCompleteListener)
        player.setOnPreparedListener(sOnPlayerPrepareCompleteListener)
        player.setOnCompletionListener(sOnPlayerCompletionListener)
        player.setOnErrorListener(sOnPlayerErrorListener)

        return player
    }

    /**
     * Saving is a suspend call. With Unconfined, the coroutine runs on the calling thread until
     * its first suspension, so it reads the current audio entry before stop clears the context.
     */
    private val sSaveAudioEntryProc = Runnable {
        GlobalScope.launch(
            context = Dispatchers.Unconfined,
            block = {
                saveAudioEntry()
            }
        )
    }

    /**
     * Each completed seek cancels the pending save and schedules it again.
     */
    private val sOnPlayerSeekCompleteListener = MediaPlayer.OnSeekCompleteListener {
        Util.cancelUiTask(sSaveAudioEntryProc)
        Util.runUiLater(DELAY_SAVE_AUDIO_ENTRY, sSaveAudioEntryProc)
    }

    private val sOnPlayerPrepareCompleteListener = MediaPlayer.OnPreparedListener { player: MediaPlayer ->
        if (player != sPlayer) {
            releasePlayer(player)
            return@OnPreparedListener
        }

        sPrepared = true

        // With no context there is nothing to resume, so a prepared player stays idle.
        sContext?.let { context ->
            GlobalScope.launch(
                context = Dispatchers.Main,
                block = {
                    if (context.audio.duration == 0)
                    {
                        context.audio.duration = sPlayer.duration
                    }

                    if (sSeekAfterPrepare > 0) {
                        context.audio.played = sSeekAfterPrepare

                        sSeekAfterPrepare = 0
                    }

                    saveAudioEntry()
                    seekAndPlay(context.audio.played)

                    App.app().startService(
                        Intent(App.app(), PlayerService::class.java)
                            .setAction(PlayerService.ACTION_START)
                    )
                }
            )
        }
    }

    /**
     * When the current player finishes, playback moves to the next entry.
     */
    private val sOnPlayerCompletionListener = MediaPlayer.OnCompletionListener { player: MediaPlayer ->
        if (player == sPlayer) {
            GlobalScope.launch(
                context = Dispatchers.Main,
                block = {
                    playNext()
                }
            )
        } else {
            releasePlayer(player)
        }
    }

    /**
     * An error on the current player ends playback and saves the position reached.
     */
    private val sOnPlayerErrorListener = MediaPlayer.OnErrorListener { player: MediaPlayer, what: Int, extra: Int ->
        if (player == sPlayer) {
            stop()
        }

        // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
        // listener, which finds playback stopped.
        false
    }

    val state: PlayerContext.State
        get() = sContext?.state ?: PlayerContext.State.STOPPED

    val contentType: BibleAudioEntry.ContentType?
        get() = sContext?.contentType

    val isPlaying
        get() = state == PlayerContext.State.PLAYING

    val isBuffering
        get() = state == PlayerContext.State.BUFFERING

    private val isStopped
        get() = state == PlayerContext.State.STOPPED

    /**
     * Only THE_BIBLE content advances on its own. The next entry starts from zero, and when no
     * next entry exists, playback stops.
     */
    internal fun playNext() {
        val contentType = sContext?.contentType
        if (contentType != BibleAudioEntry.ContentType.THE_BIBLE) {
            return
        }

        val current = sContext?.audio?.entry ?: return

        val next = BibleManager.getNextEntry(current, contentType)
        if (next != null) {
            play(next, contentType, PlayFrom.Start)
        } else {
            stop()
        }
    }

    /**
     * Asking for the entry that is already playing with Saved does nothing. Switching content type
     * stops the current playback before the new entry is prepared.
     */
    fun play(entry: BibleEntry, contentType: BibleAudioEntry.ContentType, playFrom: PlayFrom = PlayFrom.Saved) {
        val sameEntry = (sContext?.audio?.path == entry.path)
        if (sameEntry && (playFrom == PlayFrom.Saved) && isPlaying) {
            return
        }

        stopChronometer()
        sSeekAfterPrepare = 0

        when {
            // This path reuses the loaded player without preparing again; seekAndPlay ignores it
            // if the player is still buffering.
            sameEntry && (playFrom == PlayFrom.StartIfTheSame) -> {
                seekAndPlay(0)
                return
            }
            contentType != sContext?.contentType -> {
                stop()
            }
        }

        GlobalScope.launch(
            context = Dispatchers.Main,
            block = {
                if (playFrom == PlayFrom.Start) {
                    prepare(
                        entry = entry,
                        contentType = contentType,
                        reset = true
                    )
                } else {
                    prepare(
                        entry = entry,
                        contentType = contentType
                    )
                }
            }
        )
    }

    /**
     * An empty stream URL only marks the controller unprepared and leaves the context as it was.
     * Otherwise the context is published as BUFFERING before the player exists, and the prepared
     * callback later switches it to PLAYING.
     */
    internal fun prepare(
        entry: BibleEntry,
        contentType: BibleAudioEntry.ContentType,
        reset: Boolean = false
    ) {
        val streamUrl = entry.streamUrl
        if (streamUrl.isEmpty()) {
            sPrepared = false

            return
        }
        // Remembered so BibleActivity can come back to it
        Config.setLastBibleEntry(contentType.internalName, entry.path)

        GlobalScope.launch(
            context = Dispatchers.Main,
            block =
            {
                val audio = BibleManager.getAudioEntry(entry)
                if (reset)
                    audio.played = 0

                sContext =
                    PlayerContext(
                        audio,
                        contentType,
                        PlayerContext.State.BUFFERING
                    )

                notifyContextChanged()

                try {
                    sPlayer = newPlayer()
                    sPlayer.setDataSource(streamUrl)
                    sPlayer.prepareAsync()
                } catch (ex: Exception) {
                    // A stream that can't be set or prepared ends playback instead of buffering on.
                    stop()
                }
            }
        )
    }

    /**
     * Each tick schedules the next one. Cancelling first keeps a single chain of ticks running.
     */
    private fun scheduleChronometer() {
        stopChronometer()

        Util.runUiLater(DELAY_TICK, sChronometerProc)
    }

    private fun stopChronometer() {
        Util.cancelUiTask(sChronometerProc)
    }

    /**
     * Runs on the UI thread and syncs the entry's position from the player, notifying listeners
     * only when the whole second changes.
     */
    private val sChronometerProc = Runnable {
        sContext?.let { context ->
            context.audio.let { audio ->
                audio.played = sPlayer.currentPosition

                if (shouldNotifyPositionChanged(audio.played)) {
                    notifyPositionChanged()
                }

                scheduleChronometer()
            }
        }
    }

    internal suspend fun saveAudioEntry() {
        sContext?.audio?.let { audio ->
            BibleManager.saveAudioEntry(audio)
        }
    }

    /**
     * The target position is written to the entry before the player reaches it, so listeners
     * notified here already see the new value.
     */
    private fun seekInternal(seek: Int) {
        if (!sPrepared)
            return

        stopChronometer()

        sContext?.audio?.played = seek

        sPlayer.seekTo(seek)

        notifyPositionChanged()
    }

    internal fun seekAndPlay(seek: Int) {
        if (!sPrepared)
            return

        seekInternal(seek)

        resume()
    }

    /**
     * Before preparation finishes, the target is kept for the prepared callback. Afterwards the
     * player resumes only if it was already playing, so a paused player stays paused.
     */
    fun seekTo(seek: Int) {
        if (!sPrepared) {
            sSeekAfterPrepare = seek

            return
        }

        seekInternal(seek)

        if (isPlaying) {
            resume()
        }
    }

    private fun shouldNotifyPositionChanged(newPosition: Int): Boolean {
        return ((newPosition / 1000) != sLastNotifiedPosition)
    }

    private fun setLastNotifiedPosition(position: Int) {
        sLastNotifiedPosition = (position / 1000)
    }

    internal fun pause() {
        if (!isPlaying)
            return

        stopChronometer()

        sContext?.let { context ->
            context.state = PlayerContext.State.PAUSED
        }

        sPlayer.pause()

        notifyContextChanged()
    }

    /**
     * Does not check sPrepared; every caller checks it first. It sets PLAYING, notifies both
     * events and restarts the chronometer.
     */
    private fun resume() {
        sPlayer.start()

        sContext?.let { context ->
            context.state = PlayerContext.State.PLAYING
        }

        notifyContextChanged()
        notifyPositionChanged()

        scheduleChronometer()
    }

    fun togglePause() {
        if (!sPrepared)
            return

        if (isPlaying) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * For example, at 10000 ms the target is max(-5000, 0) = 0.
     */
    fun seekBack() {
        if (!sPrepared)
            return

        sContext?.let { context ->
            seekTo(
                (context.audio.played - SEEK_DELTA).coerceAtLeast(0)
            )
        }
    }

    /**
     * For example, at 50000 ms with a 60000 ms duration the target is min(65000, 60000) = 60000.
     */
    fun seekForward() {
        if (!sPrepared)
            return

        sContext?.let { context ->
            seekTo(
                (context.audio.played + SEEK_DELTA).coerceAtMost(context.audio.duration)
            )
        }
    }

    /**
     * Saves right away instead of through the delayed save. Listeners are then told the context is
     * null.
     */
    fun stop() {
        if (isStopped)
            return

        stopChronometer()
        // keep the position reached, so the entry resumes there
        sSaveAudioEntryProc.run()

        releasePlayer()

        sContext = null

        notifyContextChanged()
    }

    internal fun notifyContextChanged() {
        sListeners.notify { listener ->
            listener.onContextChanged(sContext)
        }
    }

    /**
     * Records the second just reported, so the next tick in that same second stays silent.
     */
    internal fun notifyPositionChanged() {
        sContext?.let { context ->
            context.audio.let { audio ->
                sListeners.notify { listener ->
                    listener.onAudioPositionChanged(audio)
                }

                setLastNotifiedPosition(audio.played)
            }
        }
    }

    /**
     * The new listener gets the current context at once, before any later change.
     */
    fun addContextChangedListener(listener: OnContextChangedListener) {
        sListeners.register(listener)

        listener.onContextChanged(sContext)
    }

    fun removeContextChangedListener(listener: OnContextChangedListener) {
        sListeners.unregister(listener)
    }
}
