/*
 * Gathers app-wide helpers for an Android app: Intent extra keys, random and hashed IDs,
 * main-thread scheduling, cache-directory file handling, bitmap loading and saving, text and size
 * formatting, and Kotlin extensions for views, streams, URIs and byte arrays. Bitmaps move between
 * files in the app cache directory and an in-memory LRU cache keyed by the same relative name, so
 * loadBitmap, saveBitmap and deleteRecordFile stay in step only when given identical names. The
 * user hash is shared state: newFileName computes it on first use and resetAmazon clears it so the
 * next call computes it again. Blocking file work runs on Dispatchers.IO or an unbounded thread
 * pool, while UI work is posted to a main-looper Handler.
 */
package com.renrilio.momentopearl.util

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.util.Patterns
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.exifinterface.media.ExifInterface
import com.amazonaws.mobile.auth.core.IdentityManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.util.helper.LambdaHelper
import com.renrilio.momentopearl.util.helper.S3Helper
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.util.Formatter
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.ContextWrapper
import android.os.ParcelFileDescriptor
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.FileProvider
import com.renrilio.momentopearl.app.App.Companion.app
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.base.BaseActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

// Misc utilities
object Util {
  // Common Intent args/results
  const val RESULT_RECORD = "record"
  /**
   * RESULT_TAG_ID and ARG_TAG_ID share one string value, which routeDetectedTag also writes
   * literally, so either constant reads that extra.
   */
  const val RESULT_TAG_ID = "tag ID"
  const val RESULT_FILE = "file"
  const val RESULT_TEXT = "text"
  const val RESULT_SOURCE = "source"
  const val RESULT_TYPE = "type"
  const val RESULT_TITLE = "title"
  const val ARG_TAG_ID = "tag ID"
  const val ARG_FILE = "file"
  const val ARG_TYPE = "type"
  const val ARG_URI = "uri"
  const val ARG_NAME = "name"
  const val ARG_LOGIN = "login"
  const val ARG_PREPOP = "prepop"
  const val ARG_CONFIRMATION_CODE = "confirmation code"
  const val ARG_RESET_PASSWORD_CODE = "reset password code"

  // ID length
  private const val ID_LENGTH = 12

  // Prefix for temp files
  private const val TEMP_FILE_PREFIX = "temp__"

  // Custom font
  val customFont: Typeface = try {
    // Loaded once, when Util is first used; any failure to read the asset falls back to the
    // platform default typeface instead of throwing from the object initializer.
    Typeface.createFromAsset(App.app().assets, "trajan.ttf")
  }
  catch (ex: Exception) {
    Typeface.DEFAULT
  }

  // User hash for S3 folder name
  private var mUserHash = ""

  // In-memory image cache
  internal val mImageCache: LruCache<String, Bitmap> by lazy { imageCache() }

  // Creates the in-memory image cache, sized in kilobytes to an eighth of the heap
  private fun imageCache() = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
    // Entry sizes are in kilobytes to match the capacity unit: a 256 MB heap gives 32768 KB of
    // cache, and a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes counts as 3906. The cache is
    // built only when mImageCache is first read.
    override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
  }

  // The UI task queue handler
  private val uiHandler = Handler(Looper.getMainLooper())

  // Generates a random ID
  private fun generateId(): String {
    // Twelve random bytes become 24 uppercase hex characters in idString, so new IDs always have
    // the same length.
    val id = ByteArray(ID_LENGTH)
    Random.nextBytes(id)
    return idString(id)
  }

  // Converts an array of bytes into a hex string; generates a random ID if none is given
  private fun idString(id: ByteArray? = null): String {
    // A null or empty array asks for a fresh random ID; generateId always passes a non-empty
    // array, so the two recurse at most once.
    if ((id == null) || id.isEmpty())
      return generateId()
    val fmt = Formatter()
    for (b in id)
      // Negative bytes are printed as unsigned, so byte -1 becomes FF.
      fmt.format("%02X", b)
    return fmt.toString()
  }

  // Returns the MD5 hash of the given string
  fun md5(str: String): String {
    // Yields 32 uppercase hex characters for the digest; characters outside ASCII are encoded as
    // '?' before hashing. If MD5 is unavailable the input comes back unchanged, so callers cannot
    // rely on a fixed length.
    try {
      val md5 = MessageDigest.getInstance("MD5")!!
      val md5bytes = str.toByteArray(Charsets.US_ASCII)
      md5.update(md5bytes)
      return idString(md5.digest())
    }
    catch (ex: NoSuchAlgorithmException) {
    }
    return str
  }

  // Converts the given user credential into a Pusher interest name
  fun toPusherInterestId (userId: String): String {
    // The lowercased user ID is put into a string-resource template and then hashed three times,
    // each digest lowercased before the next round, giving 32 lowercase hex characters.
    val idStub = App.app().getString(R.string.pusher_interest_template, userId.toLowerCase(Locale.US))
    var md5 = md5(idStub).toLowerCase(Locale.US)
    md5 = md5(md5).toLowerCase(Locale.US)
    md5 = md5(md5).toLowerCase(Locale.US)
    return md5
  }

  // Run on UI thread
  fun runUi(proc: () -> Unit) {
    // Thread IDs are compared to detect the main thread: there proc runs before runUi returns; on
    // any other thread it is queued and runs later.
    if (Thread.currentThread().id == Looper.getMainLooper().getThread().id)
      proc()
    else
      uiHandler.post { proc() }
  }

  // Run on UI thread later
  fun runUiLater(delay: Long = 0, proc: () -> Unit) {
    // Unlike runUi this always queues, even on the main thread, so proc runs after the current
    // message. The lambda is wrapped in a new object, so such a task cannot be removed with
    // cancelUiTask.
    if (delay == 0L)
      uiHandler.post { proc() }
    else
      uiHandler.postDelayed({ proc() }, delay)
  }

  // Run on UI thread later
  fun runUiLater(delay: Long = 0, proc: Runnable) {
    // Posting the caller's own Runnable is what lets cancelUiTask work: removeCallbacks matches
    // that same instance and drops every pending post of it.
    if (delay == 0L)
      uiHandler.post(proc)
    else
      uiHandler.postDelayed(proc, delay)
  }

  // Cancel UI task
  fun cancelUiTask(proc: Runnable) = uiHandler.removeCallbacks(proc)

  // Shows the on-screen keyboard
  fun showKeyboard(v: View) {
    val imm = App.app().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
  }

  // Hides the on-screen keyboard
  fun hideKeyboard(v: View) {
    val imm = App.app().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The view's window token is used, so the view has to be attached for this to hide the
    // keyboard; afterwards the view no longer holds focus.
    imm.hideSoftInputFromWindow(v.windowToken, 0)
    v.clearFocus()
  }

  // Generates a new file name for the given record type
  fun newFileName(type: RecordType): String {
    // Compute the user hash once
    if (mUserHash == "") {
      // The hash is computed from the cached user ID only while mUserHash is empty, then reused
      // until resetAmazon clears it.
      val manager = IdentityManager.getDefaultIdentityManager()
      mUserHash = md5(manager.getCachedUserID())
    }
    // Builds a relative path of the form userfolder_<hash>/<folderPrefix>/<24 hex chars><ext>; the
    // same string serves as cache key and, through cachedFile, as a path below the cache
    // directory.
    return "userfolder_" + mUserHash + "/" + type.folderPrefix + "/" + idString() + type.ext
  }

  // Converts the file name into a valid format
  private fun sanitizeFileName(origName: String) : String {
    // Only colons are replaced; slashes are kept, so the folder parts of names from newFileName
    // become real subdirectories.
    return origName.replace(':', '_')
  }

  // Returns the cached file dir
  internal fun cachedFileDir() = App.app().cacheDir

  // Returns a cached file, creating its parent directories
  fun cachedFile(fileName: String): File {
    // Parent folders are made on every call, but the file itself is not created; the mkdirs result
    // is ignored, so a folder that cannot be made only shows up when the file is opened.
    val file = File(cachedFileDir(), sanitizeFileName(fileName))
    val fileDir = file.parentFile
    if (fileDir != null)
      fileDir.mkdirs()
    return file
  }

  // Deletes temp files
  suspend fun deleteTempFiles() {
    // Only direct children of the external and internal cache directories are checked, and only
    // regular files with the temp prefix are deleted, so record files in subfolders made by
    // cachedFile are left alone.
    withContext(Dispatchers.IO) {
      // Enumerate all temp files
      val tmpDirs = arrayOf(App.app().externalCacheDir, cachedFileDir())
      for (tmpDir in tmpDirs) {
        if ((tmpDir != null) && isAccessible(tmpDir)) {
          // listFiles gives null on an I/O error or for a non-directory; that directory is then
          // skipped.
          val files = tmpDir.listFiles() ?: continue
          for (file in  files)
            if (isAccessible(file) && isTempFile(file))
              file.delete()
        }
      }
    }
  }

  // Whether the file or folder exists and can be read and written
  fun isAccessible(file: File) = file.exists() && file.canRead() && file.canWrite()

  // Whether the file was made by tempFile
  fun isTempFile(file: File) = file.isFile && file.name.startsWith(TEMP_FILE_PREFIX)

  /**
   * Java-callable form of File?.isReadable: false for null, directories and unreadable files.
   */
  fun isReadable(file: File?) = file.isReadable()

  fun safeClose(closeable: Closeable?) = closeable.safeClose()

  fun activity(view: View) = view.activity()

  // Returns a new temp file
  fun tempFile(): File {
    // The prefix is what isTempFile looks for, so deleteTempFiles later removes this file; it is
    // only named here, not created, and external cache is used only while external storage is
    // mounted.
    val name = TEMP_FILE_PREFIX + generateId()
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
      File(App.app().externalCacheDir, name)
    else
      File(cachedFileDir(), name)
  }

  // Fixes the image orientation using EXIF data
  internal fun fixOrientation(bitmap: Bitmap, file: File) : Bitmap? {
    // Returns null when no rotation applies (missing tag, normal or mirrored orientations) or EXIF
    // reading fails, and the caller then keeps its own bitmap. When it rotates, the input bitmap
    // is recycled, so only the returned one may be used.
    try {
      val exif = ExifInterface(file.absolutePath)
      val orientation = when(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> -1
      }
      if (orientation > 0) {
        val matrix = Matrix()
        matrix.postRotate(orientation.toFloat())
        // At 90 or 270 degrees width and height swap, e.g. 4000x3000 becomes 3000x4000; the true
        // flag turns on filtering.
        val res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        bitmap.recycle()
        return res
      }
    }
    catch (ex: Exception) {
    }
    return null
  }

  // Loads the image from a file
  suspend fun loadBitmap(fileName: String): Bitmap? {
    // Lookup in-memory cache
    var bitmap: Bitmap? = mImageCache.get(fileName)
    // A hit returns the very Bitmap object held by the cache; a miss falls through to the file
    // named by the same key in the cache directory.
    if (bitmap != null)
      return bitmap

    // Load from the cached file
    val file = cachedFile(fileName)
    // Missing, directory or unreadable files give null before any decoding starts.
    if (!isReadable(file))
      return null

    // Does the bitmap needs to be saved?
    var updateCache = false

    // Load from file
    var inputStream: Closeable? = null
    // Any exception from opening or decoding, including a null decode result hitting bm!!, becomes
    // null; the finally closes whichever stream was opened last.
    bitmap =
      try {
        withContext(Dispatchers.IO) {
          // Create the file stream
          inputStream = FileInputStream(file)
          val strm = inputStream as InputStream

          // Query image dimensions
          val opt = BitmapFactory.Options()
          opt.inJustDecodeBounds = true
          // This pass reads only the header to fill outWidth and outHeight; a width of zero or
          // less means the data could not be decoded as an image.
          BitmapFactory.decodeStream(strm, null, opt)
          if (opt.outWidth <= 0) {
            return@withContext null
          }
          // Downsampling happens only when isHardwareAccelerated is false; otherwise inSampleSize
          // keeps its default and the full image is decoded.
          if (!App.app().isHardwareAccelerated) {
            // Adjust the size to desired size
            opt.inSampleSize = App.app().resources.getInteger(R.integer.max_image_size)
            // The resource value is the target size and the factor is the smaller dimension ratio,
            // at least 1: with 1024, a 4000x3000 image gives min(3, 2) = 2 and decodes at
            // 2000x1500.
            opt.inSampleSize = Math.max(1, Math.min(opt.outWidth / opt.inSampleSize, opt.outHeight / opt.inSampleSize))
          }

          // Load the bitmap
          inputStream!!.close()
          opt.inJustDecodeBounds = false
          inputStream = FileInputStream(file)
          var bm = BitmapFactory.decodeStream(inputStream as InputStream, null, opt)

          // Fix the orientation
          val bm2 = fixOrientation(bm!!, file)
          // Only a rotated bitmap is marked for saving; an unrotated one is returned without
          // entering mImageCache, so the next call reads the file again.
          if (bm2 != null) {
            bm = bm2
            updateCache = true
          }
          bm
        }
      }
      catch (ex: Exception) {
        null
      }
      finally {
        safeClose(inputStream)
      }

    // Save in the file and memory cache
    if ((bitmap != null) && updateCache)
      // Writes the rotated pixels over the cached file and into memory; the rewritten file carries
      // no EXIF rotation, so later loads do not rotate it again.
      saveBitmap(bitmap, fileName)

    return bitmap
  }

  // Loads the image from an external directory file
  suspend fun loadBitmapDirect(directFile: File): Bitmap? {
    // Reads any file with no sampling, no orientation fix and no caching.
    if (!isReadable(directFile))
      return null
    var inputStream: Closeable? = null
    return try {
      // There is no catch here, so open and decode exceptions reach the caller; a failed decode
      // returns null.
      withContext(Dispatchers.IO) {
        // Create the file stream
        inputStream = FileInputStream(directFile)
        val strm = inputStream as InputStream

        // Load the bitmap
        BitmapFactory.decodeStream(strm)
      }
    }
    finally {
      safeClose(inputStream)
    }
  }

  // Saves the image into a file
  suspend fun saveBitmap(bitmap: Bitmap, fileName: String) {
    // The path comes from cachedFile, so a name from newFileName gets its subfolders made first.
    val file = cachedFile(fileName)

    // Save bitmap to file
    try {
      // Every exception, including a file that cannot be opened, is swallowed; the caller cannot
      // tell whether the write or the cache insert happened.
      withContext(Dispatchers.IO) {
        var outputStream: Closeable? = null
        try {
          // Create file stream
          val strm = FileOutputStream(file)
          outputStream = strm

          // Save the bitmap
          val fmt =
            if (fileName.endsWith(".png"))
              // The extension alone picks the encoding: any name not ending in .png is written as
              // JPEG.
              Bitmap.CompressFormat.PNG
            else
              Bitmap.CompressFormat.JPEG
          // PNG ignores the quality value; JPEG is kept at full quality, since it replaces the original.
          bitmap.compress(fmt, 100, strm)

          // Add to the cache
          mImageCache.put(fileName, bitmap)
        }
        finally {
          // The bitmap enters the cache only after compress returns, and the stream is closed
          // whether or not compress threw.
          safeClose(outputStream)
        }
      }
    }
    catch (ex: Exception) {
    }
  }

  // Deletes record files
  fun deleteRecord(record: GemRecord) {
    // Sound records have a companion file named by appending .peaks to the record file name, and
    // it is removed along with the main file.
    deleteRecordFile(record.fileName)
    if (record.type == RecordType.SOUND)
      deleteRecordFile(record.fileName?.let { it + ".peaks" })
  }

  /**
   * A null name is ignored. A name found in the image cache also has its bitmap evicted and
   * recycled, which makes that Bitmap unusable for anyone still holding it; otherwise only the
   * file is deleted.
   */
  fun deleteRecordFile(filename: String?) {
    if (filename == null)
      return
    // Delete the file
    val bitmap = mImageCache.get(filename)
    if (bitmap == null)
      deleteCachedFile(filename)
    else
      deleteCachedBitmap(bitmap,filename)
  }

  // Deletes a cached file
  private fun deleteCachedFile(fileName: String) {
    // Goes through cachedFile, so the same colon replacement used when writing is applied; a
    // failed delete is ignored.
    val file = cachedFile(fileName)
    file.delete()
  }

  // Deletes a cached bitmap
  private fun deleteCachedBitmap(bitmap: Bitmap, fileName: String) {
    // Remove from the in-memory cache
    mImageCache.remove(fileName)

    // Delete bitmap and the cached file
    if (!bitmap.isRecycled)
      // isRecycled guards against a bitmap already recycled elsewhere, such as by fixOrientation.
      bitmap.recycle()
    deleteCachedFile(fileName)
  }

  // Shortens text down to given number of characters
  fun shortenText(text: String): String {
    // Remove newlines
    val ret = text.replace('\n', ' ')

    // Is it already empty?
    if (ret.isEmpty())
      return ""

    // Shorten text
    val maxLen = App.app().resources.getInteger(R.integer.shorten_name_max)
    // Newlines were turned into spaces first; the text is cut at the resource limit and one
    // ellipsis character added: with a limit of 20, a 25-character text gives 20 characters plus
    // the ellipsis.
    if (ret.length > maxLen)
      return ret.substring(0, maxLen) + "\u2026"
    return ret
  }

  // Returns a formatted time duration
  fun formatDuration (length: Int): String {
    // Compute hours, minutes and seconds
    val minus = length < 0
    // length is in milliseconds and its sign is handled apart: 3,725,000 gives 1 hour, 2 minutes,
    // 5 seconds, printed 1:02:05, while -65,000 prints -01:05.
    val seconds = (Math.abs(length) / 1000) % 60
    val minutes = ((Math.abs(length) / 1000) / 60) % 60
    val hours = ((Math.abs(length) / 1000) / 60) / 60
    val builder = StringBuilder()
    if (minus)
      builder.append('-')
    // Hours appear only when non-zero and are not padded; minutes and seconds always take two
    // digits.
    if (hours > 0)
      builder.append(hours).append(':')
    builder.append(String.format("%02d:%02d", minutes, seconds))
    return builder.toString()
  }

  // Formats a file size
  fun formatFileSize(context: Context, size: Long): String {
    val fmt = NumberFormat.getNumberInstance()
    // Below 1024 the exact byte count is shown with locale digit grouping.
    if (size < 1024) {
      // Bytes
      return context.getString(R.string.unit_count_byte, fmt.format(size))
    }
    else if (size < 1024 * 1024) {
      // Kilobytes
      return formatTrimmed(size, fmt, context, R.string.unit_count_kilobyte)
    }
    else {
      // Megabytes/gigabytes
      var size2 = size / 1024
      // size2 is in kilobytes here, so formatTrimmed's own division by 1024 gives megabytes:
      // 3,000,000 bytes is 2929 KB and shows as 2.8 MB.
      if (size2 < 1024 * 1024)
        return formatTrimmed(size2, fmt, context, R.string.unit_count_megabyte)
      else {
        // One more division gives megabytes, which formatTrimmed turns into gigabytes.
        size2 /= 1024
        return formatTrimmed(size2, fmt, context, R.string.unit_count_gigabyte)
      }
    }
  }

  // Divides the size by 1024 and cuts it to tenths or rounds it to ones
  private fun formatTrimmed (size: Long, format: NumberFormat, context: Context, unitRes: Int): String {
    // Calculate number digits
    val num = if (size < 10240) {
      // Under 10 units one decimal is kept, truncated rather than rounded: 5000 / 102.4 = 48.8,
      // truncated to 48, then 4.8.
      format.setMaximumFractionDigits(1)
      ((size / 102.4f).toInt()).toFloat() / 10.0f
    }
    else {
      // From 10 units up no fraction is shown and NumberFormat rounds: 15,000 / 1024 = 14.6 shows
      // as 15.
      format.setMaximumFractionDigits(0)
      size.toFloat() / 1024.0f
    }

    // Format number and unit
    return context.getString(unitRes, format.format(num))
  }

  // Opens a URL in web browser
  fun openUrl (context: Context, url: String) {
    try {
      // Complete the URL if needed
      val _url = URLUtil.guessUrl(url)
      // guessUrl adds a scheme when the text has none before it is parsed.
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(_url))
      context.startActivity(intent)
    }
    catch (ex: Exception) {
      // Any failure, including no app able to handle the view intent, shows a short toast instead
      // of propagating.
      Toast.makeText(context, R.string.url_open_failed_message, Toast.LENGTH_SHORT).show()
    }
  }

  // Calls a phone number using an external app
  fun callTo (context: Context, phone: String) {
    try {
      // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
      context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
    }
    catch (ex: Exception) {
      Toast.makeText(context, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
    }
  }

  // Clears user's cached info
  fun resetAmazon() {
    // Clearing the hash makes the next newFileName read the user ID again, so files created after
    // an identity change go into the new user's folder.
    mUserHash = ""
    LambdaHelper.reset()
    S3Helper.reset()
  }

  // Is GAPPS installed?
  fun hasGapps(): Boolean {
    var gotGapps = true
    try {
      // Only NameNotFoundException counts as absence; any other exception propagates to the
      // caller.
      App.app().packageManager.getPackageInfo("com.android.vending", 0)
    } catch (ex: PackageManager.NameNotFoundException) {
      gotGapps = false
    }
    return gotGapps
  }

  // Checks the accounts permission
  fun hasReadContactsPermission(activity: Activity): Boolean {
    val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
    return permission == PackageManager.PERMISSION_GRANTED
  }

  // Returns a primary Google account
  fun getGoogleAccountEmail(): String? {
    // Only the first account of that type is used; its lowercased name is returned when it matches
    // the platform email pattern, and null when there is no account or the name is not an email.
    val accounts = AccountManager.get(App.app()).getAccountsByType("com.google")
    val account = accounts.firstOrNull()
    val possibleEmail = account?.name?.toLowerCase(Locale.US)
    return if (possibleEmail != null) {
      if (Patterns.EMAIL_ADDRESS.matcher(possibleEmail).matches()) possibleEmail else null
    } else
      null
  }

  // Adjusts the media player video surface
  fun adjustVideoSurface (surface: SurfaceView, player: MediaPlayer, maxHeight: Int = 0) {
    // Is valid?
    val activity = activity(surface)
    // Returns without changes when the view is not inside a BaseActivity or its surface is not
    // valid yet.
    if (activity == null)
      return
    if (!surface.holder.surface.isValid)
      return

    // Adjust width and height
    val videoWidth = player.videoWidth.toFloat()
    val videoHeight = player.videoHeight.toFloat()
    val displaySize = Point()
    activity.window.windowManager.defaultDisplay.getSize(displaySize)
    val w = displaySize.x
    val lp = surface.layoutParams
    lp.width = w
    // Width fills the display and height keeps the aspect ratio: a 1920x1080 video on a
    // 1080-pixel-wide display gets 1080x607; with maxHeight 500 the height is capped and the width
    // becomes 888.
    lp.height = (videoHeight / videoWidth * w).toInt()
    if ((maxHeight > 0) && (lp.height > maxHeight)) {
      lp.height = maxHeight
      lp.width = (videoWidth / videoHeight * maxHeight).toInt()
    }
    // Reassigning layoutParams makes the view request a layout with the new size.
    surface.layoutParams = lp

    // Configure media player
    player.setDisplay(surface.holder)
    player.setScreenOnWhilePlaying(true)
  }
}

/**
 * NONE means no locking, so the first read should come from one thread; the metrics are captured
 * on first read and never refreshed.
 */
private val metrics: DisplayMetrics by lazy( LazyThreadSafetyMode.NONE ) { app().resources.displayMetrics }

/**
 * The receiver is taken as dp: at density 2.0, 16f becomes 32f.
 */
fun Float.toPx(): Float =
    TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, this, metrics)
/**
 * The float result is truncated: 3 dp at density 1.5 is 4.5 and becomes 4.
 */
fun Int.toPx(): Int = toFloat().toPx().toInt()
fun Context.dimen( resId: Int ) = resources.getDimensionPixelSize( resId )

fun View.show() { visibility = View.VISIBLE }
fun View.hide() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE}
/**
 * false collapses the view so it frees its space; visibleIf keeps the space by using INVISIBLE.
 */
fun View.showIf(show: Boolean) { visibility = if( show ) View.VISIBLE else View.GONE }
fun View.visibleIf(show: Boolean) { visibility = if( show ) View.VISIBLE else View.INVISIBLE }

/**
 * Only IOException is swallowed; other exceptions from close still propagate.
 */
fun Closeable?.safeClose() { if( this != null ) try { close() } catch( x: IOException ) {} }

/**
 * The receiver is returned unchanged so the value can be chained or tested after the side effect.
 */
inline fun Boolean.alsoIfTrue( proc: ()->Unit ): Boolean {
    if( this ) proc()
    return this
}
inline fun Boolean.alsoIfFalse( proc: ()->Unit ): Boolean {
    if( !this ) proc()
    return this
}

/**
 * Runs block with the receiver as this and returns its result, which is Unit for this signature.
 */
inline fun<T> T.make( block: T.()->Unit ) = block()
/**
 * Gives null when the receiver is null or finishing; a null receiver makes isFinishing null, which
 * differs from false.
 */
fun BaseActivity<*>?.get() = if( this?.isFinishing != false ) null else this
/**
 * The JVM name lets Java code call this overload as getActive.
 */
@JvmName("getActive")
fun get( activity: BaseActivity<*>? ) = activity.get()

/**
 * The cast throws when the layout params are not margin params, for example before the view has
 * any.
 */
inline val View.marginParams
    get() = layoutParams as ViewGroup.MarginLayoutParams
/**
 * Changes the params in place and then reassigns them, which makes the view request a new layout.
 */
inline fun View.setMargins( proc: ViewGroup.MarginLayoutParams.()->Unit ) {
    val marginParams = marginParams
    marginParams.proc()
    layoutParams = marginParams }

/**
 * No locking: the value should first be read from a single thread, normally the main one.
 */
inline fun<T:Any> uiLazy( noinline initializer: ()->T ) = lazy( LazyThreadSafetyMode.NONE, initializer )

typealias ClickHandler = ()->Unit
fun View.onClick( clickListener: ClickHandler ) =
    setOnClickListener { clickListener() }
/**
 * The clickable span runs from start to the end of the text, so start must lie inside it;
 * LinkMovementMethod lets taps reach the span.
 */
fun TextView.linkify( start: Int, clickListener: ClickHandler ) {
    val text = text
    // The current text is copied into a new Spannable, so existing spans are kept and the new one
    // is added.
    val linked = Spannable.Factory.getInstance().newSpannable(text)
    linked.setSpan( object : ClickableSpan() {
        override fun onClick(widget: View) = clickListener()
    }, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
    setText( linked )
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * False for null, for directories and for files this process cannot read.
 */
fun File?.isReadable() = this != null && !isDirectory && canRead()
// Copies the content behind the uri into a temporary file; null if that fails
fun Uri.fetchFromCloud() : File? {
    // Runs on the calling thread; extractFile moves it to Dispatchers.IO.
    val tmpFile = Util.tempFile()
    var fd: ParcelFileDescriptor? = null
    var istream: BufferedInputStream? = null
    var ostream: BufferedOutputStream? = null
    // Anything under the same name is removed so the copy starts from an empty file.
    try { tmpFile.delete()
        tmpFile.createNewFile()
        // A null descriptor throws here and lands in the Exception branch, giving null.
        fd = app().contentResolver.openFileDescriptor(this, "r")!!
        istream = BufferedInputStream(FileInputStream(fd.fileDescriptor))
        ostream = BufferedOutputStream(FileOutputStream(tmpFile))
        istream.copyTo( ostream )
        // The output is closed first so its buffer is flushed before the input and the descriptor
        // are closed.
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        return tmpFile
    } catch( x: Exception ) {
        // On an ordinary exception the partial copy is deleted and null is returned.
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        tmpFile.delete()
        return null
    } catch( x: Throwable ) {
        // Throwables that are not Exceptions get the same cleanup but are rethrown.
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        tmpFile.delete()
        throw x
    } }
suspend fun Uri.extractFile() = withContext( Dispatchers.IO ) { fetchFromCloud() }
/**
 * Reads the whole content into memory; null when the resolver gives no stream, and use closes the
 * stream even if reading fails.
 */
@Throws(FileNotFoundException::class)
fun Uri.loadContentBytes() = app().contentResolver.openInputStream( this )?.use( InputStream::readBytes )

/**
 * Yields null when external storage is not mounted or the copy fails; otherwise a content URI for
 * the copy.
 */
suspend fun Context.copyFileForSharing( fileName: String, recordType: RecordType ) =
    if( Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED ) null
    else withContext(Dispatchers.IO) {
        // The copy always has the same name, a string resource plus the record extension, so each
        // share overwrites the previous copy of that type.
        val copy = File( externalCacheDir,
            getString(R.string.shared_file_name)+recordType.ext )
        var uri: Uri? = null
        try { File( fileName ).copyTo( copy, true )
            // FileProvider only builds a URI for an authority declared for the app whose roots
            // cover the file; otherwise it throws and the result stays null.
            uri = FileProvider.getUriForFile(
                this@copyFileForSharing, "$packageName.provider", copy )
        } catch(x: Exception) {}
        uri }

/**
 * Unwraps nested ContextWrapper layers until a BaseActivity is found; null if the chain ends
 * elsewhere.
 */
fun View.activity() : BaseActivity<*>? {
    var ctx = context
    while( ctx is ContextWrapper ) {
        if( ctx is BaseActivity<*> ) return ctx
        ctx = ctx.baseContext }
    return null }

// The listener is removed once the callback returns true
inline fun View.waitLayout(
    crossinline callback: ()->Boolean ) {
    // While the callback returns false the listener stays registered and runs on every later
    // layout pass.
    viewTreeObserver.addOnGlobalLayoutListener(
        object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if( callback() ) viewTreeObserver
                    .removeOnGlobalLayoutListener( this )
            } } ) }

inline fun View.measure( crossinline listener: (Int,Int)->Boolean ) {
    // A zero measured size means no layout has happened yet, so the listener waits for one; an
    // already measured view gets width and height at once and the listener's result is ignored.
    if( measuredWidth == 0 && measuredHeight == 0 ) {
        waitLayout {
            // Returning true removes the listener: a finishing activity ends the wait without
            // calling listener, otherwise listener's result decides whether to wait for another
            // pass.
            context.run {
                (if( this is Activity ) this else null)
                    ?.let { it.isFinishing } ?: false } ||
                listener( measuredWidth, measuredHeight )
        }
    } else listener( width, height ) }

/**
 * Core size 0 with a SynchronousQueue means a task that finds no idle thread gets a new one, with
 * no upper bound; idle threads end after 15 seconds.
 */
val unlimitedThreadDispatcher: ExecutorCoroutineDispatcher =
    ThreadPoolExecutor( 0, Int.MAX_VALUE, 15, TimeUnit.SECONDS, SynchronousQueue<Runnable>() )
        .asCoroutineDispatcher()
suspend inline fun <T> withDedicatedContext(
    noinline proc: suspend CoroutineScope.()->T ) =
    withContext( unlimitedThreadDispatcher ) { proc() }

/**
 * CLEAR_TOP finishes activities above an existing MainActivity in the task and delivers the tag ID
 * to it under the ARG_TAG_ID key.
 */
fun Activity.routeDetectedTag( tagId: String ) = startActivity(
    Intent( this, MainActivity::class.java )
        .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
        .putExtra( "tag ID", tagId ) )

// Little-endian
fun Short.toBytes(
    outBuf: ByteArray, start: Int = 0 ) {
    // Negative shorts are moved into 0..65535 before splitting: -2 becomes 65534, written as FE
    // then FF, low byte first.
    val x = if( this > 0 ) toInt() else toInt()+65536
    outBuf[start] = (x and 0xFF).toByte()
    outBuf[start+1] = ((x shr 8) and 0xFF).toByte() }
/**
 * Each byte is read as unsigned and the second is the high byte, so FE FF gives 254 + 255*256 =
 * 65534, which toShort turns back into -2.
 */
fun ByteArray.readShort( start: Int ) = (this[start].run { if( this<0 )  toInt()+256  else toInt() } or
        (this[start+1].run { if( this<0 ) toInt()+256 else toInt() } shl 8 )).toShort()

/**
 * Compare a result code with the platform constants for a granted permission and a successful
 * activity result.
 */
fun Int.isGranted() = this == PackageManager.PERMISSION_GRANTED
fun Int.isOk() = this == Activity.RESULT_OK
