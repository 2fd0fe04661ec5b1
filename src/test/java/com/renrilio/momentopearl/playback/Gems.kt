/*
 * Shared steps for the playback tests: upload puts a file into the store through S3Helper and
 * waits for it to finish, and scan starts main the way a tag would.
 */
package com.renrilio.momentopearl.playback

import android.content.Intent
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.S3Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/** Steps the playback tests share. */
internal object Gems {
    /** Puts a record file into the store by a real upload, as the write screens do (its progress ends at 100); the reader's cache keeps no copy. */
    fun upload(type: RecordType, bytes: ByteArray, name: String = Util.newFileName(type)): String {
        // The upload takes only a name, so the bytes must be in the cached file of that name
        // first.
        Util.cachedFile(name).writeBytes(bytes)
        // Null until onComplete is called; after that it holds whether the upload succeeded.
        var done: Boolean? = null
        var progress = 0
        S3Helper.upload(name, object : S3Helper.TransferCallback {
            override fun onProgress(percent: Int) { progress = percent }
            override fun onComplete(success: Boolean) { done = success }
        })
        TestHost.waitFor("upload") { done != null }
        assertTrue(done!!)
        assertEquals(100, progress)
        Util.cachedFile(name).delete()
        return name
    }

    /** The main screen as a scanned tag starts it (NfcTagDetectActivity's intent). */
    fun scan(gem: String): MainActivity = TestHost.start(MainActivity::class.java, Intent().putExtra("tag ID", gem))
}
