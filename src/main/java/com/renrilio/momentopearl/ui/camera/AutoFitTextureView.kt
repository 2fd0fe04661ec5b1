/*
 * Sizes a TextureView to the largest box of a set width:height ratio that fits inside the space
 * its parent offers. setAspectRatio stores the ratio and requests layout, and onMeasure applies
 * it. While either ratio part is zero, the view takes the full offered size.
 */
package com.renrilio.momentopearl.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** A [TextureView] that can be adjusted to a specified aspect ratio. */
class AutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TextureView(context, attrs, defStyle) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        require(width >= 0 && height >= 0) { "Size cannot be negative." }

        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Example: offered 1080x1920 with ratio 3:4 gives 1920*3/4 = 1440. Since 1080 < 1440,
            // the width stays and the height becomes 1080*4/3 = 1440.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
