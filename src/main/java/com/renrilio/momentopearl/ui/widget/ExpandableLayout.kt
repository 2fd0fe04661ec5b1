/*
 * Shows its content cut to a fraction along one axis and animates that fraction between 0 and 1.
 * setExpanded either jumps straight to the end value or runs a ValueAnimator, and both paths end
 * in setExpansion. setExpansion sets the state, visibility and listener call and asks for a new
 * layout. onMeasure then shrinks the measured size to the shown part and slides the children by
 * the parallax share of the hidden part. The state settles to EXPANDED or COLLAPSED only when the
 * value is exactly 1 or 0.
 */
package com.renrilio.momentopearl.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renrilio.momentopearl.R
import kotlin.math.roundToInt

/**
 * Frame that shows its content cut to [expansion] (0 collapsed .. 1 expanded) along its
 * orientation, animating between the two; children slide by [parallax] of the hidden part.
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    private val mDuration: Int
    private val mParallax: Float
    private val mOrientation: Int
    private var mState: Int
    private var mAnimator: ValueAnimator? = null
    private var mListener: ((expansion: Float, state: Int) -> Unit)? = null

    var expansion: Float
        private set

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout)
        // Attribute defaults are 300 ms, collapsed, parallax 1 (clamped to 0..1) and vertical.
        mDuration = a.getInt(R.styleable.ExpandableLayout_el_duration, 300)
        val expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false)
        mParallax = a.getFloat(R.styleable.ExpandableLayout_el_parallax, 1f).coerceIn(0f, 1f)
        mOrientation = a.getInt(R.styleable.ExpandableLayout_android_orientation, LinearLayout.VERTICAL)
        a.recycle()
        expansion = if (expanded) 1f else 0f
        mState = if (expanded) EXPANDED else COLLAPSED
        // A collapsed start is GONE, matching what setExpansion does at 0.
        if (!expanded) visibility = GONE
    }

    val isExpanded: Boolean
        get() = mState == EXPANDING || mState == EXPANDED

    fun setListener(listener: (expansion: Float, state: Int) -> Unit) {
        mListener = listener
    }

    fun toggle(animate: Boolean = true) = setExpanded(!isExpanded, animate)

    fun setExpanded(expand: Boolean, animate: Boolean = true) {
        // A running animation is cancelled and restarted from the current value, even toward the
        // same target.
        if (expand == isExpanded && mAnimator == null) return
        mAnimator?.cancel()
        mAnimator = null
        val target = if (expand) 1f else 0f
        if (!animate) {
            mState = if (expand) EXPANDED else COLLAPSED
            setExpansion(target)
            return
        }
        mState = if (expand) EXPANDING else COLLAPSING
        // The animation starts from the current expansion, so a reversal midway runs on from, say,
        // 0.4 back to 0.
        mAnimator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = mDuration.toLong()
            addUpdateListener { setExpansion(it.animatedValue as Float) }
            start()
        }
    }

    private fun setExpansion(value: Float) {
        if (value == 0f) mState = COLLAPSED
        else if (value == 1f) mState = EXPANDED
        // Dropping the animator at either end lets a later setExpanded with the same target return
        // early.
        if (value == 1f || value == 0f) mAnimator = null
        visibility = if (value == 0f) GONE else VISIBLE
        expansion = value
        requestLayout()
        mListener?.invoke(value, mState)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val vertical = mOrientation == LinearLayout.VERTICAL
        val size = if (vertical) measuredHeight else measuredWidth
        // Example, vertical, with measured height 200 and expansion 0.25: 50 px are shown and 150
        // are hidden. With parallax 1 the children move up 150, so their bottom 50 px show. With
        // parallax 0 they stay put, so their top 50 px show.
        val shown = (size * expansion).roundToInt()
        val hidden = (size - shown) * mParallax
        for (i in 0 until childCount) {
            if (vertical) getChildAt(i).translationY = -hidden else getChildAt(i).translationX = -hidden
        }
        if (vertical) setMeasuredDimension(measuredWidth, shown) else setMeasuredDimension(shown, measuredHeight)
    }
}
