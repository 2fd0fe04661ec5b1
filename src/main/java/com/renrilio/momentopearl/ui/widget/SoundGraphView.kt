/*
 * Draws an audio file as a row of vertical bars, one per time slice, and shades the bars already
 * played. setup loads the per-slice levels from a ".peaks" file beside the audio, or derives them
 * from decoded PCM and writes that file, then fixes the vertical scale and the slice length. setup
 * must run before any touch or draw, because the controller and the listener are late-initialised.
 * setPosition moves the played boundary, and touches go to the listener as a fraction of the view
 * width.
 */
package com.renrilio.momentopearl.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.AudioPlaybackController
import com.renrilio.momentopearl.util.PcmExtractor
import com.renrilio.momentopearl.util.readShort
import com.renrilio.momentopearl.util.toBytes
import com.renrilio.momentopearl.util.toPx
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

class SoundGraphView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  
  private var defaultColor = Color.WHITE
  private var playedColor = Color.BLACK
  private var peakGap = 2.toPx()
  
  private val MAX_PEAKS = 100L
  private val MIN_PEAK_DURATION_US = 1000L // Minimum peak duration in us
  private val MIN_PEAK_VALUE = 100 // Lower bound for the peak used to scale the graph
  
  private lateinit var controller: AudioPlaybackController
  
  interface OnDragListener {
    fun onDragStarted()
    fun onDragMoved(fraction: Float)
    fun onDragComplete()
  }
  
  private lateinit var dragListener: OnDragListener
  
  private var isDragging: Boolean = false
  /**
   * Playback position in microseconds, compared with slice start times in onDraw.
   */
  private var currentPosition = 0L
  /**
   * Tallest level used to scale the bars; it is -1 until setup succeeds, then at least
   * MIN_PEAK_VALUE.
   */
  private var maxPeak = -1
  /**
   * Length of one slice in microseconds; -1 means not yet known, which is the state after peaks
   * are loaded from the file.
   */
  private var peakDuration = -1L
  
  /**
   * Built from the controller's file, so it may only be read after setup has set the controller.
   */
  private val peaksFile by lazy(LazyThreadSafetyMode.NONE) { File(controller.audioFile.absolutePath + ".peaks") }
  
  private var peaks = shortArrayOf(0)
  
  /**
   * Sums the absolute 16-bit sample values in the buffer and divides by the buffered byte count;
   * the float result is truncated to Int and then to Short.
   */
  private fun ByteArrayOutputStream.calcPeak(): Short {
    return toByteArray().toPeaks().asSequence().map { it.toFloat().absoluteValue / size() }.sum().toInt().toShort()
  }
  
  /**
   * Reads whole shorts only, so an odd trailing byte is dropped.
   */
  private fun ByteArray.toPeaks(): ShortArray {
    val shortCount = size / Short.SIZE_BYTES
    val shorts = ShortArray(shortCount)
    var i = 0
    while (i < shortCount) {
      shorts[i] = readShort(i * Short.SIZE_BYTES)
      i++
    }
    return shorts
  }
  
  private fun savePeaks(bytes: ByteArray) {
    FileOutputStream(peaksFile).use { it.write(bytes) }
  }
  
  /**
   * Reuses the caller's extractor when one is given. A duration of 5,000,000 us gives 5000 slices,
   * capped to 100, so each is 50,000 us. 30,000 us gives 30 slices of 1000 us. 500 us gives 0
   * slices, raised to 1, so there is one slice of 500 us.
   */
  private fun getPeakDuration(extractor: PcmExtractor?): Long {
    val impl = extractor ?: PcmExtractor(controller.audioFile)
    val duration = impl.duration
    // An extractor made here only for the duration is released at once.
    if (extractor == null) impl.release()
    if (duration == 0L) {
      return 0
    }
    val peakCount = (duration / MIN_PEAK_DURATION_US).coerceIn(1, MAX_PEAKS)
    return (duration / peakCount).coerceAtLeast(1)
  }
  
  private fun extractPeaks() {
    val extractor = PcmExtractor(controller.audioFile)
    try {
      peakDuration = getPeakDuration(extractor)
      // An empty track is stored as one zero peak in two bytes, and loadPeaks then keeps its
      // default single zero.
      if (peakDuration == 0L) {
        peaks = shortArrayOf(0)
        savePeaks(byteArrayOf(0, 0))
        return
      }
      // Converts the slice length to 16-bit samples and then to bytes: 50,000 us at 44,100 Hz is
      // 2205 samples, or 4410 bytes.
      val bytesPerPeak = (peakDuration.toFloat() * extractor.sampleRate / 1_000_000).toLong() * Short.SIZE_BYTES
      val peaksOutput = ByteArrayOutputStream()
      val chunkOutputStream = ByteArrayOutputStream()
      val peakBytes = ByteArray(Short.SIZE_BYTES) { 0 }
      extractor.extractSamples(
        onSamplesReady = { chunk, chunkSize ->
          run {
            // A chunk may cover several slices and a slice may span chunks, so the window buffer
            // carries leftover bytes into the next callback.
            var sampleStart = 0
            do {
              val nSamples = min(chunkSize - sampleStart, (bytesPerPeak - chunkOutputStream.size()).toInt())
              chunkOutputStream.write(chunk, sampleStart, nSamples)
              sampleStart += nSamples
              if (chunkOutputStream.size() >= bytesPerPeak) {
                chunkOutputStream.calcPeak().toBytes(peakBytes)
                peaksOutput.write(peakBytes)
                chunkOutputStream.reset()
              }
            } while (sampleStart < chunkSize)
          }
        }
      )
      // The last partial slice still yields a peak.
      if (chunkOutputStream.size() > 0) {
        chunkOutputStream.calcPeak().toBytes(peakBytes)
        peaksOutput.write(peakBytes)
      }
      val bytes = peaksOutput.toByteArray()
      peaks = bytes.toPeaks()
      savePeaks(bytes)
    } finally {
      // Released on every path, a failed extraction included.
      extractor.release()
    }
  }
  
  /**
   * Any read failure, such as a missing file, falls back to extraction, and the result is false
   * only when extraction also throws. A file of two bytes or less keeps the current peaks.
   */
  private fun loadPeaks(): Boolean {
    try {
      val bytes = peaksFile.readBytes()
      if (bytes.size > 2) {
        peaks = bytes.toPeaks()
      }
    } catch (ex: Exception) {
      try {
        extractPeaks()
      } catch (ex: Exception) {
        return false
      }
    }
    return true
  }
  
  /**
   * Property initialisers run in declaration order, so this block must stay above the paints below
   * for them to pick up the styled colors.
   */
  init {
    if (attrs != null) {
      context.obtainStyledAttributes(attrs, R.styleable.SoundGraphView).apply {
        try {
          defaultColor = getColor(R.styleable.SoundGraphView_defaultColor, defaultColor)
          playedColor = getColor(R.styleable.SoundGraphView_playedColor, playedColor)
        } finally {
          recycle()
        }
      }
    }
  }
  
  private val defaultPaint = Paint().apply {
    color = defaultColor
  }
  
  private val playedPaint = Paint().apply {
    color = playedColor
  }
  
  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      // Returning true on down keeps move and up events coming. The fraction is not clamped and
      // can fall outside 0..1 when the finger leaves the view.
      MotionEvent.ACTION_DOWN -> {
        isDragging = true
        dragListener.onDragStarted()
        dragListener.onDragMoved(event.x / width)
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        if (isDragging) {
          dragListener.onDragMoved(event.x / width)
          return true
        }
      }
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> {
        if (isDragging) {
          isDragging = false
          dragListener.onDragComplete()
          return true
        }
      }
    }
    return false
  }
  
  override fun onDraw(canvas: Canvas) {
    if (!hasData) {
      return
    }
    val centerY = height / 2f
    val peakCount = peaks.size
    // A single peak fills the whole width. Otherwise the gaps are taken out first: width 1000, 100
    // peaks and gap 4 give (1000 - 396) / 100 = 6 per bar.
    val peakWidth =
      if (peakCount < 2) width else ((width - peakGap * (peakCount - 1)) / peakCount)
        .coerceAtLeast(1)
    val verticalScale = centerY / maxPeak
    var nextX = 0f
    peaks.forEachIndexed { i, peak ->
      val rectHalf = (peak * verticalScale).coerceAtLeast(1f)
      canvas.drawRect(
        nextX,
        centerY - rectHalf,
        nextX + peakWidth,
        centerY + rectHalf,
        if (i * peakDuration > currentPosition) defaultPaint else playedPaint
      )
      nextX += peakWidth + peakGap
    }
  }
  
  private var hasData = false
  
  fun setup(audioController: AudioPlaybackController, onDragListener: OnDragListener): Boolean {
    controller = audioController
    this.dragListener = onDragListener
    val result = loadPeaks()
    hasData = result
    if (result) {
      // The floor at MIN_PEAK_VALUE stops quiet audio from being stretched to full height and
      // keeps the divisor in onDraw above zero.
      maxPeak = peaks.asSequence().fold(0) { acc, peak -> max(acc, peak.toInt()) }
        .coerceAtLeast(MIN_PEAK_VALUE)
      if (peakDuration == -1L) {
        peakDuration = getPeakDuration(null)
      }
    }
    return result
  }
  
  fun setPosition(position: Long) {
    currentPosition = position * 1000 // ms to us
    // Redraws only when there are peaks to show.
    if (hasData) {
      invalidate()
    }
  }
  
}
