/*
 * Builds the Bible main menu, where each of the three menu text items gets the custom font and
 * reports its view id to the owner when clicked. If Config has not yet marked the promo as seen, a
 * delayed runnable shows a video surface after the view is created, and onDestroyView cancels that
 * runnable if it has not run yet. The player is built when the surface is created and prepared
 * asynchronously. Once prepared, it grows the surface from zero to its laid-out height, starts
 * playback and marks the promo seen. Surface destruction cancels the animation and releases the
 * player.
 */
package com.renrilio.momentopearl.ui.bible

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.player.PlayerController
import com.renrilio.momentopearl.databinding.FragmentBibleMenuBinding
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show

/**
 * Bible - main menu screen.
 */
class BibleMenuFragment : BaseBibleFragment<BibleMenuFragmentOwner, FragmentBibleMenuBinding>()
{
    /**
     * Promo player, set in surfaceCreated and released when the surface is destroyed or setup
     * fails.
     */
    private var mPlayer: MediaPlayer? = null

    override val mTitleResId = R.string.bible_menu_title

    /**
     * Held as one instance so that cancelUiTask in onDestroyView removes the same runnable that
     * onViewCreated scheduled.
     */
    private val mSetupPlayerDelayProc = Runnable { setupPlayer() }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBibleMenuBinding.inflate(inflater, container, false).let { it to it.root }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Items are set up only when mBinding is non-null after the base call, and the !! throws
        // if the base returns no view.
        val result = super.onCreateView(inflater, container, savedInstanceState)!!

        mBinding?.let { binding ->
            binding.menuItemJesus.let(this::setupItem)
            binding.menuItemDaily.let(this::setupItem)
            binding.menuItemBible.let(this::setupItem)
        }

        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        // Once the prepared listener calls setJesusPromoSeen, later views skip the promo entirely.
        if  (!Config.isJesusPromoSeen) {
            // run the video setup proc with a delay
            Util.runUiLater(1000, mSetupPlayerDelayProc)
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        // Drops a setup run that is still pending so it cannot touch a destroyed view; if it
        // already ran, surfaceDestroyed does the cleanup.
        Util.cancelUiTask(mSetupPlayerDelayProc)
    }

    /**
     * Put font and callback on the menu item.
     */
    private fun setupItem(item: TextView)
    {
        item.typeface = Util.customFont
        // The owner gets only the TextView id, so it must tell the menu items apart by view id.
        item.onClick { mOwner?.menuItemSelected(item.id) }
    }

    /**
     * Set up preview video (Jesus Film promo).
     */
    private fun setupPlayer()
    {
        // While PlayerController reports playback, no surface callback or promo player is set up.
        if  (PlayerController.isPlaying)
            return

        mBinding?.let { binding ->
            binding.menuJesusPromo.show()

            binding.menuJesusPromo.holder.addCallback(object : SurfaceHolder.Callback {
                // One animator per callback, started by the prepared listener and cancelled in
                // surfaceDestroyed.
                private val mAnimator = ValueAnimator()

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    mAnimator.cancel()
                    mPlayer?.release()
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    try {
                        val fd = App.app().assets.openFd("jesuspromo.mp4")
                        // Held before setup, so a failure below releases this player.
                        val player = MediaPlayer()
                        mPlayer = player
                        player
                            .apply {
                                // setDataSource takes its own reference, so the asset descriptor
                                // is closed straight away, also when it fails.
                                fd.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }

                                setOnPreparedListener {
                                    Util.adjustVideoSurface(binding.menuJesusPromo, this)

                                    val layoutParams = binding.menuJesusPromo.layoutParams
                                    // The animation runs from 0 to the height the params held at
                                    // prepare time, so a 300 px surface grows 0→300 over 500 ms;
                                    // the height is set to 0 first so nothing shows at full size
                                    // before the first frame.
                                    val heights = intArrayOf(0, layoutParams.height)
                                    layoutParams.height = 0

                                    // Changing layoutParams.height alone does not remeasure, so
                                    // each update also asks the parent for a new layout.
                                    mAnimator.addUpdateListener { binding.menuJesusPromo.layoutParams.height = it.animatedValue as Int
                                                                  binding.menuJesusPromo.parent.requestLayout() }
                                    mAnimator.duration = 500
                                    mAnimator.setIntValues(*heights)
                                    mAnimator.start()

                                    start()
                                    // Marked seen only after a successful prepare, so a failure
                                    // leaves the promo eligible on the next visit.
                                    Config.setJesusPromoSeen()
                                }

                                // Returns at once; the listener above runs when the player is
                                // ready.
                                prepareAsync()
                            }
                    } catch (ex: Exception) {
                        // A failure opening the asset or setting the source hides the surface and
                        // releases any player already created, ignoring errors from release
                        // itself.
                        binding.menuJesusPromo.hide()
                        mPlayer?.let { try { it.release() } catch (ignore: Exception) {} }
                    }
                }
            })
        }
    }
}
