/*
 * Base for activities that import a shared media file before it is saved as a record. onCreate
 * checks that the intent's type matches mMediaType, asks for storage read permission, and then
 * works in a coroutine. The coroutine resolves the URI to a file, copies the file into the cache
 * under a fresh name, sets mFileName, and only then lets startUi run. Any failure shows a toast
 * and finishes the activity, and a cancelled upload deletes the cached copy.
 */
package com.renrilio.momentopearl.ui.add

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.extractFile
import com.renrilio.momentopearl.util.showWaitDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseAddMediaFromShareActivity<B : Any> : BaseAddRecordActivity<B>() {

    protected abstract val TAG: String
    protected abstract val mMediaType: RecordType

    override fun onUploadCanceled() {
        // If the copy never completed, mFileName is null and nothing is deleted.
        mFileName?.let { Util.deleteRecordFile(it) }
    }

    private var mUiStarted = false

    override fun startUi() {
        // Calls made before the copy finishes are ignored. The coroutine sets mUiStarted and calls
        // this again once mFileName is ready.
        if (mUiStarted) {
            super.startUi()
        }
    }

    private suspend fun copyToCache(fileName: String?): String? {
        if (fileName == null) {
            return null
        }
        // The name comes from mMediaType and is made before switching to the IO dispatcher. Only
        // this name is returned, not the full cached path.
        val newName = Util.newFileName(mMediaType)
        return withContext(Dispatchers.IO) {
            val cachedFile = Util.cachedFile(newName)
            val sourceFile = File(fileName)
            try {
                // Overwrite is true, so an existing cached file with the same name is replaced.
                // Any copy failure is turned into a null result.
                sourceFile.copyTo(cachedFile, true)
                newName
            } catch (ex: Exception) {
                // Nothing to do
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check that it is the same type of content we support
        val shareType = intent.getSerializableExtra("type") as? RecordType ?: return
        if (shareType != mMediaType) {
            finish()
            return
        }

        // Retrieve the incoming URI or File
        val uri = intent.extras?.get("uri") as? Uri
        // This is a var because a URI, when present, replaces it with the extracted file's path.
        var fileName = intent.extras?.getString("file")
        if (uri == null && fileName == null) {
            finish()
            return
        }
        checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { granted ->
            if (!granted) {
                // User denied the permission
                Toast.makeText(this, R.string.missing_storage_permission, Toast.LENGTH_SHORT).show()
                finish()
                return@checkPermissions
            }

            val dlg = showWaitDialog()
            launch {
                // The URI takes precedence over the file extra whenever both are given.
                if (uri != null) {
                    val file = uri.extractFile()
                    if (file?.absolutePath == null) {
                        dlg.cancel()
                        Toast.makeText(this@BaseAddMediaFromShareActivity, R.string.record_share_import_failed, Toast.LENGTH_SHORT).show()
                        finish()
                        return@launch
                    }
                    fileName = file.absolutePath
                }
                // This check stops the work if the coroutine's scope was cancelled during the
                // extraction.
                if (!isActive) {
                    return@launch
                }

                val cachedName = copyToCache(fileName)
                if (cachedName == null) {
                    dlg.cancel()
                    Toast.makeText(this@BaseAddMediaFromShareActivity, R.string.record_share_import_failed, Toast.LENGTH_SHORT).show()
                    finish()
                    return@launch
                }
                mFileName = cachedName
                if (!isActive) {
                    return@launch
                }
                dlg.cancel()
                // The flag must be set before this call, or the override would swallow it.
                mUiStarted = true
                startUi()
            }
        }
    }

}
