/*
 * Wraps another drawable and draws it rotated about the centre of its own bounds, which it also
 * passes on to the wrapped drawable. Alpha and colour filter are forwarded as well. setAngle
 * stores the angle in degrees, as Canvas.rotate takes it, and asks for a redraw.
 */
package com.renrilio.momentopearl.ui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws the wrapped drawable turned by the angle set with setAngle, around its centre.
 */
class RotateDrawable(private val mDrawable: Drawable) : Drawable() {
    private var mAngle = 0f

    fun setAngle(angle: Float) {
        mAngle = angle
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Saving and restoring keep the rotation out of later drawing on the same canvas.
        val saved = canvas.save()
        canvas.rotate(mAngle, bounds.exactCenterX(), bounds.exactCenterY())
        mDrawable.draw(canvas)
        canvas.restoreToCount(saved)
    }

    override fun onBoundsChange(bounds: Rect) {
        mDrawable.bounds = bounds
    }

    override fun getIntrinsicWidth() = mDrawable.intrinsicWidth
    override fun getIntrinsicHeight() = mDrawable.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        mDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mDrawable.colorFilter = colorFilter
    }

    /**
     * Always reports TRANSLUCENT, whatever the wrapped drawable is.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
