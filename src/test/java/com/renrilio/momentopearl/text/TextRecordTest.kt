/*
 * Robolectric tests that drive writing a record from the main screen and then read the records
 * back through GemManager. A write passes through the text source screen, the query screen where
 * the text and title are typed, the NFC write screen and the write-complete screen. The helpers
 * chain in that order: queryText returns the query screen, save fills and confirms it, and
 * debugWrite or a TestHost scan leaves the write screen, after which complete() picks up the
 * write-complete screen. Each step asserts that the previous screen finished before it takes the
 * next one. started() and complete() empty the main screen's started-activity queue, so later
 * checks see only newer starts.
 */
package com.renrilio.momentopearl.text

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.TestHost.finished
import com.renrilio.momentopearl.TestHost.main
import com.renrilio.momentopearl.TestHost.next
import com.renrilio.momentopearl.TestHost.waitFor
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.QueryTextSharedGemAwareActivity
import com.renrilio.momentopearl.ui.add.AddTextSourceActivity
import com.renrilio.momentopearl.ui.nfc.NfcWriteActivity
import com.renrilio.momentopearl.ui.nfc.NfcWriteCompleteActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TextRecordTest {

    /**
     * runBlocking waits for GemManager's answer; either !! fails the test when the reply or its
     * items are null.
     */
    private fun records(gemId: String) = runBlocking { GemManager.getRecords(gemId) }!!.items!!

    private fun queryText(main: MainActivity): QueryTextSharedGemAwareActivity {
        main.mBinding.diamondText.performClick()
        val source = next<AddTextSourceActivity>(main)
        source.mBinding.inputText.performClick()
        finished(main, source)
        return next(main)
    }

    private fun save(main: MainActivity, query: QueryTextSharedGemAwareActivity, text: String, title: String? = null) {
        // The title is typed only when one is given; otherwise the screen keeps its own title.
        title?.let { query.mBinding.textQuery.titleInput.setText(it) }
        query.mBinding.textQuery.input.setText(text)
        query.mBinding.textQuery.primaryButton.performClick()
        finished(main, query)
    }

    /** The write-complete screen the main screen opened once the backend took the record. */
    private fun complete(main: MainActivity): NfcWriteCompleteActivity {
        var intent: Intent? = null
        // Each pass empties the queue and keeps the last intent aimed at the write-complete
        // screen, and answers true once one has turned up. Other intents drained along the way are
        // lost.
        waitFor("write complete") { intent = started(main).lastOrNull { it.component?.className == NfcWriteCompleteActivity::class.java.name }; intent != null }
        // The screen is built from the main screen's own intent, so it gets the extras the app put
        // in.
        return Robolectric.buildActivity(NfcWriteCompleteActivity::class.java, intent).setup().get()
    }

    /** Every activity started since the last call (screens started for a result included). */
    private fun started(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.toList()

    private fun debugWrite(main: MainActivity) = next<NfcWriteActivity>(main).let { scan ->
        scan.mBinding.debugWrite.performClick()
        finished(main, scan)
        complete(main)
    }

    @Test
    fun textWrittenToScannedTagThenItsLatestRecordPlays() {
        TestHost.signIn()
        val main = main()
        save(main, queryText(main), "My words", "My title")
        val scan = next<NfcWriteActivity>(main)
        // The records are read back under the scanned tag id, so that id names the gem written to.
        TestHost.scan(scan, "T1")
        finished(main, scan)
        val complete = complete(main)
        assertTrue(records("T1").any { it.type == "text" && it.title == "My title" && it.text == "My words" })

        assertEquals(View.VISIBLE, complete.mBinding.phone.visibility)
        // Scanning the same tag on the complete screen must finish it and start playback with
        // exactly one record, the one just written.
        TestHost.scan(complete, "T1")
        waitFor("playback") { complete.isFinishing }
        val played = shadowOf(complete).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, played.component?.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals("My words", (played.getSerializableExtra("records") as Array<GemRecord>).single().text)
    }

    @Test
    fun linkWrittenWithDebugWrite() {
        TestHost.signIn()
        val main = main()
        main.mBinding.diamondUrl.performClick()
        val query = next<QueryTextSharedGemAwareActivity>(main)
        assertTrue(query.mBinding.textQuery.input.isSingleLine)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI, query.mBinding.textQuery.input.inputType)
        save(main, query, "example.com/page")
        debugWrite(main)
        assertTrue(records("G~iTw~_cxE").any { it.type == "link" && it.text == "http://example.com/page" })
    }

    @Test
    fun textSharedFromAnotherAppIsPrefilledAndWritten() {
        TestHost.signIn()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words")
        // the app takes shared text: the system hands it to MainActivity
        assertEquals(MainActivity::class.java.name,
            RuntimeEnvironment.getApplication().packageManager.resolveActivity(share, 0)!!.activityInfo.name)
        // The share intent resolves to MainActivity, so the main screen is started with it and
        // must open the query screen by itself.
        val main = main(share)
        val query = next<QueryTextSharedGemAwareActivity>(main)
        waitFor("prefilled") { query.mBinding.textQuery.input.text.toString() == "Shared words" }
        query.mBinding.textQuery.primaryButton.performClick()
        finished(main, query)
        debugWrite(main)
        assertTrue(records("G~iTw~_cxE").any { it.type == "text" && it.text == "Shared words" })
    }

    @Test
    fun textWrittenToPickedSharedGemWithoutScan() {
        // The owner writes to S1, names it and asks to share it with the peer. The peer then
        // accepts the pending request, and single() fails unless there is exactly one.
        val peer = TestHost.linkedUser()
        TestHost.signOut()
        TestHost.signIn()
        runBlocking {
            GemManager.writeGemText("S1", "first", null)
            GemManager.renameGem("S1", "Family")
            GemManager.cloudShareRequest("S1", peer)
        }
        TestHost.switchTo(peer)
        runBlocking { GemManager.cloudShareAcceptRequest(GemManager.cloudShareQueryPending()!!.items!!.single().id) }

        val main = main()
        val query = queryText(main)
        // The secondary button shows only after the shared gems load. It writes to the picked gem
        // with no scan, and afterwards the complete screen hides the phone.
        waitFor("shared gems loaded") { query.mBinding.textQuery.secondaryButton.visibility == View.VISIBLE }
        query.mBinding.textQuery.titleInput.setText("For you")
        query.mBinding.textQuery.input.setText("Peer words")
        query.mBinding.textQuery.secondaryButton.performClick()
        TestHost.tap(query, "Family")
        finished(main, query)
        assertEquals(View.GONE, complete(main).mBinding.phone.visibility)
        assertTrue(records("S1").any { it.title == "For you" && it.text == "Peer words" })
    }

    @Test
    fun emptyTextRefusedAndCancelledScanDropsRecord() {
        TestHost.signIn()
        val main = main()
        val query = queryText(main)
        // With nothing typed, the primary button is refused with a toast and the screen stays
        // open.
        query.mBinding.textQuery.primaryButton.performClick()
        assertEquals(query.getString(R.string.default_empty_text), ShadowToast.getTextOfLatestToast())
        assertFalse(query.isFinishing)
        save(main, query, "Never written")
        val scan = next<NfcWriteActivity>(main)
        // Backing out of the scan screen must clear the controller's writing state and start no
        // write-complete screen.
        scan.onBackPressed()
        finished(main, scan)
        assertNull(main.mController.mWritingState)
        assertFalse(started(main).any { it.component?.className == NfcWriteCompleteActivity::class.java.name })
    }
}
