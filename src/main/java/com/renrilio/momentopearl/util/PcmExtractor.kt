/*
 * Decodes the first track of a media file into raw PCM bytes and passes them to a caller's
 * callback chunk by chunk. Construction opens the file, selects track 0 and reads channels,
 * duration and sample rate from its format, while the decoder is created only on first use.
 * extractSamples starts the decoder, interleaves feeding compressed samples with draining decoded
 * output in a single loop, and stops the decoder at the end. release frees both the decoder and
 * the extractor.
 */
package com.renrilio.momentopearl.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat

import java.io.File

import kotlin.LazyThreadSafetyMode

class PcmExtractor(private val inputFile: File) {

  /**
   * setDataSource throws if the file cannot be opened, so construction fails immediately rather
   * than at extraction.
   */
  private val extractor = MediaExtractor().apply { 
    setDataSource(inputFile.absolutePath)
    selectTrack(0) 
  }

  private val format = extractor.getTrackFormat(0)

  /**
   * The codec is allocated on the first extractSamples or release call, whichever comes first.
   */
  private val decoder by lazy(LazyThreadSafetyMode.NONE) {
    MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!).apply { 
      configure(format, null, null, 0) 
    }
  }

  
  val channels   = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
  /**
   * Duration is in microseconds, as MediaFormat.KEY_DURATION defines it.
   */
  val duration   = format.getLong(MediaFormat.KEY_DURATION)
  val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)


  fun extractSamples(onSamplesReady: (ByteArray, Int) -> Unit) {
    decoder.start()

    val bufInfo = MediaCodec.BufferInfo()
    // The copy buffer starts at 4096 bytes, grows to fit any larger decoded chunk and is never
    // shrunk. For example, a 6000-byte chunk reallocates it to 6000 bytes, and later chunks reuse
    // that array.
    var outBufLen = 1024 * 4
    var outBufArr = ByteArray(outBufLen)

    // Counts loop passes that produce no decoded bytes. After 50 such passes in a row the loop
    // ends even without end-of-stream, so a codec that stops producing output cannot spin forever.
    var ignoreCount = 0

    var eof = false
    var noSampleData = false

    while (!eof && ignoreCount < 50) {
      ignoreCount ++

      if (!noSampleData) {
        val index = decoder.dequeueInputBuffer(TIMEOUT)
        if (index >= 0) {
          val buffer = decoder.getInputBuffer(index)!!

          var chunkSize = extractor.readSampleData(buffer, 0)
          var presentationTimeUs = 0L

          // readSampleData returns a negative size once input is exhausted. An empty buffer
          // flagged END_OF_STREAM is then queued so the decoder flushes its remaining output, and
          // no further input is fed after that.
          if (chunkSize < 0) {
            chunkSize = 0
            noSampleData = true
          } else {
            presentationTimeUs = extractor.sampleTime
          }
          
          decoder.queueInputBuffer(
            index, 
            0, 
            chunkSize, 
            presentationTimeUs, 
            if (noSampleData) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)

          if (!noSampleData) {
            extractor.advance()
          }
        }
      }

      // Negative results, such as a timeout or a format or buffer change, are skipped, and the
      // loop simply polls again.
      val index = decoder.dequeueOutputBuffer(bufInfo, TIMEOUT)
      if (index >= 0) {
        val buffer = decoder.getOutputBuffer(index)!!
        
        // Position and limit confine the copy to the valid region that the codec reported.
        buffer.position(bufInfo.offset)
        buffer.limit(bufInfo.offset + bufInfo.size)

        if (bufInfo.size > 0) {
          ignoreCount = 0

          if (bufInfo.size > outBufLen) {
            outBufLen = bufInfo.size
            outBufArr = ByteArray(outBufLen)
          }

          buffer.get(outBufArr, 0, bufInfo.size)

          // The callback receives the reused array plus the valid length. The contents are
          // overwritten by the next chunk, so a caller must copy whatever it keeps.
          onSamplesReady(outBufArr, bufInfo.size)
        }

        decoder.releaseOutputBuffer(index, false)

        // The end-of-stream flag ends the loop only after that buffer's final bytes have been
        // delivered.
        if (bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
          eof = true
        }
      }
    }

    decoder.stop()
  }


  /**
   * Timeout for both dequeue calls, in microseconds, so each call waits at most 5 ms.
   */
  private val TIMEOUT = 5000L

  
  fun release() {
    decoder.release()
    extractor.release()
  }
}
