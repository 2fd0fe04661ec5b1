/*
 * Drives the Bible screens and the background player end to end under Robolectric: the navigator,
 * the daily reading, the Jesus film, its promo, and the rules for moving between entries. Each
 * test registers fake streams with ShadowMediaPlayer before anything opens them, opens
 * BibleActivity through a Bible record in playback, and then advances time with idle. The player
 * runs in PlayerService, which is started by intent. Every idle therefore also hands any queued
 * service intents to a single ServiceController kept in mService, so the service lives across
 * steps until it stops itself. The stopPlayer teardown stops playback and clears the state that
 * outlives each test.
 */
package com.renrilio.momentopearl.bible

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.SurfaceView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ShownSurfaceView
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.player.PlayerContext
import com.renrilio.momentopearl.app.player.PlayerController
import com.renrilio.momentopearl.app.player.PlayerService
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.NotificationManager
import com.renrilio.momentopearl.ui.bible.BibleActivity
import com.renrilio.momentopearl.ui.bible.jesus.BibleJesusFilmActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.ui.widget.ExpandableLayout
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class BibleTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The one running PlayerService. It is null until the first intent arrives and again after the
     * service stops itself, so the notification tests can use it only while something is playing.
     */
    private var mService: ServiceController<PlayerService>? = null

    /** The streams the player will open (the host has no network): 200 s each, prepared at once. */
    private fun streams(vararg urls: String) =
        urls.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(200000, 0)) }

    private fun bibleUrl(file: String) = app.getString(R.string.url_bible_prefix) + file

    /** Hands each intent the app sent with startService to PlayerService, as the system would. */
    private fun deliverServiceIntents() {
        // Drains the whole queue, so intents sent in reply to an earlier intent are delivered in
        // the same call. It returns once nextStartedService gives null.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Only the first intent builds and creates the service; later ones reuse the same
            // instance, as the system keeps one running service.
            val c = mService ?: Robolectric.buildService(PlayerService::class.java, intent).create().also { mService = it }
            c.withIntent(intent).startCommand(0, 0)
            // A service that called stopSelf is destroyed and forgotten, so the next intent builds
            // a fresh one instead of reaching a dead instance.
            if (shadowOf(c.get()).isStoppedBySelf) { c.destroy(); mService = null }
        }
    }

    private fun idle(ms: Long = 0) {
        TestHost.idle(ms)
        // After time moves on, any startService calls it caused are handed to the service, so
        // callers see the service's reaction as soon as idle returns.
        TestHost.waitFor("idle") { true }
        deliverServiceIntents()
    }

    /**
     * Gives null once the player notification is cancelled or was never posted, which the tests
     * use to check that it was removed.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
            .getNotification(NotificationManager.ID_PLAYER)

    private fun click(a: Activity, text: String) {
        TestHost.tap(a, text)
        idle()
    }

    /** Opens a book in the navigator, which keeps books open from one visit to the next. */
    private fun openBook(a: Activity, title: String) {
        // Climbs from the title's label to its group row to reach that book's expandable frame; an
        // expansion of 0f means closed.
        val book = (TestHost.find(a, title).parent.parent as View).findViewById<ExpandableLayout>(R.id.bible_group_expand_frame)!!
        if (book.expansion == 0f) click(a, title)
        // The expansion animates, so a tap alone is not enough; time is advanced in 100 ms steps
        // until the frame is fully open at 1f.
        TestHost.waitFor("book opened") { idle(100); book.expansion == 1f }
    }

    /** A Bible record in playback opens BibleActivity. */
    private fun openBible(): ActivityController<BibleActivity> {
        TestHost.service
        val main = TestHost.start(MainActivity::class.java)
        // A record of type BIBLE is not played on the playback screen; the assertion below
        // requires that the app starts BibleActivity instead.
        PlaybackActivity.start(main, listOf(GemRecord("r1", RecordType.BIBLE, "Bible", "Bible", null, null, false)))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BibleActivity::class.java.name, intent.component!!.className)
        // setup runs the activity through create, start and resume, so the returned screen is
        // already showing.
        return Robolectric.buildActivity(BibleActivity::class.java, intent).setup()
    }

    @After
    fun stopPlayer() {
        PlayerController.stop()
        // Idling lets the service receive the stop intent and stop itself before the next test
        // begins.
        idle()
        com.renrilio.momentopearl.util.Config.logout() // the app's objects outlive each test's App
    }

    @Test
    fun navigatorPlaysChapterWithNotificationControls() {
        streams(bibleUrl("genesis/01.mp3"), bibleUrl("genesis/02.mp3"))
        val screen = openBible()
        click(screen.get(), screen.get().getString(R.string.bible_menu_bible))
        TestHost.waitText(screen.get(), "Old Testament")
        // turned: the restored screens stay as they were, none is pushed again
        val bible = screen.recreate().get()
        assertEquals(1, bible.supportFragmentManager.backStackEntryCount)
        TestHost.waitText(bible, "Old Testament")
        val shown = TestHost.texts(bible.window.decorView)
        // Each title is matched together with the separator after it, so "Genesis|" matches the
        // book row but not a chapter label such as "Genesis 1".
        assertTrue(shown, shown.contains("New Testament|") && shown.contains("Genesis|") && shown.contains("Exodus|"))
        openBook(bible, "Genesis")
        click(bible, "Genesis 1")
        TestHost.waitFor("playing") { idle(); PlayerController.isPlaying }
        val n = notification()!!
        assertEquals("Genesis 1", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Genesis", n.extras.getString(Notification.EXTRA_TEXT))
        // the notification's play/pause button, then its removal
        mService!!.withIntent(Intent(app, PlayerService::class.java).setAction(PlayerService.ACTION_PLAY_BUTTON)).startCommand(0, 1)
        idle()
        assertEquals(PlayerContext.State.PAUSED, PlayerController.state)
        // Firing the delete intent acts like the user dismissing the notification: playback must
        // stop and the notification must be gone.
        n.deleteIntent.send()
        idle()
        assertEquals(PlayerContext.State.STOPPED, PlayerController.state)
        assertEquals(null, notification())
    }

    @Test
    fun positionKeptAndChapterEndMovesToNext() {
        streams(bibleUrl("genesis/01.mp3"), bibleUrl("genesis/02.mp3"))
        val first = openBible()
        var bible = first.get()
        click(bible, bible.getString(R.string.bible_menu_bible))
        openBook(bible, "Genesis")
        click(bible, "Genesis 1")
        TestHost.waitFor("playing") { idle(); PlayerController.isPlaying }
        // About 60 seconds of playback pass before the pause, which sets the position that should
        // be kept across visits.
        idle(60500)
        bible.findViewById<View>(R.id.player_play)!!.performClick()
        assertEquals(PlayerContext.State.PAUSED, PlayerController.state)
        // The screen is fully torn down, so the position can only come back from what the app
        // saved.
        first.pause().stop().destroy()
        idle()
        // back in the Bible: the last chapter is resumed where it was left, and the navigator shows it
        bible = openBible().get()
        TestHost.waitFor("resumed") { idle(); PlayerController.isPlaying }
        click(bible, bible.getString(R.string.bible_menu_bible))
        openBook(bible, "Genesis")
        // The position reads 01:00. The total reads 04:05 rather than the stream's 200 s, so the
        // shown length comes from the entry and not the player.
        TestHost.waitText(bible, "01:00 / 04:05")
        // the end of the chapter plays the next one
        PlayerController.seekTo(199000)
        idle(1500)
        TestHost.waitFor("next chapter") { idle(); notification()?.extras?.getString(Notification.EXTRA_TITLE) == "Genesis 2" }
        assertTrue(PlayerController.isPlaying)
    }

    @Test
    fun dailyReadingOfTodayWithTheMonthSoFar() {
        val today = Calendar.getInstance()
        val day = today.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, hence the +1. For the 5th of March the template gets 3 and
        // 5.
        streams(String.format(app.getString(R.string.url_bible_daily_template), today.get(Calendar.MONTH) + 1, day))
        val bible = openBible().get()
        click(bible, bible.getString(R.string.bible_menu_daily))
        TestHost.waitFor("playing") { idle(); PlayerController.isPlaying }
        val month = SimpleDateFormat("MMMM", Locale.US).format(today.time)
        assertEquals("$month $day", notification()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(month, bible.findViewById<TextView>(R.id.player_items_header_title)!!.text.toString())
        // The list holds the month so far: on the 5th it has 5 items, days 1 to 5.
        assertEquals(day, bible.findViewById<RecyclerView>(R.id.player_items)!!.adapter!!.itemCount)
    }

    @Test
    @Config(shadows = [ShownSurfaceView::class])
    fun jesusFilmPlaysKeepsItsProgressAndIsRemembered() {
        streams(app.getString(R.string.url_bible_jesus))
        val bible = openBible().get()
        click(bible, bible.getString(R.string.bible_menu_jesus))
        val film = Robolectric.buildActivity(BibleJesusFilmActivity::class.java, shadowOf(bible).nextStartedActivity).setup()
        // The seek bar's max reaching the 200000 ms stream length shows that the film was prepared
        // and handed its duration to the controls.
        TestHost.waitFor("film playing") { idle(); film.get().findViewById<SeekBar>(R.id.player_control_seekbar)!!.max == 200000 }
        idle(31000)
        TestHost.waitText(film.get(), "00:30")
        // dragged while playing: the timer runs on from the new place
        val bar = film.get().findViewById<SeekBar>(R.id.player_control_seekbar)!!
        // SeekBar keeps its listener private and the host cannot produce a real drag, so the
        // listener is read by reflection and called as a touch would.
        val drag = SeekBar::class.java.getDeclaredField("mOnSeekBarChangeListener").apply { isAccessible = true }.get(bar) as SeekBar.OnSeekBarChangeListener
        drag.onStartTrackingTouch(bar)
        // Setting the progress between start and stop of tracking is what the listener seeks to:
        // 100000 ms, which is 100 s.
        bar.progress = 100000
        drag.onStopTrackingTouch(bar)
        idle(1500)
        // The 100 s jump plus the 1.5 s idled after it gives 101 s, shown as 01:41, proving the
        // timer carries on from the new place rather than from 00:30.
        TestHost.waitText(film.get(), "01:41")
        film.pause().stop().destroy()
        val box = App.objectBox().boxFor(BibleAudioEntry::class.java)
        // The film's progress is stored as a BibleAudioEntry under the film's path. At least the
        // 30 s played before the jump must be recorded.
        TestHost.waitFor("film progress saved") { idle(); box.all.any { it.path == BibleManager.CONTENT_JESUS_FILM && it.played >= 30000 } }
        // the Bible goes back to the film
        val again = openBible().get()
        // Opening the Bible again must go straight to the film activity, because the saved film
        // entry is the last thing played.
        assertEquals(BibleJesusFilmActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(shadows = [ShownSurfaceView::class])
    fun jesusPromoPlaysOnceWhenTheMenuFirstOpens() {
        // the host's asset descriptors differ at each opening: key the promo's data source by its offset in the package
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        val asset = app.assets.openFd("jesuspromo.mp4")
        // A 2 s promo prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(asset.fileDescriptor, asset.startOffset, asset.length), ShadowMediaPlayer.MediaInfo(2000, 0))
        var player: android.media.MediaPlayer? = null
        // Keeps the most recently created MediaPlayer, which here is the promo's, so its playing
        // state can be checked.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        val first = openBible()
        val promo = first.get().findViewById<SurfaceView>(R.id.menu_jesus_promo)!!
        idle(1000)
        assertEquals(View.VISIBLE, promo.visibility)
        assertTrue(player!!.isPlaying)
        // The seen flag is set while the promo plays, which is what keeps it hidden at the next
        // opening.
        assertTrue(com.renrilio.momentopearl.util.Config.isJesusPromoSeen)
        first.pause().stop().destroy()
        // seen once: the next opening of the menu leaves it hidden
        val again = openBible().get()
        idle(1500)
        assertEquals(View.GONE, again.findViewById<SurfaceView>(R.id.menu_jesus_promo)!!.visibility)
    }

    @Test
    fun lastChapterEndAndPlayerErrorsStopPlayback() {
        TestHost.service
        // The root holds testaments, then books, then chapters, so two flattenings yield every
        // chapter in order and last() is the final one.
        val root = runBlocking { BibleManager.ensureRootLoadedFor(BibleAudioEntry.ContentType.THE_BIBLE) }
        val chapters = root.children!!.flatMap { it.children!! }.flatMap { it.children!! }
        val daily = runBlocking { BibleManager.getCurrentDailyEntry() }
        // Only these two streams are registered; the first chapter's stream is made to fail
        // further down.
        streams(chapters.last().streamUrl, daily.streamUrl)
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        // no chapter follows the last one
        PlayerController.play(chapters.last(), BibleAudioEntry.ContentType.THE_BIBLE)
        TestHost.waitFor("playing") { idle(); PlayerController.isPlaying }
        PlayerController.seekTo(199000)
        // The seek puts playback one second before the 200 s end and the 1.5 s idle passes it.
        // With no next entry, playback must end STOPPED rather than loop or pause.
        idle(1500)
        assertEquals(PlayerContext.State.STOPPED, PlayerController.state)
        // the player fails while playing
        PlayerController.play(daily, BibleAudioEntry.ContentType.DAILY_BIBLE)
        TestHost.waitFor("daily playing") { idle(); PlayerController.isPlaying }
        // Fires the error callback on the player captured by the create listener, as if decoding
        // failed mid-play.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        idle(1000)
        assertEquals(PlayerContext.State.STOPPED, PlayerController.state)
        // a stream that can't be opened does not leave it buffering
        ShadowMediaPlayer.addException(DataSource.toDataSource(chapters.first().streamUrl), IOException("unreachable"))
        player = null
        PlayerController.play(chapters.first(), BibleAudioEntry.ContentType.THE_BIBLE)
        // Waits only until a player exists for the attempt, then checks that the failed open left
        // the state STOPPED rather than buffering.
        TestHost.waitFor("stream opened") { idle(); player != null }
        assertEquals(PlayerContext.State.STOPPED, PlayerController.state)
    }

    @Test
    fun entryRules() = runBlocking {
        TestHost.service
        val root = BibleManager.ensureRootLoadedFor(BibleAudioEntry.ContentType.THE_BIBLE)
        // Chapters are numbered from 1, so chapter n sits at index n - 1 of the book's children.
        // The book must match exactly one title.
        fun chapter(book: String, n: Int) = root.children!!.flatMap { it.children!! }.single { it.title == book }.children!![n - 1]
        val gen3 = chapter("Genesis", 3)
        // paths are found again from the shared root; stream URLs and durations come from the entry
        assertSame(gen3, BibleManager.findEntry(gen3.path))
        assertEquals(bibleUrl("genesis/03.mp3"), gen3.streamUrl)
        assertEquals(230500, gen3.duration)
        // the next entry crosses books and testaments, and there is none after the last chapter
        val next = { e: BibleEntry -> BibleManager.getNextEntry(e, BibleAudioEntry.ContentType.THE_BIBLE) }
        // In the catalogue these tests load, Genesis ends at chapter 3, Exodus at 2, and Mark 2 is
        // the last chapter. So these steps cross a book, then a testament, then reach the end.
        assertSame(chapter("Exodus", 1), next(gen3))
        assertSame(chapter("Matthew", 1), next(chapter("Exodus", 2)))
        assertEquals(null, next(chapter("Mark", 2)))
        // a daily month other than the current one: its days, their URLs, built once
        val feb = BibleManager.getDailyMonth(1)
        assertEquals("February", feb.title)
        // February's length follows the current year: 29 days in a leap year, 28 otherwise.
        assertEquals(if (GregorianCalendar().isLeapYear(Calendar.getInstance().get(Calendar.YEAR))) 29 else 28, feb.children!!.size)
        // Index 27 is the 28th, which gives the URL for month 2, day 28.
        assertEquals(String.format(app.getString(R.string.url_bible_daily_template), 2, 28), feb.children!![27].streamUrl)
        // A second call returns the same object, so the month is built once and cached.
        assertSame(feb, BibleManager.getDailyMonth(1))
    }
}
