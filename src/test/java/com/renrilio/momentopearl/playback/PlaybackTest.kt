/*
 * Checks that a scanned gem's records play in the playback pager. The records are a text, a link,
 * a photo, a video, a sound, a PDF and a Bible record, each shown when swiped to. Further tests
 * cover reload after a failed download and sharing a photo out. Files are uploaded with
 * Gems.upload, records written with GemManager and the gem scanned with Gems.scan, whose next
 * started intent opens PlaybackActivity. Media lengths and the sound's track are registered with
 * Robolectric's media shadows before the screen reads them. Native graphics mode makes bitmaps
 * hold real pixels, so the photo's turning can be checked.
 */
package com.renrilio.momentopearl.playback

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.viewpager.widget.ViewPager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ShownSurfaceView
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.ui.bible.BibleActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.Util
import java.io.File
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShownSurfaceView::class])
class PlaybackTest {
    /**
     * A getter, so the application is read at each use, not when the test instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh gem id per test instance, so tests never read each other's records.
     */
    private val gem = "g${System.nanoTime()}"

    /** A 40x20 photo of grey speckles whose EXIF says it is turned by 90 degrees. */
    private fun photo() = File(app.cacheDir, "photo.jpg").run {
        // Seeded, so every call draws the same speckles.
        val random = Random(1)
        // 800 is 40 x 20 pixels, each with one grey level.
        val speckles = IntArray(800) { random.nextInt(256).let { g -> Color.rgb(g, g, g) } }
        outputStream().use { Bitmap.createBitmap(speckles, 40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Adds the orientation tag to the JPEG already written, rewriting the file in place.
        ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() }
        readBytes()
    }

    /**
     * Registers a length in ms for the cached file of that name, so the shadow player prepares it
     * with that duration; returns the data source for further registration.
     */
    private fun media(name: String, ms: Int) = DataSource.toDataSource(Util.cachedFile(name).path)
        .also { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(ms, 0)) }

    private fun <T : View> PlaybackActivity.shown(id: Int, what: String, cond: (T) -> Boolean = { true }): T {
        lateinit var v: T
        // Polls until the view exists, is shown and meets cond, then keeps it in v.
        TestHost.waitFor(what) { findViewById<T>(id)?.takeIf { it.isShown && cond(it) }?.also { v = it } != null }
        return v
    }

    @Test
    fun everyRecordTypePlaysWhenSwiped() {
        TestHost.signIn()
        val image = Gems.upload(RecordType.IMAGE, photo())
        val video = Gems.upload(RecordType.VIDEO, ByteArray(64))
        val sound = Gems.upload(RecordType.SOUND, ByteArray(64))
        val pdf = Gems.upload(RecordType.PDF, "%PDF-1.4".toByteArray())
        // The video plays as 5 s long, which the seek bar's max checks later.
        media(video, 5000)
        // 3 s of 8 kHz mono sound for the graph; the stand-in decoder hands the samples on as PCM
        ShadowMediaExtractor.addTrack(media(sound, 3000), MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1)
            .apply { setLong(MediaFormat.KEY_DURATION, 3_000_000) }, ByteArray(48000) { (it % 64).toByte() })
        // The decoder copies each 4096-byte input buffer to its output; the 48000 bytes above fill
        // 3 s of 8000 Hz mono 16-bit samples, 3 x 8000 x 2.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 4096) { i, o -> o.put(i) })
        runBlocking {
            // The write order is the pager's page order used below: text 0, link 1, photo 2, video
            // 3, sound 4, PDF 5.
            GemManager.writeGemText(gem, "hello text", "Hello")
            GemManager.writeGemLink(gem, "example.com/page")
            GemManager.writeGemPhoto(gem, "photo", image)
            GemManager.writeGemVideo(gem, "video", video)
            GemManager.writeGemSound(gem, "sound", sound)
            GemManager.writeGemPdf(gem, "doc", pdf)
        }
        // A seventh record, added through the test service, becomes page 6.
        TestHost.service.addMakerRecord(gem, "bible", "Bible")
        val main = Gems.scan(gem)
        // Main's intent to playback is kept, so a second playback screen can be started from it
        // later.
        val open = TestHost.nextStarted(main)
        val screen = Robolectric.buildActivity(PlaybackActivity::class.java, open).setup()
        val hint = app.getString(R.string.playback_swipe_hint)
        assertTrue(ShadowToast.showedToast(hint))
        // Page 1 of 7, counting the Bible record.
        assertEquals(app.getString(R.string.playback_title_multiple, 1, 7), screen.get().title)
        TestHost.waitText(screen.get(), "hello text")
        // turned: the pages the pager restores are still selected when swiped to
        val playback = screen.recreate().get()
        TestHost.waitText(playback, "hello text")
        // Sharing a text record starts a chooser whose inner intent carries the text.
        playback.findViewById<View>(R.id.record_share)!!.performClick()
        shadowOf(playback).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.let {
            assertEquals("hello text", it.getStringExtra(Intent.EXTRA_TEXT))
        }
        val pager = playback.findViewById<ViewPager>(R.id.view_pager)!!
        pager.currentItem = 1
        // Swiping to the link opens it at once, with an http scheme put before the schemeless
        // address that was written.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page")).toUri(0), shadowOf(playback).nextStartedActivity.toUri(0))
        pager.currentItem = 2
        // fetched from the store into the cache, turned upright by its EXIF orientation
        val bitmap = (playback.shown<ImageView>(R.id.image, "image") { it.drawable != null }.drawable as BitmapDrawable).bitmap
        // A 40x20 photo turned by 90 degrees is 20 wide and 40 high.
        assertEquals(20 to 40, bitmap.width to bitmap.height)
        // the turned copy replaces the cached file with its detail kept
        val saved = BitmapFactory.decodeFile(Util.cachedFile(image).path)
        // Mean absolute red difference over all 800 pixels; red alone is enough, since every pixel
        // is grey.
        val diff = (0 until 20).sumOf { x -> (0 until 40).sumOf { y -> abs(Color.red(saved.getPixel(x, y)) - Color.red(bitmap.getPixel(x, y))) } } / 800
        // The small bound allows for JPEG re-encoding of the turned copy.
        assertTrue("mean difference $diff", diff < 8)
        pager.currentItem = 3
        // Waits until the seek bar's max is the 5000 ms registered for the video.
        playback.shown<SeekBar>(R.id.player_control_seekbar, "video prepared") { it.max == 5000 }
        pager.currentItem = 4
        playback.shown<View>(R.id.sound_graph, "sound graph")
        // The 3 s track length is shown as 00:03.
        assertEquals("00:03", playback.findViewById<TextView>(R.id.duration_label)!!.text.toString())
        assertFalse(ShadowToast.showedToast(app.getString(R.string.record_sound_play_failed)))
        pager.currentItem = 5
        playback.shown<View>(R.id.content, "pdf")
        // the hint is shown once only
        ShadowToast.reset()
        // A second playback screen from the same intent must show no hint.
        TestHost.start(PlaybackActivity::class.java, open)
        assertFalse(ShadowToast.showedToast(hint))
        pager.currentItem = 6
        // The Bible page closes playback and opens the Bible screen.
        TestHost.waitFor("bible opened") { playback.isFinishing }
        assertEquals(BibleActivity::class.java.name, shadowOf(playback).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedDownloadShowsReloadThenLoads() {
        TestHost.signIn()
        // The record names a PDF that has not been uploaded yet, so the first download fails.
        val name = Util.newFileName(RecordType.PDF)
        runBlocking { GemManager.writeGemPdf(gem, "not yet stored", name) }
        val playback = TestHost.playback(Gems.scan(gem))
        playback.shown<View>(R.id.reload_button, "reload")
        // a download is renamed into place only when complete
        assertFalse(Util.cachedFile(name).exists())
        // Uploaded under the same name, so the reload finds it.
        Gems.upload(RecordType.PDF, "%PDF-1.4".toByteArray(), name)
        playback.findViewById<View>(R.id.reload_button)!!.performClick()
        playback.shown<View>(R.id.content, "pdf")
    }

    @Test
    fun shareRecordOut() {
        TestHost.signIn()
        runBlocking { GemManager.writeGemPhoto(gem, "photo", Gems.upload(RecordType.IMAGE, photo())) }
        val playback = TestHost.playback(Gems.scan(gem))
        playback.shown<ImageView>(R.id.image, "image") { it.drawable != null }
        // Mounted, so the share can write its copy to the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        playback.findViewById<View>(R.id.record_share)!!.performClick()
        val chooser = TestHost.nextStarted(playback)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The stream is served by the app's own provider, whose authority is the package name
        // followed by .provider.
        assertEquals("${app.packageName}.provider", uri.authority)
        // The picture playback downloaded: a .jpg inside an image folder of the cache.
        val shown = app.cacheDir.walk().first { it.path.endsWith(".jpg") && it.parentFile.name == "image" }
        // The provider's display name is the name of the copy in the external cache.
        val name = app.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) }
        assertArrayEquals(shown.readBytes(), File(app.externalCacheDir, name).readBytes())
    }
}
