/*
 * Shows one stored record on a swipeable page, picking a presenter by record type that builds and
 * drives the page's view. The fragment forwards its lifecycle to that presenter: setup when the
 * view is created, select and deselect as the page gains or loses focus, stop on pause and cancel
 * when the view is destroyed. File-backed presenters first try the cached copy, then download it
 * on a dedicated thread and try again, falling back to a reload frame. Video and sound presenters
 * add playback, and the sound page keeps a chronometer ticking and lets the user seek by dragging.
 */
package com.renrilio.momentopearl.ui.playback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.controller.AudioPlaybackController
import com.renrilio.momentopearl.app.controller.BaseVideoPlaybackController
import com.renrilio.momentopearl.data.model.BasePlayerEntry
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ViewVideoPlayerControlsBinding
import com.renrilio.momentopearl.ui.VideoControls
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.bible.BibleActivity
import com.renrilio.momentopearl.ui.widget.DiamondImageButton
import com.renrilio.momentopearl.ui.widget.SoundGraphView
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.copyFileForSharing
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.isReadable
import com.renrilio.momentopearl.util.measure
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show
import com.renrilio.momentopearl.util.showWaitDialog
import com.renrilio.momentopearl.util.visibleIf
import com.renrilio.momentopearl.util.withDedicatedContext
import com.renrilio.momentopearl.util.helper.S3Helper
import com.pdfview.PDFView
import java.text.DateFormat
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaybackFragment : Fragment() {
    lateinit var mRecord: GemRecord

    /**
     * Remembers page selection even before the view exists, so a page selected early starts its
     * presenter's select behaviour once onCreateView builds it.
     */
    private var mSelected = false

    /**
     * Stays null when no record argument was found, which turns every lifecycle hook below into a
     * no-op.
     */
    private var mPresenter: BasePresenter? = null

    /**
     * Each record type gets its own layout and presenter; the layouts must hold the ids the
     * matching presenter looks up with !!, or construction throws.
     */
    private fun createPresenter(inflater: LayoutInflater, container: ViewGroup?) = when (mRecord.type) {
        RecordType.TEXT -> TextPresenter(inflater.inflate(R.layout.fragment_playback_text, container, false))
        RecordType.PDF -> PdfPresenter(inflater.inflate(R.layout.fragment_playback_pdf, container, false))
        RecordType.URL -> UrlPresenter(inflater.inflate(R.layout.fragment_playback_url, container, false))
        RecordType.IMAGE -> ImagePresenter(inflater.inflate(R.layout.fragment_playback_image, container, false))
        RecordType.VIDEO -> VideoPresenter(inflater.inflate(R.layout.fragment_playback_video, container, false))
        RecordType.SOUND -> SoundPresenter(inflater.inflate(R.layout.fragment_playback_sound, container, false))
        RecordType.BIBLE -> BiblePresenter(inflater.inflate(R.layout.fragment_playback_bible, container, false))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing or non-GemRecord argument yields no view at all.
        mRecord = arguments?.getSerializable("record") as? GemRecord ?: return null
        val presenter = createPresenter(inflater, container)
        mPresenter = presenter
        // Setup runs before select, so content presenters have begun loading before playback is
        // asked to start.
        presenter.setup()
        if (mSelected) {
            presenter.select()
        }
        return presenter.view
    }

    override fun onPause() {
        super.onPause()
        // Video and sound presenters pause here; the others ignore it.
        mPresenter?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any running download and, for media pages, releases the player.
        mPresenter?.cancel()
    }

    fun onSelected() {
        mSelected = true
        mPresenter?.select()
    }

    fun onDeselected() {
        mSelected = false
        mPresenter?.deselect()
    }

    /**
     * The base init fills the common title, date and share button found in any layout; subclass
     * init blocks run after it and may overwrite the same views.
     */
    abstract inner class BasePresenter(val view: View) {
        protected val mShareButton: View?

        init {
            mShareButton = view.findViewById(R.id.record_share)

            view.findViewById<TextView?>(R.id.text)?.text = mRecord.title
            mShareButton?.onClick { share() }

            // With no date the date view keeps whatever the layout gives it.
            mRecord.date?.let { date ->
                val text = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(date)
                view.findViewById<TextView?>(R.id.record_date)?.text = text
            }
        }

        open fun setup() {}

        open fun select() {}

        open fun deselect() {}

        open fun stop() {}

        open fun cancel() {}

        /**
         * The default share sends the record's text; file-backed presenters replace this with a
         * file share.
         */
        open fun share() {
            // Null once the fragment is detached, in which case nothing is shared.
            val activity = activity ?: return
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = mRecord.type.mimeType
                intent.putExtra(Intent.EXTRA_TEXT, mRecord.text)
                activity.startActivity(Intent.createChooser(intent, null))
            } catch (ignore: ActivityNotFoundException) {
                Toast.makeText(activity, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Loads a record file before showing it: reload hides the content, tries the cache, downloads
     * if needed and either shows the content or the reload frame, with a progress bar in between.
     */
    abstract inner class BaseContentPresenter(view: View) : BasePresenter(view) {
        val mReloadFrame: View = view.findViewById(R.id.reload_frame)!!
        private val mReloadButton: Button = mReloadFrame.findViewById(R.id.reload_button)!!
        val mProgressFrame: View = view.findViewById(R.id.progress_frame)!!
        val mProgress: ProgressBar = mProgressFrame.findViewById(R.id.progress)!!

        /**
         * Set by reloadInBackground while a download runs, so cancel can abort it and release the
         * waiting thread.
         */
        var mLoadMonitor: S3Helper.Monitor? = null
        protected var mFileName: String? = null

        /**
         * Identity by default; subclasses may map the record's stored name to the cached file
         * name.
         */
        protected open fun fixFileName(fileName: String?) = fileName

        protected abstract val contentView: View

        /**
         * Succeeds only if the cached file is readable, and records its absolute path for sharing;
         * overrides call this first and then render the content.
         */
        open suspend fun publish(fileName: String): Boolean {
            val file = Util.cachedFile(fileName)
            if (!file.isReadable()) return false
            mFileName = file.absolutePath
            return true
        }

        /**
         * Flips visibility to the loaded state only when publish succeeds, leaving the progress
         * frame in place on failure so reload can decide what to show.
         */
        suspend fun publishFromFile(fileName: String): Boolean {
            return if (!publish(fileName)) {
                false
            } else {
                contentView.show()
                mShareButton?.show()
                mReloadFrame.hide()
                mProgressFrame.hide()
                true
            }
        }

        init {
            mReloadButton.onClick { reload() }
        }

        protected fun reload() {
            contentView.hide()
            // The share button stays hidden until a file has been published.
            mShareButton?.visibleIf(false)
            val fileName = fixFileName(mRecord.fileName)
            // With no file name there is nothing to retry, so the reload frame appears without its
            // button.
            if (fileName == null) {
                mReloadFrame.show()
                mReloadButton.hide()
            } else {
                mReloadFrame.hide()
                mProgressFrame.show()
                (activity as? BaseActivity<*>)?.launch {
                    // isAdded guards against the fragment leaving while the coroutine ran; the
                    // first publish attempt uses whatever is already cached.
                    if (!isAdded || publishFromFile(fileName)) return@launch
                    // reloadInBackground blocks on a latch until the transfer ends, so it runs
                    // inside withDedicatedContext rather than on the coroutine's own thread.
                    withDedicatedContext { reloadInBackground(this@BaseContentPresenter, fileName, this@PlaybackFragment) }
                    // The download's success flag is not used; whether the cached file can now be
                    // published decides the outcome.
                    if (!isAdded || publishFromFile(fileName)) return@launch
                    // Both attempts failed, so the reload frame with its retry button replaces the
                    // progress frame.
                    contentView.hide()
                    mShareButton?.visibleIf(false)
                    mReloadFrame.show()
                    mProgressFrame.hide()
                }
            }
        }

        override fun setup() {
            reload()
        }

        override fun cancel() {
            // Cancelling the monitor also counts down the download latch, so a coroutine waiting
            // in reload resumes.
            mLoadMonitor?.cancel()
            mLoadMonitor = null
        }

        /**
         * Shares the loaded file rather than the record text, so nothing is shared until publish
         * has set mFileName.
         */
        override fun share() {
            val fileName = mFileName
            if (fileName == null) {
                Toast.makeText(activity, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
            } else {
                (activity as? BaseActivity<*>)?.let { activity ->
                    val dialog = activity.showWaitDialog()
                    activity.launch {
                        // The file is first copied to a shareable location; a null uri means the
                        // copy failed.
                        val uri = activity.copyFileForSharing(fileName, mRecord.type)
                        dialog.dismiss()
                        if (uri == null) {
                            Toast.makeText(activity, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
                        } else {
                            try {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = mRecord.type.mimeType
                                // Lets the receiving app read the shared uri.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                activity.startActivity(Intent.createChooser(intent, null))
                            } catch (ignore: ActivityNotFoundException) {
                                Toast.makeText(activity, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
    }

    private inner class TextPresenter(view: View) : BasePresenter(view) {
        init {
            // Runs after the base init, so the text view shows the record's text instead of its
            // title.
            view.findViewById<TextView?>(R.id.text)?.text = mRecord.text
        }
    }

    inner class PdfPresenter(view: View) : BaseContentPresenter(view) {
        private val mPdfView: PDFView = view.findViewById(R.id.content)!!
        override val contentView: View
            get() = mPdfView

        override suspend fun publish(fileName: String): Boolean {
            if (!super.publish(fileName)) return false
            // The same path publish stored in mFileName.
            val path = Util.cachedFile(fileName).absolutePath
            // The PDF view's show() result becomes the publish result, so a failed render leads to
            // the reload frame.
            return mPdfView.fromFile(path).show()
        }
    }

    inner class UrlPresenter(view: View) : BasePresenter(view) {
        init {
            view.findViewById<View>(R.id.open_button)!!.onClick { openUrl() }
        }

        fun openUrl() {
            Util.openUrl(view.context, mRecord.text)
        }

        /**
         * The URL opens whenever this page is selected, including at creation if the page was
         * already selected.
         */
        override fun select() {
            openUrl()
        }
    }

    inner class ImagePresenter(view: View) : BaseContentPresenter(view) {
        private val mImage: ImageView = view.findViewById(R.id.image)!!

        override val contentView: View
            get() = mImage

        override suspend fun publish(fileName: String): Boolean {
            if (!super.publish(fileName)) return false
            // A bitmap that cannot be decoded counts as a failed publish even though the file was
            // readable.
            val bitmap = Util.loadBitmap(fileName) ?: return false
            mImage.setImageBitmap(bitmap)
            return true
        }
    }

    inner class VideoPresenter(view: View) : BaseContentPresenter(view) {
        private val mContentFrame: View = view.findViewById(R.id.content_frame)!!
        val mMeasurementAnchor: View = view.findViewById(R.id.measurement_anchor)!!
        lateinit var mDataSource: String

        val mPlayerLink = object : BaseVideoPlaybackController.IView {
            // The controller reaches back to the fragment's activity through this link.
            override val activity get() = this@PlaybackFragment.activity as BaseActivity<*>

            override fun showProgress(show: Boolean) {
                mControls.showProgress(show)
            }

            override fun updatePlayingInfo(info: BaseVideoPlaybackController.PlayingInfo) {
                mControls.update(info)
            }

            // Fullscreen switching has no effect on this page.
            override fun switchFullscreen(fullscreen: Boolean) {
            }
        }

        /**
         * Playback controller bound to this page: it plays mDataSource on the page's surface and
         * reports preparation through the latch that publish waits on.
         */
        val mPlaybackController = object : BaseVideoPlaybackController() {
            private val entry = BasePlayerEntry()

            override suspend fun createAudioEntry() = entry

            override val dataSource: String
                get() = mDataSource

            override val surfaceView: SurfaceView?
                get() = view.findViewById<SurfaceView>(R.id.video_surface)

            override fun onPrepared() {
                // The result is stored before counting down, so the waiting publish sees it once
                // released.
                mPrepareResult = true
                mPrepareAwaiter?.countDown()
            }

            override fun onError() {
                mPrepareResult = false
                mPrepareAwaiter?.countDown()
            }

            override fun measureVideoSurface(surface: SurfaceView, player: MediaPlayer) {
                // Sizes the surface against the anchor's measured height, which is why publish
                // attaches the controller only after measuring the anchor.
                Util.adjustVideoSurface(surface, player, mMeasurementAnchor.height)
            }
        }

        val mControls = VideoControls(ViewVideoPlayerControlsBinding.bind(view.findViewById<View>(R.id.video_controls_frame)!!), mPlaybackController)

        /**
         * Null while preparing, then true after onPrepared or false after onError; it stays null
         * if cancel released the wait.
         */
        var mPrepareResult: Boolean? = null
        var mPrepareAwaiter: CountDownLatch? = null

        override val contentView: View
            get() = mContentFrame

        // Replaces the last ".mov" extension (any case) with the video record extension
        override fun fixFileName(fileName: String?): String? {
            if (fileName == null) return null
            val movIdx = fileName.lastIndexOf(".mov", ignoreCase = true)
            // For "trip.MOV" the match starts at index 4, so characters 4 to 7 are replaced; only
            // the last occurrence changes in a name holding two.
            return if (movIdx == -1) fileName else fileName.replaceRange(movIdx, movIdx + 4, RecordType.VIDEO.ext)
        }

        override suspend fun publish(fileName: String): Boolean {
            if (!super.publish(fileName)) return false
            // Set before attach, because the controller reads dataSource while preparing.
            mDataSource = mFileName!!
            mPrepareResult = null
            // A fresh one-count latch per publish; onPrepared, onError or cancel each release it.
            mPrepareAwaiter = CountDownLatch(1)
            // A fresh layout pass lets the measure callback fire with the anchor's real size, and
            // the controller is attached from that callback.
            mMeasurementAnchor.requestLayout()
            mMeasurementAnchor.measure { _, _ ->
                mPlaybackController.attach(mPlayerLink)
                true
            }
            // Waits on a dedicated context so the UI thread is not blocked while the player
            // prepares.
            withDedicatedContext { mPrepareAwaiter?.await() }
            // Playback resumes only if the page is still selected and preparation succeeded; after
            // an error or a cancel it stays idle.
            if (mSelected && mPrepareResult == true) mPlaybackController.resume()
            return true
        }

        override fun select() {
            mPlaybackController.resume()
        }

        override fun deselect() {
            mPlaybackController.pause()
        }

        override fun cancel() {
            super.cancel()
            // Releases a publish still waiting for preparation so its coroutine can finish.
            mPrepareAwaiter?.countDown()
            mPlaybackController.detach()
        }

        override fun stop() {
            deselect()
        }
    }

    inner class BiblePresenter(view: View) : BasePresenter(view) {
        init {
            view.findViewById<View>(R.id.open_button)!!.onClick { openBible() }
        }

        fun openBible() {
            (activity as? BaseActivity<*>)?.let {
                // The current activity is finished before the Bible activity is started from it.
                it.finish()
                it.startActivity(Intent(it, BibleActivity::class.java))
            }
        }

        override fun select() {
            openBible()
        }
    }

    inner class SoundPresenter(view: View) : BaseContentPresenter(view) {
        private val mContentFrame: View = view.findViewById(R.id.content_frame)!!
        private val mPlayButton: DiamondImageButton = mContentFrame.findViewById(R.id.play_button)!!
        private val mChronometer = mContentFrame.findViewById<TextView>(R.id.chronometer)!!
        private val mDurationLabel = mContentFrame.findViewById<TextView>(R.id.duration_label)!!
        private var mSoundGraph: SoundGraphView? = null
        private var mSoundProgress: SeekBar? = null

        override val contentView: View
            get() = mContentFrame

        val mController = AudioPlaybackController()

        /**
         * One listener serves both the sound graph and the seek bar, pausing during a drag and
         * restoring the previous playing state when it ends.
         */
        private val mDragListener = object : SoundGraphView.OnDragListener, SeekBar.OnSeekBarChangeListener {
            private var wasPlaying = false

            private fun captureDragEvents(capture: Boolean) {
                val viewPager = (requireActivity() as PlaybackActivity).findViewById<ViewPager>(R.id.view_pager)!!
                // While a drag runs the pager is told not to intercept touches, so dragging the
                // position does not swipe to another page.
                viewPager.requestDisallowInterceptTouchEvent(capture)
            }

            override fun onDragStarted() {
                captureDragEvents(true)

                // Saved here and read in onDragComplete to decide whether to resume.
                wasPlaying = mController.isPlaying
                if (wasPlaying) pausePlayback()
                else updateUi()
            }

            override fun onDragMoved(fraction: Float) {
                mController.seekToFraction(fraction)
                updateChronometer()
            }

            override fun onDragComplete() {
                captureDragEvents(false)

                // When the sound was not playing, pausing again still cancels the chronometer and
                // refreshes the button.
                if (wasPlaying) startPlayback()
                else pausePlayback()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                onDragStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onDragComplete()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // updateChronometer sets progress from code as well; only user changes seek, so
                // those updates do not feed back into the player.
                if (fromUser) {
                    mController.seekTo(progress)
                    updateChronometer()
                }
            }
        }

        val mControllerLink = object : AudioPlaybackController.IView {
            override val activity get() = this@PlaybackFragment.activity as BaseActivity<*>

            override fun onPlaybackComplete() {
                stopPlayback()
            }
        }

        // Keeps the chronometer up to date while playback runs
        private val mChronometerProc = object : Runnable {
            override fun run() {
                updateChronometer()
                // A short tick, not 0: a runnable reposting itself with no delay never lets the
                // looper go idle.
                Util.runUiLater(100, proc = this)
            }
        }

        fun updateChronometer() {
            // Before setup finishes there is no position to show.
            if (!mController.isPrepared) return
            val position = mController.position
            mChronometer.text = Util.formatDuration(position)
            // Only one of the graph and the seek bar is set up, so the other call does nothing.
            mSoundGraph?.setPosition(position.toLong())
            mSoundProgress?.progress = position
        }

        fun updateUi() {
            val playButtonIcon = if (mController.isPlaying) R.drawable.vector_pause else R.drawable.vector_play
            mPlayButton.setImageDrawable(AppCompatResources.getDrawable(App.app(), playButtonIcon))
            updateChronometer()
        }

        fun startPlayback() {
            // A failed play only shows a message; the chronometer is not started and the button
            // keeps its play icon.
            if (!mController.play()) {
                Toast.makeText(activity, R.string.record_sound_play_failed, Toast.LENGTH_SHORT).show()
            } else {
                // Starts the self-reposting chronometer tick; pause and stop cancel it.
                Util.runUiLater(proc = mChronometerProc)
                updateUi()
            }
        }

        fun pausePlayback() {
            mController.pause()
            Util.cancelUiTask(mChronometerProc)
            updateUi()
        }

        fun stopPlayback() {
            mController.stop()
            Util.cancelUiTask(mChronometerProc)
            updateUi()
        }

        init {
            // The same button toggles play and pause by the controller's current state.
            mPlayButton.onClick { if (mController.isPlaying) pausePlayback() else startPlayback() }
        }

        override suspend fun publish(fileName: String): Boolean {
            if (!super.publish(fileName)) return false
            // Preparing the sound runs on the IO dispatcher; failure shows the reload frame.
            if (!withContext(Dispatchers.IO) { mController.setup(fileName) }) return false

            val duration = mController.duration
            val maxLen = resources.getInteger(R.integer.sound_graph_max_len)
            // Sounds longer than the configured maximum get a plain seek bar whose max equals the
            // duration; shorter ones get a drawn graph instead.
            if (duration > maxLen) {
                // Long sound, don't show graph
                mSoundProgress = view.findViewById<SeekBar>(R.id.sound_progress)!!.apply {
                    max = duration
                    setOnSeekBarChangeListener(mDragListener)
                    show()
                }
            } else {
                // Generate graph and show it if successful
                val graph = view.findViewById<SoundGraphView>(R.id.sound_graph)!!
                // Building the graph also runs off the main thread, and a failure fails the whole
                // publish.
                if (!withContext(Dispatchers.IO) { graph.setup(mController, mDragListener) }) return false
                graph.show()
                mSoundGraph = graph
            }

            // Display overall sound length and UI
            mDurationLabel.text = Util.formatDuration(duration)
            updateUi()

            // Auto-start playback if page selected (select() may have started it once prepared)
            if (mSelected && !mController.isPlaying) {
                startPlayback()
            }
            return true
        }

        override fun deselect() {
            // Leaving the page stops playback rather than pausing it.
            stopPlayback()
        }

        override fun select() {
            // Before preparation finishes, publish starts playback itself if the page is still
            // selected.
            if (mController.isPrepared) startPlayback()
        }

        override fun setup() {
            // The controller gets its view link before setup starts loading the file.
            mController.attach(mControllerLink)
            super.setup()
        }

        override fun cancel() {
            super.cancel()
            // Playback is stopped and the chronometer cancelled before the controller is detached.
            stopPlayback()
            mController.detach()
        }

        override fun stop() {
            pausePlayback()
        }
    }
}

/**
 * Downloads the record file from the file store into the cache, showing its progress on the
 * presenter, and blocks the calling (dedicated) thread until the transfer ends or is cancelled.
 */
private fun reloadInBackground(presenter: PlaybackFragment.BaseContentPresenter, fileName: String, fragment: PlaybackFragment) {
    // Released when the transfer completes or the monitor is cancelled.
    val done = CountDownLatch(1)
    try {
        val monitor = S3Helper.download(fileName, object : S3Helper.TransferCallback {
            // Progress arrives off the UI thread and is applied only while the fragment is
            // attached.
            override fun onProgress(percent: Int) = Util.runUi { if (fragment.isAdded) presenter.mProgress.progress = percent }
            // Success and failure both just end the wait; the caller checks the cached file
            // afterwards.
            override fun onComplete(success: Boolean) = done.countDown()
        })
        // Cancelling also releases the wait below.
        presenter.mLoadMonitor = object : S3Helper.Monitor {
            override fun cancel() { monitor.cancel(); done.countDown() }
        }
    } catch (e: Exception) {
        // If starting the download throws, nothing waits and the caller's second publish attempt
        // decides what is shown.
        return
    }
    done.await()
}
