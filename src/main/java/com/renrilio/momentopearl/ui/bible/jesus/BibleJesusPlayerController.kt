/*
 * Singleton controller for the streamed film that gets its audio entry from BibleManager and saves
 * it back there when it changes. It streams from a URL string resource and resumes playback as
 * soon as preparation finishes.
 */
package com.renrilio.momentopearl.ui.bible.jesus

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.controller.BaseVideoPlaybackController
import com.renrilio.momentopearl.data.BibleManager

/**
 * Controller for JesusFilm player.
 */
object BibleJesusPlayerController : BaseVideoPlaybackController()
{
    override suspend fun createAudioEntry() = BibleManager.getJesusFilmAudioEntry()
    override fun saveChangedAudioEntry() { BibleManager.saveJesusFilmAudioEntry() }
    override val dataSource: String get() = App.app().getString(R.string.url_bible_jesus)

    override fun onPrepared() = resume()
}
