package com.renrilio.momentopearl.service

import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.data.model.raw.RawGemRecord
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.S3Helper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend function and the file store, through the app's own GemManager and S3Helper. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {

    @Test
    fun textRecordWrittenToNewGemIsListedAndRead() = runBlocking {
        TestHost.signIn()
        val gem = "gem-${System.nanoTime()}"
        assertTrue(GemManager.writeGemText(gem, "Psalm 23", "Shepherd")!!.isSuccess())
        val listed = GemManager.getGemList()!!.items!!.single { it.id == gem }
        assertTrue(listed.isOwner)
        assertEquals("Shepherd", listed.records!!.single()!!.title)
        val read = GemManager.getRecords(gem)!!
        assertTrue(read.isOwnGem)
        assertEquals("Psalm 23", read.items!!.single().text)
    }

    /** After sign-out calls no longer go out as the user; a refusal comes back as an envelope with its message, not null. */
    @Test
    fun signedOutCallsAreNotTheUsersAndRefusalsCarryStatus() = runBlocking {
        TestHost.signIn()
        val gem = "gem-${System.nanoTime()}"
        assertTrue(GemManager.writeGemText(gem, "mine", null)!!.isSuccess())
        TestHost.signOut()
        assertFalse(GemManager.getGemList()!!.items!!.any { it.id == gem })
        assertFalse(GemManager.getRecords(gem)!!.isOwnGem)
        val refused = GemManager.toggleGemLock(gem)!!
        assertFalse(refused.isSuccess())
        assertNotNull(refused.statusMessage)
    }

    @Test
    fun uploadThenDownloadRoundTrips() {
        TestHost.signIn()
        val name = Util.newFileName(RecordType.SOUND)
        Util.cachedFile(name).writeText("hello store")
        val done = ArrayList<Boolean>()
        val progress = ArrayList<Int>()
        val callback = object : S3Helper.TransferCallback {
            override fun onProgress(percent: Int) { progress += percent }
            override fun onComplete(success: Boolean) { done += success }
        }
        S3Helper.upload(name, callback)
        TestHost.waitFor("upload") { done.isNotEmpty() }
        Util.cachedFile(name).delete()
        S3Helper.download(name, callback)
        TestHost.waitFor("download") { done.size == 2 }
        assertEquals(listOf(true, true), done)
        assertEquals("hello store", Util.cachedFile(name).readText())
        assertEquals(100, progress.last())
    }

    /** Public records kept in ObjectBox: a record read again replaces its stored copy. */
    @Test
    fun publicRecordReadAgainReplacesItsCopy() = runBlocking {
        TestHost.service
        fun record(text: String) = GemRecord.from(RawGemRecord("r1", "text", text, text, 1L, null, true))!!
        GemManager.addPublicRecords(listOf(record("old")))
        GemManager.addPublicRecords(listOf(record("new")))
        assertEquals(listOf("new"), GemManager.getPublicRecords().map { it.text })
        GemManager.removePublicRecord(GemManager.getPublicRecords().single().eid)
        assertTrue(GemManager.getPublicRecords().isEmpty())
    }
}
