/*
 * Runs the Bible audio player screen. It wires the item list, seek bar and transport buttons to
 * PlayerController, and redraws them whenever the controller reports a context or position change.
 * The context listener is registered in onViewCreated and removed in onDestroyView, so callbacks
 * are received only while a view exists. On each context change it swaps in a
 * BiblePlayerContentPresenter that matches the context's content type, or an empty presenter when
 * there is no context. It then refreshes the title, buttons, seek range and time labels.
 */
package com.renrilio.momentopearl.ui.bible.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.player.PlayerContext
import com.renrilio.momentopearl.app.player.PlayerController
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.databinding.FragmentBiblePlayerBinding
import com.renrilio.momentopearl.ui.bible.BaseBibleFragment
import com.renrilio.momentopearl.ui.bible.BibleFragmentOwner
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf
import com.renrilio.momentopearl.util.visibleIf

class BiblePlayerFragment : BaseBibleFragment<BibleFragmentOwner, FragmentBiblePlayerBinding>() {
    /**
     * Whether the current presenter has been set up on the current view. It is reset in
     * onDestroyView, so a recreated view gets setup again even if the content type is unchanged.
     */
    private var mPresenterSetup = false
    /**
     * True while the user drags the seek bar, so position updates do not move the thumb under
     * their finger.
     */
    private var mSeekTracking = false
    /**
     * Starts empty until a context arrives, and is replaced rather than changed when the content
     * type differs.
     */
    private var mPresenter = BiblePlayerContentPresenter.createEmpty(this)
    private val mAdapter: BiblePlayerAdapter = object : BiblePlayerAdapter() {
        override fun onItemSelected(entry: BibleEntry) {
            // Taps are ignored while the presenter is empty, because play needs the presenter's
            // content type.
            if (!mPresenter.isEmpty) {
                PlayerController.play(entry, mPresenter.contentType, PlayerController.PlayFrom.StartIfTheSame)
            }
        }
    }
    private val mAudioContextChangedListener: PlayerController.OnContextChangedListener = object : PlayerController.OnContextChangedListener {
        override fun onContextChanged(context: PlayerContext?) {
            // Captured before any swap, so the first callback on a fresh view still runs setup
            // even when the presenter is kept.
            val presenterReadyBefore = mPresenterSetup
            var reEvaluate = false
            if (context == null) {
                if (!mPresenter.isEmpty) {
                    mPresenter = BiblePlayerContentPresenter.createEmpty(this@BiblePlayerFragment)
                    reEvaluate = true
                }
            } else if (!mPresenter.isOfType(context.contentType)) {
                mPresenter = BiblePlayerContentPresenter.of(context.contentType, this@BiblePlayerFragment)
                reEvaluate = true
            }

            // For example, with the same content type on a recreated view, reEvaluate is false but
            // presenterReadyBefore is false, so setup still runs.
            if (reEvaluate || !presenterReadyBefore) {
                // view!! throws if a callback arrives without a view, which is why the listener is
                // tied to the view's lifetime.
                mPresenter.setup(view!!)
                mPresenterSetup = true
                mBinding?.playerItemsHeader?.showIf(mPresenter.hasHeader)
            }

            update(context)
        }

        override fun onAudioPositionChanged(audio: BibleAudioEntry) {
            updateAudioPosition(audio)
        }
    }
    private val mSeekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags seek the player. Progress set by updateAudioPosition arrives with
            // fromUser false and is not sent back.
            if (fromUser) {
                // Seek bar works in seconds, the player in milliseconds
                PlayerController.seekTo(progress * 1000)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            mSeekTracking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            mSeekTracking = false
        }
    }

    override fun inflate(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): Pair<FragmentBiblePlayerBinding, ConstraintLayout> {
        val binding: FragmentBiblePlayerBinding = FragmentBiblePlayerBinding.inflate(inflater, container, false)
        return Pair(binding, binding.root)
    }

    private fun updateAudioPosition(audio: BibleAudioEntry?) {
        // With no audio, both played and duration count as 0, so both labels show a zero duration.
        val played: Int = if (audio != null) audio.played else 0
        // Remaining time, shown as a negative value
        val left = played - (if (audio != null) audio.duration else 0)
        // The thumb is left alone while the user is dragging, but the time labels still update.
        if (audio != null && !mSeekTracking) {
            mBinding?.playerSeekbar?.progress = audio.played / 1000
        }
        mBinding?.playerTrackElapsed?.text = Util.formatDuration(played)
        mBinding?.playerTrackLeft?.text = Util.formatDuration(left)
    }

    private fun update(context: PlayerContext?) {
        val audio = context?.audio
        mBinding?.apply {
            playerTrackTitle.text = audio?.entry?.title
            val buffering = PlayerController.isBuffering
            playerBufferingProgress.showIf(buffering)
            playerPlay.visibleIf(!buffering)
            playerSeekBack.showIf(!buffering)
            playerSeekForward.showIf(!buffering)
            if (!buffering) {
                // The icon shows the action a tap would take: pause while playing, play otherwise.
                val icon = if (PlayerController.state == PlayerContext.State.PLAYING) {
                    R.drawable.vector_pause
                } else {
                    R.drawable.vector_play
                }
                playerPlay.setImageDrawable(AppCompatResources.getDrawable(App.app(), icon))
            }
            if (audio != null) {
                // The range is in whole seconds, so a 125500 ms track gives a max of 125. Without
                // audio the previous max is kept.
                playerSeekbar.max = audio.duration / 1000
            }
        }
        mPresenter.setCurrentEntry(audio?.entry)

        updateAudioPosition(audio)
    }

    fun setHeaderTitle(title: String) {
        mBinding?.playerItemsHeaderTitle?.text = title
    }

    fun setInfoLines(@StringRes title: Int, @StringRes narrator: Int, @StringRes promo: Int) {
        activity?.setTitle(title)
        mBinding?.apply {
            // 0 means no string resource. The narrator line is then hidden, while the promo text
            // keeps whatever it had before.
            if (narrator != 0) {
                playerNarratorInfo.setText(narrator)
            }
            playerNarratorInfo.showIf(narrator != 0)
            if (promo != 0) {
                playerPromo.setText(promo)
            }
        }
    }

    fun setAdapterEntry(entry: BibleEntry?, childFilterProc: ((BibleEntry, Int) -> Boolean)? = null) {
        mAdapter.setEntry(entry, childFilterProc)
    }

    fun scrollToItem(position: Int) {
        mBinding?.playerItems?.scrollToPosition(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mBinding?.apply {
            playerItems.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // attach supplies the adapter set on the list. detach in onDestroyView is its
            // counterpart.
            playerItems.adapter = mAdapter.attach()
            playerSeekbar.setOnSeekBarChangeListener(mSeekListener)
            playerItemsHeaderTitle.typeface = Util.customFont
            // The play button toggles pause, and the seek buttons delegate straight to the
            // controller.
            playerPlay.onClick(PlayerController::togglePause)
            playerSeekBack.onClick { PlayerController.seekBack() }
            playerSeekForward.onClick { PlayerController.seekForward() }
        }

        PlayerController.addContextChangedListener(mAudioContextChangedListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter.detach()
        PlayerController.removeContextChangedListener(mAudioContextChangedListener)
        // A new view gets the presenter set up on it again.
        mPresenterSetup = false
        // Leaving the screen stops a paused or idle player, while audio that is playing keeps
        // going without the view.
        if (!PlayerController.isPlaying) {
            PlayerController.stop()
        }
    }
}
