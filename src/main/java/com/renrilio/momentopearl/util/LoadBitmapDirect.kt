package com.renrilio.momentopearl.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * Decodes a bitmap from a file and corrects its orientation
 * @param directFile File to use as input
 * @return the decoded bitmap, or null if it could not be decoded
 */
internal suspend fun loadBitmapDirect(directFile: File): Bitmap? {
    var fs: BufferedInputStream? = null
    try {
        return withContext(Dispatchers.IO) {
            // Assigned here so the finally block closes the stream even when decoding throws or
            // the coroutine is cancelled.
            fs = BufferedInputStream(FileInputStream(directFile))
            var result: Bitmap?
            result = BitmapFactory.decodeStream(fs)
            if (result != null) {
                // A null result keeps the decoded bitmap as it is.
                Util.fixOrientation(result!!, directFile)?.let {
                    result = it
                }
            }
            result
        }
    } finally {
        fs?.close()
    }
}
