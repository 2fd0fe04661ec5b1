/*
 * Shows a slide-up panel that sits over the activity's window and is dismissed by a tap outside, a
 * downward swipe or the back key. show() inflates the shared frame into the window's decor view
 * and fills its stub with the subclass layout. Placement then runs through present() and
 * presentInternal() on later UI passes so that view heights are measured. A scroll listener
 * reports visibility through dispatchVisiblePartChanged(), which on its first call registers the
 * back-press hook and may call present() again after the bottom container is resized.
 */
package com.renrilio.momentopearl.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ui.base.BackPressInterceptor
import com.renrilio.momentopearl.ui.base.BaseActivity

abstract class BaseBottomDialog(
    protected val activity: BaseActivity<*>,
    private val contentLayoutResId: Int
) {

    /**
     * Subclasses may read this field but cannot replace it; it is assigned anew on every show().
     */
    protected lateinit var scrollFrame: ObservableScrollView
        private set
    private lateinit var dimArea: View
    private lateinit var outerFrame: ViewGroup
    /**
     * Read once, when the dialog is constructed; it is the least gap kept above the content.
     */
    private val topMargin = activity.dimen(R.dimen.bottom_dialog_top_margin)
    private lateinit var contentFrame: View
    var isShowing = false
        private set
    // Runs whenever the dialog is dismissed
    var onDismiss: (() -> Unit)? = null
    private lateinit var clickArea: View
    protected open fun getBottomContainer(): View? {
        return null
    }
    /**
     * Set once present() has run since the last show(); a later present() call keeps the content
     * visible and skips the slide-in animation.
     */
    private var presented = false
    // Empty space above the content inside the scroll frame
    private var roomHeight: Int = 0
    protected open val dismissableByClickOutside: Boolean
        get() = true
    protected open val dismissableByScrollDown: Boolean
        get() = true
    protected open val fullScreen: Boolean
        get() = false
    protected open val dismissBottomThresholdResId: Int
        get() = R.dimen.bottom_dialog_scroll_to_close_bottom_threshold

    /**
     * Reset by show() so that each showing registers the back-press hook once.
     */
    private var firstPartVisibilityDispatch = true

    protected open fun setupContent(frame: View) {
    }

    /**
     * Stretches the bottom container down to the bottom of its parent. For example, parent height
     * 900, container top 300, no parent margin and a container bottom margin of 20 give 580. It
     * then presents again so that the content offset is computed from the new height.
     */
    protected open fun onFirstVisibilityDispatch() {
        val bottomContainer = getBottomContainer()
        if(bottomContainer != null) {
            val parent: View = bottomContainer.parent as View
            bottomContainer.marginParams.height =
                    parent.height - bottomContainer.top - parent.marginParams.bottomMargin - bottomContainer.marginParams.bottomMargin
            bottomContainer.requestLayout()
            present()
        }
    }

    /**
     * The flag is checked before the hook so that scroll events, which also call this, add the
     * interceptor and resize only once per showing.
     */
    internal fun dispatchVisiblePartChanged() {
        if (firstPartVisibilityDispatch) {
            firstPartVisibilityDispatch = false
            activity.addBackPressInterceptor(backPressInterceptor)
            onFirstVisibilityDispatch()
        }
    }

    private val backPressInterceptor = BackPressInterceptor { dismiss() }

    /**
     * Deferred so that the heights are measured. If the content is already taller than the space
     * below topMargin, it is left alone. Otherwise it is stretched to fill that space, for example
     * 1000 - 80 = 920.
     */
    private fun setFullscreen() {
        Util.runUiLater {
            if(topMargin + contentFrame.height > scrollFrame.height) return@runUiLater
            if(!presented) contentFrame.invisible()
            contentFrame.marginParams.height = scrollFrame.height - topMargin
            contentFrame.layoutParams = contentFrame.marginParams
        }
    }

    private fun present() {
        if (!isShowing) return
        val repeated = presented
        presented = true
        // On a repeated call the height is reset to MATCH_PARENT before it is measured again, so
        // the previous fixed height does not decide the new one.
        if(repeated && fullScreen) {
            contentFrame.marginParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            contentFrame.layoutParams = contentFrame.marginParams
            setFullscreen()
        }
        presentInternal(repeated)
    }

    private fun presentInternal(repeated: Boolean) {
        Util.runUiLater {
            if (!isShowing) return@runUiLater
            if (!repeated) contentFrame.invisible()
            // With swipe dismissal, the content starts a full frame height plus topMargin down and
            // is then scrolled into view. Without it, the content rests at the bottom but never
            // above topMargin. For example, frame 1000 and content 400 give 600, while content 950
            // gives 50, which is raised to 80.
            roomHeight = if (dismissableByScrollDown) {
                scrollFrame.height + topMargin
            } else {
                (scrollFrame.height - contentFrame.height)
                    .coerceAtLeast(topMargin)
            }
            contentFrame.marginParams.topMargin = roomHeight
            contentFrame.layoutParams = contentFrame.marginParams
            // A second deferral lets the new top margin be laid out before the scroll and the
            // slide-in use it.
            Util.runUiLater {
                if (!repeated) contentFrame.show()
                if (dismissableByScrollDown) {
                    scrollFrame.scrollTo(0, scrollFrame.height)
                }
                if (!repeated) {
                    scrollFrame.translationY = scrollFrame.height.toFloat()
                    scrollFrame.animate().translationY(0f)
                }
                scrollFrame.listener = (object : ObservableScrollView.Listener() {
                    val topThreshold = activity.dimen(R.dimen.bottom_dialog_scroll_to_close_top_threshold)
                    val dismissThreshold = activity.dimen(dismissBottomThresholdResId)
                    override fun onScroll(x: Int, y: Int, fingerDown: Boolean) {
                        if (!isShowing) return
                        dispatchVisiblePartChanged()
                        if (!fingerDown) {
                            onScrollStop()
                        }
                    }

                    override fun onScrollStop() {
                        if (!dismissableByScrollDown) return
                        // Gap between the visible top and the content top, and how much of the
                        // content lies below the bottom edge. With roomHeight 1080, scrollY 300,
                        // content 400 and frame 1000, these are 780 and 180. Both must pass their
                        // thresholds to dismiss.
                        val scrolledTop: Int = roomHeight - scrollFrame.scrollY
                        val hidden: Int = scrolledTop + contentFrame.height - scrollFrame.height
                        if (scrolledTop > topThreshold && hidden > dismissThreshold) {
                            dismiss()
                        }
                    }
                })
                dispatchVisiblePartChanged()
            }
        }
    }

    fun show() {
        if(activity.isFinishing) return
        // A second show() without a dismiss() in between is rejected rather than stacking another
        // frame.
        if (isShowing) throw IllegalStateException("BottomDialog is already showing")
        isShowing = true
        // A dialog shown again after a dismiss is presented afresh, like a new one.
        presented = false
        firstPartVisibilityDispatch = true
        val decor = activity.window.decorView as ViewGroup
        val inflater = LayoutInflater.from(activity)
        val frame = inflater.inflate(R.layout.view_bottom_dialog, decor, false) as ViewGroup
        outerFrame = frame
        // The root view keeps a reference to this dialog in its tag.
        outerFrame.tag = this
        decor.addView(outerFrame)
        val navBar = decor.findViewById<View>(android.R.id.navigationBarBackground)
        scrollFrame = outerFrame.findViewById(R.id.scrollFrame)!!
        clickArea = scrollFrame.findViewById(R.id.clickArea)!!
        val stub = scrollFrame.findViewById<ViewStub>(R.id.contentStub)!!
        dimArea = outerFrame.findViewById(R.id.dimBackground)!!

        stub.setLayoutResource(contentLayoutResId)
        contentFrame = stub.inflate().apply {
            invisible()
            setOnClickListener(null)
        }

        clickArea.onClick { if(dismissableByClickOutside) dismiss() }

        dimArea.setBackgroundColor(activity.getColor(R.color.bg_dim))
        dimArea.alpha = 0f
        dimArea.animate().alpha(1f)

        setupContent(contentFrame)

        // Lifts the dialog above the navigation bar background view when the decor view has one.
        frame.marginParams.bottomMargin = navBar?.height ?: 0
        frame.layoutParams = frame.marginParams
        // Deferred so that the sizes read in setFullscreen() and presentInternal() come from a
        // measured layout.
        Util.runUiLater {
            if (fullScreen) {
                setFullscreen()
            }
            present()
        }
    }

    fun dismiss() : Boolean {
        // Returns false when the dialog is already hidden, so repeated calls run the exit path
        // only once.
        if (!isShowing) return false
        isShowing = false
        dimArea.clearAnimation()
        dimArea.animate().alpha(0f)
        scrollFrame.animate().translationY(scrollFrame.height.toFloat())
        // Removal is delayed so that the fade and slide-out animations can play on the
        // still-attached views.
        Util.runUiLater(500) {
            (outerFrame.parent as? ViewGroup)?.removeView(outerFrame)
        }
        activity.removeBackPressInterceptor(backPressInterceptor)
        onDismiss?.invoke()
        return true
    }
}
