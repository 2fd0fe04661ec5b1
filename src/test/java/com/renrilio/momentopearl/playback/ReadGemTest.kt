/*
 * Tests how a gem id reaches the playback screen: through an NDEF intent, reader mode in another
 * screen or a push's extras. It also covers empty gems, signed-out users and public records. A tag
 * URI is an nfc_message_N string resource followed by the gem id, and extractGemId turns it back
 * into the id. Gems are written with TestHost.write under fresh ids, and each scan ends on main,
 * which starts playback for TestHost.playback to return.
 */
package com.renrilio.momentopearl.playback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.ui.AboutActivity
import com.renrilio.momentopearl.ui.LoginActivity
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.util.extractGemId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReadGemTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looks up the string nfc_message_<n> by name, so the numbered tag prefixes can be read in a
     * loop.
     */
    private fun prefix(n: Int) = app.getString(app.resources.getIdentifier("nfc_message_$n", "string", app.packageName))

    /**
     * Writes the given texts to a new gem id through TestHost.write.
     */
    private fun newGem(vararg texts: String) = TestHost.write("g${System.nanoTime()}", *texts)

    @Test
    fun tagIntentOpensPlaybackAtFirstRecord() {
        TestHost.signIn()
        val gem = newGem("first text", "second text")
        val uri = prefix(1) + gem
        // the phone hands the tag to the activity whose NDEF filter takes its URI
        val tagIntent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(uri))
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(uri))))
        // Resolved through the manifest, so the test reaches whichever activity declares the
        // matching NDEF filter.
        val target = app.packageManager.resolveActivity(tagIntent, 0)!!.activityInfo
        val detect = Robolectric.buildActivity(Class.forName(target.name) as Class<Activity>, tagIntent).setup().get()
        // The tag screen only passes the tag on and closes.
        assertTrue(detect.isFinishing)
        val playback = TestHost.playback(TestHost.start(MainActivity::class.java, TestHost.nextStarted(detect)))
        TestHost.waitText(playback, "first text")
        assertEquals(app.getString(R.string.playback_title_multiple, 1, 2), playback.title)
    }

    @Test
    fun readerModeAndPushOpenTheGem() {
        TestHost.signIn()
        val gem = newGem("read in reader mode")
        // legacy tags carry the id between colons, the app prefixes it by the legacy template
        val legacy = app.getString(R.string.nfc_legacy_id_template, "A1B2")
        runBlocking { GemManager.writeGemText(legacy, "legacy gem", null) }
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val about = TestHost.start(AboutActivity::class.java)
        // The tag's URI uses prefix 6; only the field between the colons, A1B2, names the gem.
        shadowOf(about.getSystemService(NfcManager::class.java)!!.defaultAdapter).dispatchTagDiscovered(TestHost.tag(prefix(6) + "04:A1B2:9000"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, TestHost.nextStarted(about)).setup()
        // Reading the legacy text shows the id went through the template.
        TestHost.waitText(TestHost.playback(controller.get()), "legacy gem")
        // a tapped "new_record" push comes as the launcher intent's extras
        controller.newIntent(Intent().putExtra("push_type", "new_record").putExtra("gem_id", gem))
        // The same main takes the push and opens the other gem.
        TestHost.waitText(TestHost.playback(controller.get()), "read in reader mode")
    }

    @Test
    fun emptyGemShowsMessageAndSignedOutLeadsToSignIn() {
        TestHost.signIn()
        // A gem id never written to, so the scan finds no records.
        val main = Gems.scan("never-written-${System.nanoTime()}")
        TestHost.waitFor("empty message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.nfc_scan_empty_message) }
        // No playback starts for an empty gem.
        assertNull(shadowOf(main).nextStartedActivity)
        TestHost.signOut()
        // Once signed out, scanning a gem that has records starts sign-in instead.
        assertEquals(LoginActivity::class.java.name, TestHost.nextStarted(Gems.scan(newGem())).component!!.className)
    }

    @Test
    fun othersRecordsAreKeptAsPublicRecords() {
        TestHost.signIn()
        val gem = newGem("shown to all", "owner only")
        runBlocking {
            val shown = GemManager.getRecords(gem)!!.items!!.first { it.text == "shown to all" }
            // Makes the first record public; the second stays owner only.
            assertTrue(GemManager.toggleRecordPublicness(gem, shown.id)!!.isSuccess)
        }
        TestHost.signOut()
        TestHost.signIn()
        // On each of two scans only the public record shows, so the title is the single-record
        // one.
        repeat(2) {
            val playback = TestHost.playback(Gems.scan(gem))
            TestHost.waitText(playback, "shown to all")
            assertEquals(app.getString(R.string.playback_title_single), playback.title)
        }
        // read twice, kept once
        assertEquals(listOf("shown to all"), runBlocking { GemManager.getPublicRecords() }.map { it.text })
    }

    @Test
    fun tagIdPrefixes() {
        fun id(uri: String) = NdefRecord.createUri(uri).extractGemId()
        // Each of these prefixes followed by the id gives the id back unchanged; the prefix serves
        // as the assertion message.
        for (n in listOf(1, 2, 3, 4, 5, 7, 8)) assertEquals(prefix(n), "G$n", id(prefix(n) + "G$n"))
        // Prefix 6 takes the field between the colons and puts it into the legacy template.
        assertEquals(app.getString(R.string.nfc_legacy_id_template, "X9"), id(prefix(6) + "04:X9:00"))
        // No id comes from a prefix-6 URI without colons, from an unknown URI or from a text
        // record instead of a URI record.
        assertNull(id(prefix(6) + "no-colons"))
        assertNull(id("https://example.com/gem/G1"))
        assertNull(NdefRecord.createTextRecord("en", prefix(1) + "G1").extractGemId())
    }
}
