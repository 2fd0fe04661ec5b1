package com.renrilio.momentopearl.util

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Common save code: writes the bitmap as JPEG and stores it in the image cache
 *
 * @param file File to write to
 * @param finalBitmap bitmap to save
 * @param fileName cache key for the bitmap
 * @return the bitmap previously cached under fileName, if any
 */
internal suspend fun saveBitmap(file: File, finalBitmap: Bitmap, fileName: String): Bitmap? =
    withContext(Dispatchers.IO) {
        // use closes the stream, flushing the 8192-byte buffer, even when compress throws.
        BufferedOutputStream(FileOutputStream(file), 8192).use { out ->
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            // This is the last expression, so whatever put returns becomes the function's result.
            Util.mImageCache.put(fileName, finalBitmap)
        }
    }
