package com.renrilio.momentopearl.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.FileProvider

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App.Companion.app
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.base.BaseActivity

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

private val metrics: DisplayMetrics by lazy( LazyThreadSafetyMode.NONE ) { app().resources.displayMetrics }

fun Float.toPx(): Float =
    TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, this, metrics)
/**
 * Truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
 */
fun Int.toPx(): Int = toFloat().toPx().toInt()
fun Context.dimen( resId: Int ) = resources.getDimensionPixelSize( resId )

fun View.show() { visibility = View.VISIBLE }
fun View.hide() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE}
fun View.showIf(show: Boolean) { visibility = if( show ) View.VISIBLE else View.GONE }
fun View.visibleIf(show: Boolean) { visibility = if( show ) View.VISIBLE else View.INVISIBLE }

fun Closeable?.safeClose() { if( this != null ) try { close() } catch( x: IOException ) {} }

inline fun Boolean.alsoIfTrue( proc: ()->Unit ): Boolean {
    if( this ) proc()
    return this
}
inline fun Boolean.alsoIfFalse( proc: ()->Unit ): Boolean {
    if( !this ) proc()
    return this
}

inline fun<T> T.make( block: T.()->Unit ) = block()
/**
 * Null when the receiver is null or finishing.
 */
fun BaseActivity<*>?.get() = if( this?.isFinishing != false ) null else this

inline val View.marginParams
    get() = layoutParams as ViewGroup.MarginLayoutParams
/**
 * Reassigning layoutParams makes the view apply the changed margins.
 */
inline fun View.setMargins( proc: ViewGroup.MarginLayoutParams.()->Unit ) {
    val marginParams = marginParams
    marginParams.proc()
    layoutParams = marginParams }

inline fun<T:Any> uiLazy( noinline initializer: ()->T ) = lazy( LazyThreadSafetyMode.NONE, initializer )

typealias ClickHandler = ()->Unit
fun View.onClick( clickListener: ClickHandler ) =
    setOnClickListener { clickListener() }
fun TextView.linkify( start: Int, clickListener: ClickHandler ) {
    val text = text
    // The span runs from start to the end of the text, so start must not exceed the length.
    val linked = Spannable.Factory.getInstance().newSpannable(text)
    linked.setSpan( object : ClickableSpan() {
        override fun onClick(widget: View) = clickListener()
    }, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
    setText( linked )
    // Without this movement method the span receives no clicks.
    movementMethod = LinkMovementMethod.getInstance()
}

fun File?.isReadable() = this != null && !isDirectory && canRead()
// Copies the content behind the uri into a temporary file; null if that fails
fun Uri.fetchFromCloud() : File? {
    val tmpFile = Util.tempFile()
    var fd: ParcelFileDescriptor? = null
    var istream: BufferedInputStream? = null
    var ostream: BufferedOutputStream? = null
    // Deleting and recreating guarantees the copy starts from an empty file.
    try { tmpFile.delete()
        tmpFile.createNewFile()
        // A null descriptor throws here and ends in the null result below.
        fd = app().contentResolver.openFileDescriptor(this, "r")!!
        istream = BufferedInputStream(FileInputStream(fd.fileDescriptor))
        ostream = BufferedOutputStream(FileOutputStream(tmpFile))
        istream.copyTo( ostream )
        // The output is closed before returning so its buffer reaches the file.
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        return tmpFile
    } catch( x: Exception ) {
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        tmpFile.delete()
        return null
    } catch( x: Throwable ) {
        ostream.safeClose()
        istream.safeClose()
        fd.safeClose()
        tmpFile.delete()
        throw x
    } }
suspend fun Uri.extractFile() = withContext( Dispatchers.IO ) { fetchFromCloud() }
@Throws(FileNotFoundException::class)
fun Uri.loadContentStream() = app().contentResolver.openInputStream( this )?.use( InputStream::readBytes )

suspend fun Context.copyFileForSharing( fileName: String, recordType: RecordType ) =
    if( Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED ) null
    else withContext(Dispatchers.IO) {
        val copy = File( externalCacheDir,
            getString(R.string.shared_file_name)+recordType.ext )
        var uri: Uri? = null
        try { File( fileName ).copyTo( copy, true )
            uri = FileProvider.getUriForFile(
                this@copyFileForSharing, "$packageName.provider", copy )
        } catch(x: Exception) {}
        uri }

fun View.activity() : BaseActivity<*>? {
    var ctx = context
    // Walks through wrapper contexts until an activity is found.
    while( ctx is ContextWrapper ) {
        if( ctx is BaseActivity<*> ) return ctx
        ctx = ctx.baseContext }
    return null }

// The listener is removed once the callback returns true
inline fun View.waitLayout(
    crossinline callback: ()->Boolean ) {
    viewTreeObserver.addOnGlobalLayoutListener(
        object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if( callback() ) viewTreeObserver
                    .removeOnGlobalLayoutListener( this )
            } } ) }

inline fun View.measure( crossinline listener: (Int,Int)->Boolean ) {
    // Both sizes being zero is taken as not laid out yet. The listener is then retried on every
    // layout pass until it returns true, and it is skipped once the activity is finishing.
    if( measuredWidth == 0 && measuredHeight == 0 ) {
        waitLayout {
            context.run {
                (if( this is Activity ) this else null)
                    ?.let { it.isFinishing } ?: false } ||
                listener( measuredWidth, measuredHeight )
        }
    } else listener( width, height ) }

/**
 * With no core threads and a SynchronousQueue, nothing waits in a queue. Each task takes an idle
 * thread or starts a new one, with no upper bound, and idle threads end after 15 seconds.
 */
val unlimitedThreadDispatcher: ExecutorCoroutineDispatcher =
    ThreadPoolExecutor( 0, Int.MAX_VALUE, 15, TimeUnit.SECONDS, SynchronousQueue<Runnable>() )
        .asCoroutineDispatcher()
suspend inline fun <T> withDedicatedContext(
    noinline proc: suspend CoroutineScope.()->T ) =
    withContext( unlimitedThreadDispatcher ) { proc() }

fun Activity.routeDetectedTag( tagId: String ) = startActivity(
    Intent( this, MainActivity::class.java )
        .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
        .putExtra( "tag ID", tagId ) )

// Little-endian
fun Short.toBytes(
    outBuf: ByteArray, start: Int = 0 ) {
    // Maps the value to 0..65535 before splitting; -1 becomes 65535, written as 0xFF 0xFF. Zero
    // becomes 65536, whose masked bytes are still 0 and 0. Example: 0x1234 writes 0x34 at start
    // and 0x12 at start+1, so outBuf needs room for start+1.
    val x = if( this > 0 ) toInt() else toInt()+65536
    outBuf[start] = (x and 0xFF).toByte()
    outBuf[start+1] = ((x shr 8) and 0xFF).toByte() }
/**
 * Inverse of toBytes: each byte is lifted to 0..255 before combining, so 0x34, 0x12 reads back as
 * 0x1234.
 */
fun ByteArray.readShort( start: Int ) = (this[start].run { if( this<0 )  toInt()+256  else toInt() } or
        (this[start+1].run { if( this<0 ) toInt()+256 else toInt() } shl 8 )).toShort()

fun Int.isGranted() = this == PackageManager.PERMISSION_GRANTED
fun Int.isOk() = this == Activity.RESULT_OK
