package com.renrilio.momentopearl.playback

import android.app.Activity
import android.content.Intent
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.S3Helper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Steps the playback tests share. */
internal object Gems {
    /** Puts a record file into the store by a real upload, as the write screens do; the reader's cache keeps no copy. */
    fun upload(type: RecordType, bytes: ByteArray, name: String = Util.newFileName(type)): String {
        Util.cachedFile(name).writeBytes(bytes)
        var done: Boolean? = null
        S3Helper.upload(name, object : S3Helper.TransferCallback {
            override fun onProgress(percent: Int) {}
            override fun onComplete(success: Boolean) { done = success }
        })
        TestHost.waitFor("upload") { done != null }
        assertTrue(done!!)
        Util.cachedFile(name).delete()
        return name
    }

    /** The main screen as a scanned tag starts it (NfcTagDetectActivity's intent). */
    fun scan(gem: String): MainActivity = TestHost.start(MainActivity::class.java, Intent().putExtra("tag ID", gem))

    fun nextStarted(a: Activity): Intent {
        var next: Intent? = null
        TestHost.waitFor("a screen started by ${a.javaClass.simpleName}") { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    fun playback(main: Activity): PlaybackActivity = TestHost.start(PlaybackActivity::class.java, nextStarted(main))
}
