/*
 * An image view that responds to touches only inside the diamond inscribed in its bounds, and can
 * take its drawable from the icon attribute. A TouchDelegate installed on the view itself consumes
 * every touch outside the diamond, so those touches never reach the view's own click handling.
 */
package com.renrilio.momentopearl.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TouchDelegate

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView

import com.renrilio.momentopearl.R

import kotlin.math.abs

/**
 * 钻石形图片按钮，图标可通过 icon 属性设置。
 */
class DiamondImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private val mTouchDelegate: TouchDelegate

    init {
        // The empty Rect is never used, because onTouchEvent is overridden and tests the view's
        // own size.
        mTouchDelegate = object : TouchDelegate(Rect(), this) {
            // 落在钻石区域之外的触摸直接吞掉
            override fun onTouchEvent(event: MotionEvent): Boolean {
                val halfWidth = width / 2f
                val halfHeight = height / 2f
                // A view with zero size consumes nothing, which also prevents dividing by zero
                // below.
                if (halfWidth <= 0f || halfHeight <= 0f) return false
                // Distances from the centre are measured in half-sizes, and a point lies inside
                // when dx + dy ≤ 1; in a 100×100 view, a touch at (90, 90) gives 0.8 + 0.8 = 1.6,
                // so it is consumed.
                val dx = abs(event.x - halfWidth) / halfWidth
                val dy = abs(event.y - halfHeight) / halfHeight
                return dx + dy > 1f
            }
        }
        attrs?.let { it ->
            val a = context.obtainStyledAttributes(it, R.styleable.DiamondImageButton)
            try {
                // 0 means no icon was set, and the view keeps any drawable it already has.
                val resId = a.getResourceId(R.styleable.DiamondImageButton_icon, 0)
                if (resId != 0) {
                    AppCompatResources.getDrawable(context, resId)?.let { drawable ->
                        setImageDrawable(drawable)
                    }
                }
            } finally {
                // Recycling in finally returns the TypedArray even if the drawable lookup throws.
                a.recycle()
            }
        }
        touchDelegate = mTouchDelegate
    }

}
