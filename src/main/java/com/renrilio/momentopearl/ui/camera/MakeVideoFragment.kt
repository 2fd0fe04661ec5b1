/*
 * The camera opens when the fragment resumes, once the texture view has a surface, and closes on
 * pause, so each resume reopens it. Opening picks a camera, a recorder size and the sensor angle,
 * and once the device opens, a preview-only session starts. Taking a video prepares a
 * MediaRecorder and rebuilds the session with the recorder's surface added; recording begins only
 * when that session is configured. Stopping tears the session down and finalizes the file. A
 * non-null mRecorder is the recording state that the take button and updateUi read.
 */
package com.renrilio.momentopearl.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.FragmentMakeVideoBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.base.BaseFragment
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf
import java.io.File

/**
 * Camera video capture for MakeVideoActivity: a camera2 preview on the texture view, the take
 * button starts and stops a MediaRecorder (at most R.integer.video_record_limit seconds), and the
 * facing button switches between back and front cameras. A finished video ends the activity with
 * RESULT_OK and its full path under "file"; any failure toasts and ends it without a result.
 */
class MakeVideoFragment : BaseFragment<FragmentMakeVideoBinding>() {

    /**
     * Hands BaseFragment the binding and its root; the view is not attached here, since the
     * fragment machinery adds it.
     */
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): Pair<FragmentMakeVideoBinding, View> {
        val binding = FragmentMakeVideoBinding.inflate(inflater, container, false)
        return binding to binding.root
    }

    /**
     * The lens openCamera looks for; flipped by the facing button, which is hidden while
     * recording.
     */
    private var mFacing = CameraCharacteristics.LENS_FACING_BACK
    private var mCamera: CameraDevice? = null
    private var mSession: CameraCaptureSession? = null
    /**
     * Non-null from a successful prepare until stop or close; the take button starts or stops by
     * this.
     */
    private var mRecorder: MediaRecorder? = null
    /**
     * The temp file the current take writes to; deleted by closeCamera or a failed stop, handed on
     * by a good stop.
     */
    private var mVideoFile: File? = null
    /**
     * Used until openCamera reads the chosen camera's recorder sizes.
     */
    private var mVideoSize = Size(640, 480)
    /**
     * Degrees from the chosen camera, given to the recorder as its orientation hint so players
     * turn the video upright.
     */
    private var mSensorOrientation = 90
    /**
     * elapsedRealtime when the recorder started, the zero point of the chronometer.
     */
    private var mRecordStart = 0L

    private val mSurfaceListener = object : TextureView.SurfaceTextureListener {
        // The preview session needs the texture's surface, so the camera opens only once it
        // exists; onResume installs this listener only when the surface is not there yet.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = openCamera()
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
        // Returning true lets the texture view release the surface texture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    private val mChronometerProc = object : Runnable {
        override fun run() {
            // Reposts itself every 500 ms until cancelUiTask removes it; the time shown is
            // measured from mRecordStart rather than counted ticks, so late runs don't add up.
            mBinding?.chronometerText?.text = Util.formatDuration((SystemClock.elapsedRealtime() - mRecordStart).toInt())
            Util.runUiLater(500, this)
        }
    }

    private val mStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            mCamera = camera
            // Starts with preview only; startRecording adds the recorder's surface later.
            startSession(null)
        }

        // A disconnect only drops the device and leaves the screen open, while onError also ends
        // the activity.
        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
            mCamera = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            mCamera = null
            failed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = mBinding!!
        // No recorder means start, an existing one means stop.
        binding.takeButton.onClick { if (mRecorder == null) startRecording() else stopRecording() }
        binding.toggleFacingButton.onClick {
            mFacing = if (mFacing == CameraCharacteristics.LENS_FACING_BACK) CameraCharacteristics.LENS_FACING_FRONT
                else CameraCharacteristics.LENS_FACING_BACK
            // Closed and reopened so openCamera picks a device with the new facing; closeCamera
            // would also discard a take, though the button is hidden during one.
            closeCamera()
            openCamera()
        }
        binding.chronometerText.text = Util.formatDuration(0)
        updateUi()
    }

    override fun onResume() {
        super.onResume()
        val textureView = mBinding!!.textureView
        // After a pause the surface may still exist, so the camera reopens directly; otherwise the
        // listener opens it once the surface arrives.
        if (textureView.isAvailable) openCamera() else textureView.surfaceTextureListener = mSurfaceListener
    }

    override fun onPause() {
        // Frees the camera for other apps and discards a take in progress.
        closeCamera()
        super.onPause()
    }

    private fun updateUi() {
        val binding = mBinding ?: return
        val recording = mRecorder != null
        binding.takeButton.setBackgroundResource(
            if (recording) R.drawable.bg_make_video_stop_button else R.drawable.bg_make_video_start_button)
        binding.toggleFacingButton.showIf(!recording)
    }

    // Permissions for camera and microphone are checked by ExtractImageActivity before it starts
    // this screen.
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val manager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val ids = manager.cameraIdList
            // Falls back to the first camera when none has the wanted facing; with no camera at
            // all, first() throws and the catch below ends the screen.
            val cameraId = ids.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == mFacing
            } ?: ids.first()
            // Recorder sizes 1920x1080, 1280x720 and 640x480 keep the last two after the width
            // filter, and 1280x720 wins on area; when every size is wider than 1280, the last
            // listed is used. That 1280x720 size gives the view an aspect of 720 by 1280.
            val characteristics = manager.getCameraCharacteristics(cameraId)
            // 90 is the fallback when the characteristic is missing.
            mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
            // The largest recorder size up to 720p keeps uploads small
            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(MediaRecorder::class.java)
                ?.let { sizes -> mVideoSize = sizes.filter { it.width <= 1280 }.maxByOrNull { it.width * it.height } ?: sizes.last() }
            // The screen is upright, so the sensor's width and height swap on it
            mBinding?.textureView?.setAspectRatio(mVideoSize.height, mVideoSize.width)
            // The outcome arrives in mStateCallback; with a null handler its callbacks run on the
            // calling thread's looper, the main thread here.
            manager.openCamera(cameraId, mStateCallback, null)
        } catch (e: Exception) {
            // Any failure here, such as no camera or a refused open, toasts and ends the activity.
            failed()
        }
    }

    /**
     * Preview only, or preview plus the recorder's surface; recording starts once the session is
     * configured.
     */
    private fun startSession(recorderSurface: Surface?) {
        // Does nothing until both the camera and the texture surface exist.
        val camera = mCamera ?: return
        val texture = mBinding?.textureView?.surfaceTexture ?: return
        // One session per camera at a time, so the old one is closed before the new one is made.
        mSession?.close()
        mSession = null
        try {
            // Sizes the preview buffers to the recording size.
            texture.setDefaultBufferSize(mVideoSize.width, mVideoSize.height)
            val surfaces = listOfNotNull(Surface(texture), recorderSurface)
            val request = camera.createCaptureRequest(
                if (recorderSurface == null) CameraDevice.TEMPLATE_PREVIEW else CameraDevice.TEMPLATE_RECORD)
            surfaces.forEach { request.addTarget(it) }
            @Suppress("DEPRECATION")
            camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // The camera may have closed while the session was being configured; then
                    // nothing starts.
                    if (mCamera == null) return
                    try {
                        mSession = session
                        // No capture callback or handler, as per-frame results are not used.
                        session.setRepeatingRequest(request.build(), null, null)
                        if (recorderSurface != null) {
                            // The recorder starts only after its surface is receiving the
                            // repeating request, and the chronometer starts from that moment.
                            mRecorder?.start()
                            mRecordStart = SystemClock.elapsedRealtime()
                            Util.runUiLater(0, mChronometerProc)
                        }
                    } catch (e: Exception) {
                        failed()
                    }
                }

                // A session that can't be configured ends the screen.
                override fun onConfigureFailed(session: CameraCaptureSession) = failed()
            }, Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            failed()
        }
    }

    private fun startRecording() {
        // A new temp file for each take.
        val file = Util.tempFile()
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            // SURFACE means frames come from the camera session through recorder.surface, which
            // exists only after prepare().
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(file.absolutePath)
            // 5,000,000 bits per second, about 37.5 MB of video per minute before audio.
            recorder.setVideoEncodingBitRate(5_000_000)
            recorder.setVideoFrameRate(30)
            recorder.setVideoSize(mVideoSize.width, mVideoSize.height)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOrientationHint(mSensorOrientation)
            // The resource is in seconds; for example, a limit of 60 becomes 60000 ms.
            recorder.setMaxDuration(resources.getInteger(R.integer.video_record_limit) * 1000)
            // When the limit is hit, the take is stopped and delivered just like a tap on stop.
            recorder.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording()
            }
            // Any setup or prepare failure releases the recorder and ends the screen, with
            // mRecorder left null.
            recorder.prepare()
        } catch (e: Exception) {
            recorder.release()
            failed()
            return
        }
        // Set before the session starts so the button shows stop at once; the recorder itself
        // starts in startSession's onConfigured.
        mRecorder = recorder
        mVideoFile = file
        updateUi()
        startSession(recorder.surface)
    }

    private fun stopRecording() {
        // Nothing happens when not recording, so a second tap or a late max-duration event is
        // ignored.
        val recorder = mRecorder ?: return
        // Cleared first, so a repeated call sees the take as over.
        mRecorder = null
        Util.cancelUiTask(mChronometerProc)
        // The session feeding the recorder's surface is closed before stop().
        mSession?.close()
        mSession = null
        // stop() throws when nothing was recorded yet
        val ok = try {
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        recorder.release()
        val file = mVideoFile!!
        mVideoFile = null
        if (ok) {
            (activity as BaseActivity<*>).finishOk("file", file.absolutePath)
        } else {
            // A failed stop leaves no usable video, so the partial file is deleted.
            file.delete()
            failed()
        }
    }

    /**
     * A recording still running is discarded.
     */
    private fun closeCamera() {
        // Every step tolerates null, so this works the same whether or not a camera, session or
        // take exists.
        Util.cancelUiTask(mChronometerProc)
        mSession?.close()
        mSession = null
        mCamera?.close()
        mCamera = null
        // Released without stop(), so the partial file is deleted below rather than delivered.
        mRecorder?.release()
        mRecorder = null
        mVideoFile?.delete()
        mVideoFile = null
        // Shows the start button and the facing toggle again.
        updateUi()
    }

    private fun failed() {
        // Ignored once the fragment is detached or the activity is finishing, so several failures
        // toast only once.
        val activity = activity ?: return
        if (activity.isFinishing) return
        Toast.makeText(activity, R.string.record_photo_video_record_failed, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
