/*
 * Extends ScrollView to report every scroll change and to detect when scrolling has come to rest.
 * Touch events track whether the finger is currently dragging, and each scroll change forwards the
 * position and that flag to the listener. When the finger lifts or the touch is cancelled, a
 * runnable samples scrollY at SCROLL_END_DETECT_INTERVAL. It reports a stop once two consecutive
 * samples match. Listener is an open class with empty defaults.
 */
package com.renrilio.momentopearl.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

import kotlin.LazyThreadSafetyMode

class ObservableScrollView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyle: Int = 0) : 
    ScrollView(context, attrs, defStyle) {

    var listener: Listener? = null
    

    open class Listener {
        open fun onScroll(scrollX: Int, scrollY: Int, fingerDown: Boolean) {}
        open fun onScrollStop() {}
    }


    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)

        // scrolling_ is passed as fingerDown. It is true only between an ACTION_MOVE and the next
        // UP or CANCEL, so changes driven by a fling report false.
        listener?.onScroll(scrollX, scrollY, scrolling_)
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrolling_ = false
                // End detection is armed only when a listener exists. The position at lift becomes
                // the first sample.
                listener?.let {
                    prevScroll_ = scrollY
                    Util.runUiLater(SCROLL_END_DETECT_INTERVAL, scrollEndDetector_)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                scrolling_ = true
            }
        }

        return super.onTouchEvent(ev)
    }


    private var prevScroll_ = 0
    private var scrolling_ = false
    /**
     * A single lazily created instance lets the runnable requeue itself by reference.
     */
    private val scrollEndDetector_: Runnable by lazy(LazyThreadSafetyMode.NONE) { Runnable {
        // if used while still scrolling, ignore this call and wait for next scroll-end
        if (!scrolling_) {
            // Example: the finger lifts at scrollY 300 and a fling reaches 450 by the first check,
            // so 450 is stored and the check requeues. The next check still finds 450 and fires
            // onScrollStop.
            if (prevScroll_ == scrollY) {
                listener?.onScrollStop()
            } else {
                prevScroll_ = scrollY
                Util.runUiLater(SCROLL_END_DETECT_INTERVAL, scrollEndDetector_)
            }
        }
    } }

    private val SCROLL_END_DETECT_INTERVAL = 100L
}
