package com.renrilio.momentopearl.util

import com.renrilio.momentopearl.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes files whose names start with "temp__" from the external cache directory
 * and the cached file directory
 */
internal suspend fun deleteTempFiles() = withContext(Dispatchers.IO) {
    // Deletion happens inside the filter, and the array it returns is discarded. A null external
    // cache directory is skipped.
    App.app().getExternalCacheDir()?.listFiles {
        it.name.startsWith("temp__").apply {
            if (this)
                it.delete()
        }
    }
    Util.cachedFileDir().listFiles {
        it.name.startsWith("temp__").apply {
            if (this)
                it.delete()
        }
    }
    Unit
}
