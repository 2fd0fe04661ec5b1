/*
 * Drives each add-record flow end to end on Robolectric. Each test taps from the main screen
 * through the source and capture screens for a sound, photo, video, PDF or shared file. It names
 * and saves the record, then scans a tag, and the record must then land in that gem and its file
 * in the store's local copy. The helpers chain in a fixed order: screen and open take the activity
 * a parent started for a result, save waits for the save button and returns the closed screen to
 * its parent, and scanAndCheck opens the scan screen from main and polls GemManager. signIn must
 * run first in every test, and because the recorders write no bytes, the tests fill the cached
 * files themselves.
 */
package com.renrilio.momentopearl.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.TextureView
import android.widget.EditText
import android.widget.TextView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.TestHost.back
import com.renrilio.momentopearl.TestHost.finished
import com.renrilio.momentopearl.TestHost.idle
import com.renrilio.momentopearl.TestHost.main
import com.renrilio.momentopearl.TestHost.tap
import com.renrilio.momentopearl.TestHost.texts
import com.renrilio.momentopearl.TestHost.waitFor
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.add.AddAudioSourceActivity
import com.renrilio.momentopearl.ui.add.AddPdfActivity
import com.renrilio.momentopearl.ui.add.AddRecordingActivity
import com.renrilio.momentopearl.ui.add.AddRecordingFromShareActivity
import com.renrilio.momentopearl.ui.add.AddTextSourceActivity
import com.renrilio.momentopearl.ui.add.BaseAddRecordActivity
import com.renrilio.momentopearl.ui.add.ExtractImageActivity
import com.renrilio.momentopearl.ui.add.PreviewPhotoActivity
import com.renrilio.momentopearl.ui.add.PreviewVideoActivity
import com.renrilio.momentopearl.ui.camera.MakeVideoActivity
import com.renrilio.momentopearl.ui.nfc.NfcWriteActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.filepicker.FilePickerActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaRecordTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A real 64x48 JPEG, encoded once per test instance, used both as the camera's picture and as
     * a shared image, so screens that decode it get a valid bitmap.
     */
    private val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    /**
     * Small content that starts with the PDF header line, used wherever a PDF file must exist.
     */
    private val pdf = "%PDF-1.4 a page".toByteArray()

    private fun signIn() {
        TestHost.signIn()
        // Granted up front so no screen stops to ask for these permissions during a flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO)
        // any file the players are given plays for two seconds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    /** The screen of class c the parent starts for a result, once it has been started. */
    private fun <T : Activity> screen(parent: Activity, c: Class<T>): ActivityController<T> {
        // Stays null until an intent for c is found; each poll of the lambda below may set it.
        var started: Intent? = null
        waitFor("${c.simpleName} started") {
            // Drains every intent the parent started for a result and keeps the last one aimed at
            // c; drained entries are gone, so a later call sees only intents started after this
            // poll.
            started = generateSequence { shadowOf(parent).nextStartedActivityForResult }.lastOrNull { it.intent.component?.className == c.name }?.intent
            started != null
        }
        // setup() takes the screen through create, start and resume with the parent's intent, so
        // it reads the extras the parent put in.
        return Robolectric.buildActivity(c, started).setup()
    }

    /**
     * Same as screen but returns the activity itself, for callers that need no recreate or
     * destroy.
     */
    private fun <T : Activity> open(parent: Activity, c: Class<T>): T = screen(parent, c).get()

    private inline fun <reified T : Activity> open(parent: Activity) = open(parent, T::class.java)

    /**
     * Reads the private mFileName declared on BaseAddRecordActivity by reflection; that one name
     * keys the cached file, the stored file and the record's file field checked in scanAndCheck.
     */
    private fun fileName(a: BaseAddRecordActivity<*>) =
        BaseAddRecordActivity::class.java.getDeclaredField("mFileName").apply { isAccessible = true }.get(a) as String

    /**
     * An uploaded file lands in one folder per bucket, named by the aws_s3_bucket string, under s3
     * in the service's directory.
     */
    private fun stored(file: String) = File(TestHost.service.dir, "s3/${app.getString(R.string.aws_s3_bucket)}/$file")

    /** Names the record and saves it: the screen uploads its file and hands the record to its parent. */
    private fun save(parent: Activity, screen: BaseAddRecordActivity<*>, name: String) {
        val saveButton = screen.findViewById<View>(R.id.primary_button)!!
        // The button may be hidden or have no listener until the screen has its file ready, so it
        // is polled before the click.
        waitFor("save button ready") { saveButton.isShown && saveButton.hasOnClickListeners() }
        // The name must be set before the click, because it becomes the record's text that
        // scanAndCheck matches.
        screen.findViewById<EditText>(R.id.input)!!.setText(name)
        saveButton.performClick()
        finished(parent, screen)
    }

    /** A tag scanned on the scan screen: the record must reach the gem it names, its file the file store. */
    private fun scanAndCheck(main: MainActivity, file: String, type: String, name: String) {
        // nanoTime gives a fresh gem on each call, so records from earlier scans or tests cannot
        // satisfy the check below.
        val gem = "gem${System.nanoTime()}"
        val scan = open<NfcWriteActivity>(main)
        TestHost.scan(scan, gem)
        finished(main, scan)
        // Polls until a record with exactly this file, type string and name appears; a null result
        // counts as no records.
        waitFor("$type record written") { runBlocking { GemManager.getRecords(gem) }?.items.orEmpty().any { it.file == file && it.type == type && it.text == name } }
        assertTrue(file, stored(file).isFile)
    }

    /** Record diamond -> source choice -> the recording screen, recording started. */
    private fun startRecording(main: MainActivity): AddRecordingActivity {
        // The record diamond opens the audio source choice; its record option closes it, and main
        // then starts the recording screen.
        main.mBinding.diamondRecord.performClick()
        val source = open<AddAudioSourceActivity>(main)
        source.mBinding.record.performClick()
        finished(main, source)
        // Tapping record here starts the recorder, so callers begin with recording under way.
        return open<AddRecordingActivity>(main).apply { mBinding.recordButton.performClick() }
    }

    @Test
    fun soundRecordedReplayedUploadedAndWritten() {
        signIn()
        val main = main()
        // the phone has been up for 25 days, more milliseconds than an Int holds
        ShadowSystemClock.advanceBy(Duration.ofDays(25))
        val rec = startRecording(main)
        // Robolectric's recorder writes nothing: the test puts in what the microphone would have
        Util.cachedFile(fileName(rec)).writeBytes(ByteArray(4096) { it.toByte() })
        // Three seconds pass on the shadow clock, so the chronometer reads 00:03 even though the
        // clock already stood 25 days on.
        idle(3000)
        assertEquals("00:03", rec.mBinding.chronometer.text.toString())
        // Stops recording; play then replays the file with the two-second length signIn set.
        rec.mBinding.stopButton.performClick()
        rec.mBinding.playButton.performClick()
        // Recording cannot restart while playback runs.
        assertFalse(rec.mBinding.recordButton.isEnabled)
        rec.mBinding.stopButton.performClick()
        // Lets the two-second replay run out before saving.
        idle(2000)
        save(main, rec, "My song")
        assertEquals("the length recorded stays", "00:03", rec.mBinding.chronometer.text.toString())
        scanAndCheck(main, fileName(rec), "sound", "My song")
    }

    @Test
    fun photoTakenPreviewedUploadedAndWritten() {
        signIn()
        // With external storage mounted, the photo screen can use its external cache for the
        // camera's output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val main = main()
        main.mBinding.diamondImage.performClick()
        val extract = open<ExtractImageActivity>(main)
        extract.mBinding.takePhoto.performClick()
        // The photo option starts the system camera for a result; the test takes that intent and
        // answers it itself.
        val camera = shadowOf(extract).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The JPEG goes into the file named temp in the external cache, where the screen reads the
        // camera's picture.
        File(extract.externalCacheDir, "temp").writeBytes(jpeg)
        // Answered with RESULT_OK and no data; the extract screen then starts the photo preview.
        shadowOf(extract).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val preview = open<PreviewPhotoActivity>(extract)
        waitFor("photo shown") { preview.mBinding.preview.drawable != null }
        save(extract, preview, "My photo")
        // After the preview returns, the extract screen closes too and its result reaches main.
        finished(main, extract)
        scanAndCheck(main, fileName(preview), "image", "My photo")
    }

    @Test
    fun videoRecordedWithTheCameraPreviewedUploadedAndWritten() {
        signIn()
        // Registers one camera, id 0 with default characteristics, so the video screen finds a
        // camera to open.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val main = main()
        main.mBinding.diamondImage.performClick()
        val extract = open<ExtractImageActivity>(main)
        extract.mBinding.recordVideo.performClick()
        val camera = open<MakeVideoActivity>(extract)
        // the host draws no preview: the texture view gets its surface here
        val preview = camera.findViewById<TextureView>(R.id.textureView)!!
        SurfaceTexture(false).let { preview.setSurfaceTexture(it); preview.surfaceTextureListener!!.onSurfaceTextureAvailable(it, 640, 480) }
        idle() // the camera opens, the preview starts
        val take = camera.findViewById<View>(R.id.takeButton)!!
        take.performClick()
        // 2.5 s pass; the chronometer shows whole seconds, so it reads 00:02.
        idle(2500)
        assertEquals("00:02", camera.findViewById<TextView>(R.id.chronometerText)!!.text.toString())
        // A second tap on the same button stops recording; the screen then finishes with the file
        // path in its result.
        take.performClick()
        waitFor("video taken") { camera.isFinishing }
        // Robolectric's recorder writes nothing: the test puts in what the camera would have
        val taken = File(shadowOf(camera).resultIntent.getStringExtra("file")!!).apply { writeBytes(ByteArray(3000)) }
        // Delivers the camera screen's result to the extract screen, which then opens the video
        // preview.
        back(extract, camera)
        val add = open<PreviewVideoActivity>(extract)
        assertFalse("the camera's own file goes once copied", taken.exists())
        save(extract, add, "My video")
        finished(main, extract)
        scanAndCheck(main, fileName(add), "video", "My video")
    }

    @Test
    fun pdfPickedThroughFoldersUploadedAndWritten() {
        signIn()
        // The picker starts from the external storage root; Docs holds two PDFs and a text file.
        val root = Environment.getExternalStorageDirectory()
        File(root, "Docs").mkdirs()
        File(root, "Docs/report.pdf").writeBytes(pdf)
        // An upper-case extension must still count as a PDF.
        File(root, "Docs/SCAN.PDF").writeBytes(pdf)
        File(root, "Docs/notes.txt").writeText("not a pdf")
        val main = main()
        main.mBinding.diamondText.performClick()
        val source = open<AddTextSourceActivity>(main)
        // Choosing PDF closes the source screen; main then starts the file picker.
        source.mBinding.choosePdf.performClick()
        finished(main, source)
        // Kept as a controller rather than an activity, so the picker can be recreated below.
        val pickerScreen = screen(main, FilePickerActivity::class.java)
        tap(pickerScreen.get(), "Docs")
        // Polled, because the folder's entries appear only after the tap is handled.
        waitFor("folder listed") { texts(pickerScreen.get().window.decorView).contains("report.pdf") }
        // turned: the picker stays in the folder, and up still goes back one level
        val picker = pickerScreen.recreate().get()
        waitFor("folder listed again") { texts(picker.window.decorView).contains("report.pdf") }
        val listed = texts(picker.window.decorView)
        assertTrue(listed, listed.contains("SCAN.PDF") && !listed.contains("notes.txt"))
        // The folder-up entry is tapped by its label.
        tap(picker, picker.getString(R.string.file_picker_folder_up))
        waitFor("back at the root") { !texts(picker.window.decorView).contains("report.pdf") }
        tap(picker, "Docs")
        // Picking the file closes the picker, and main then opens the PDF screen for it.
        tap(picker, "report.pdf")
        finished(main, picker)
        val add = open<AddPdfActivity>(main)
        save(main, add, "My report")
        scanAndCheck(main, fileName(add), "pdf", "My report")
    }

    @Test
    fun mediaSharedInFromOtherAppsIsUploadedAndWritten() {
        signIn()
        // Each triple is a MIME type, the file's bytes and the screen the share must end on.
        for ((mime, bytes, screen) in listOf(Triple("image/jpeg", jpeg, PreviewPhotoActivity::class.java),
                Triple("video/mp4", ByteArray(3000), PreviewVideoActivity::class.java),
                Triple("audio/mpeg", ByteArray(2000), AddRecordingFromShareActivity::class.java),
                Triple("application/pdf", pdf, AddPdfActivity::class.java))) {
            // Maps the MIME type to the record type string: image/jpeg gives image, audio/mpeg
            // gives audio and then sound, application/pdf gives application and then pdf.
            val type = mime.substringBefore('/').replace("audio", "sound").replace("application", "pdf")
            val shared = File(app.cacheDir, "shared.$type").apply { writeBytes(bytes) }
            // A new main per type, started as a share target with the file as EXTRA_STREAM.
            val main = main(Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)))
            // Photos and videos go through the extract screen, which starts their preview; sounds
            // and PDFs open straight from main.
            val add = if (screen == PreviewPhotoActivity::class.java || screen == PreviewVideoActivity::class.java) {
                val extract = open<ExtractImageActivity>(main)
                open(extract, screen).also { save(extract, it, "Shared $type"); finished(main, extract) }
            } else open(main, screen).also { save(main, it, "Shared $type") }
            scanAndCheck(main, fileName(add), type, "Shared $type")
        }
        // until a shared sound is copied in, its screen offers no play button
        val sound = File(app.cacheDir, "shared.sound").apply { writeBytes(ByteArray(2000)) }
        // Only created, not started or resumed; the screen gets the record type and the file URI
        // as extras named type and uri.
        val copying = Robolectric.buildActivity(AddRecordingFromShareActivity::class.java,
            Intent().putExtra("type", RecordType.SOUND).putExtra("uri", Uri.fromFile(sound))).create()
        assertFalse(copying.get().mBinding.playButton.hasOnClickListeners())
        copying.destroy()
        // a share that names a type but carries no file opens nothing
        val typeOnly = main(Intent(Intent.ACTION_SEND).setType("image/jpeg"))
        // Drains main's started intents; none may be aimed at the extract screen.
        assertTrue(generateSequence { shadowOf(typeOnly).nextStartedActivityForResult }.none { it.intent.component?.className == ExtractImageActivity::class.java.name })
        // a shared file that is gone by the time it is read: a toast, and no wait dialog left up
        val gone = main(Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(app.cacheDir, "gone.pdf"))))
        // The PDF screen still opens; the failure comes only when it reads the missing file.
        val failed = open<AddPdfActivity>(gone)
        waitFor("import failed") { failed.isFinishing }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.record_share_import_failed)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun failedUploadShowsFailureThenCancelledScanDeletesTheRecording() {
        signIn()
        val main = main()
        val rec = startRecording(main)
        val name = fileName(rec)
        // The recorded bytes are written by hand and kept, so the test can check later that
        // cancelling deletes them.
        val recorded = Util.cachedFile(name).apply { writeBytes(ByteArray(4096)) }
        rec.mBinding.stopButton.performClick()
        // the file store refuses the upload: a plain file stands where the record's folder goes
        val blocker = stored(name).parentFile.apply { parentFile.mkdirs(); writeText("") }
        rec.findViewById<EditText>(R.id.input)!!.setText("Lost")
        // Clicked directly rather than through save, since the screen must stay open after the
        // failure.
        rec.findViewById<View>(R.id.primary_button)!!.performClick()
        TestHost.waitText(rec, rec.getString(R.string.failure_dialog_message))
        assertFalse(rec.isFinishing)
        assertFalse("no upload progress left up", ShadowDialog.getLatestDialog().isShowing)
        // Removing the plain file lets the retry create the folder and upload.
        blocker.delete()

        // saved again it uploads; the scan is cancelled: the recording goes, nothing is written
        save(main, rec, "Kept?")
        assertTrue(stored(name).isFile)
        val scan = open<NfcWriteActivity>(main)
        // Backing out of the scan screen cancels the write.
        scan.onBackPressed()
        finished(main, scan)
        assertFalse(recorded.exists())
        // No write is left pending in main's controller.
        assertNull(main.mController.mWritingState)
    }
}
