// Stand-in for com.pdfview.PDFView (a PDF viewer library not on Maven Central): a plain view that keeps
// the PDF file it is given; show() reports whether that file is a readable PDF. Pages are not drawn.
package com.pdfview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.io.File

class PDFView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var mFile: File? = null

    fun fromFile(path: String) = apply { mFile = File(path) }

    /** True when the kept file can be read and starts with the PDF signature. */
    fun show(): Boolean = try {
        mFile?.inputStream()?.use { String(it.readNBytes(4), Charsets.US_ASCII) == "%PDF" } ?: false
    } catch (e: Exception) {
        false
    }

    fun recycle() {
        mFile = null
    }
}
