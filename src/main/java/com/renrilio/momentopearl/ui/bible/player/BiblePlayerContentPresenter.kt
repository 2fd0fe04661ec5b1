/*
 * Decides how the bible player screen fills its info lines, header and item list for each content
 * type. The factory maps each type to a private subclass, and createEmpty gives a placeholder with
 * no type. The fragment calls setup with the view before setCurrentEntry, because Daily finds its
 * header buttons in setup and onMonthChanged uses them. Daily tracks a browsed month, loads that
 * month from BibleManager in a coroutine, limits the current month to days up to today and shows
 * or hides its header buttons.
 */
package com.renrilio.momentopearl.ui.bible.player

import android.view.View
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.util.activity
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.visibleIf
import java.util.Calendar
import kotlinx.coroutines.launch

abstract class BiblePlayerContentPresenter private constructor(
    protected val mFragment: BiblePlayerFragment
) {
    companion object {
        fun of(
            contentType: BibleAudioEntry.ContentType,
            fragment: BiblePlayerFragment
        ): BiblePlayerContentPresenter = when (contentType) {
            BibleAudioEntry.ContentType.DAILY_BIBLE -> Daily(fragment)
            BibleAudioEntry.ContentType.THE_BIBLE -> Bible(fragment)
        }

        fun createEmpty(fragment: BiblePlayerFragment): BiblePlayerContentPresenter = Empty(fragment)
    }

    abstract val hasHeader: Boolean
    abstract val contentType: BibleAudioEntry.ContentType

    /**
     * Only Empty makes this true.
     */
    val isEmpty get() = this is Empty

    /**
     * isEmpty is checked first because reading Empty's contentType throws. Enum constants are
     * singletons, so the identity check matches equality.
     */
    fun isOfType(contentType: BibleAudioEntry.ContentType) =
        !isEmpty && this.contentType === contentType

    open fun setup(view: View) {
    }

    open fun setCurrentEntry(entry: BibleEntry?) {
    }

    private class Empty(fragment: BiblePlayerFragment) : BiblePlayerContentPresenter(fragment) {
        override val hasHeader = false
        /**
         * Empty has no type, so callers should test with isOfType instead of reading this.
         */
        override val contentType
            get() = throw NotImplementedError()
    }

    private class Bible(fragment: BiblePlayerFragment) : BiblePlayerContentPresenter(fragment) {
        override val hasHeader = false
        override val contentType = BibleAudioEntry.ContentType.THE_BIBLE

        override fun setup(view: View) {
            mFragment.setInfoLines(
                title = R.string.bible_player_title_bible,
                narrator = 0,
                promo = 0
            )
        }

        /**
         * Shows the entry's siblings (its parent's children) and scrolls to the entry's own
         * position. A null entry passes a null parent and skips the scroll.
         */
        override fun setCurrentEntry(entry: BibleEntry?) {
            mFragment.setAdapterEntry(entry?.parent)
            entry?.index()?.let { index ->
                mFragment.scrollToItem(index)
            }
        }

    }

    private class Daily(fragment: BiblePlayerFragment) : BiblePlayerContentPresenter(fragment) {
        override val hasHeader = true
        override val contentType = BibleAudioEntry.ContentType.DAILY_BIBLE

        private lateinit var mEntry: BibleEntry
        private lateinit var mHeaderPrevButton: View
        private lateinit var mHeaderNextButton: View
        private lateinit var mHeaderReturnButton: View

        /**
         * Read once at construction as a 0-based Calendar month, so JANUARY is 0 and DECEMBER is
         * 11.
         */
        private val mCurrentMonth = Calendar.getInstance().get(Calendar.MONTH)
        /**
         * Starts as the MONTH_CURRENT marker, which onMonthChanged swaps for mCurrentMonth.
         */
        private var mMonth = BibleManager.MONTH_CURRENT

        override fun setup(view: View) {
            mFragment.setInfoLines(
                title = R.string.bible_player_title_daily,
                narrator = R.string.bible_player_narrator_daily,
                promo = R.string.bible_player_promo_daily
            )
            mHeaderPrevButton = view.findViewById(R.id.player_items_header_prev)!!
            mHeaderPrevButton.onClick {
                // Going back stops at January and does not wrap.
                if (mMonth == Calendar.JANUARY) {
                    return@onClick
                }
                --mMonth
                onMonthChanged()
            }
            mHeaderNextButton = view.findViewById(R.id.player_items_header_next)!!
            mHeaderNextButton.onClick {
                // Going forward wraps December (11) to January (0).
                ++mMonth
                if (mMonth > Calendar.DECEMBER) {
                    mMonth = Calendar.JANUARY
                }
                onMonthChanged()
            }
            mHeaderReturnButton = view.findViewById(R.id.player_items_header_return)!!
            mHeaderReturnButton.onClick {
                mMonth = mCurrentMonth
                onMonthChanged()
            }
        }

        override fun setCurrentEntry(entry: BibleEntry?) {
            if (entry == null) {
                return
            }
            // onMonthChanged reads mEntry for the current month, so it must be set before the list
            // can show that month.
            mEntry = entry
            val month = mMonth
            // The parent id is read as a month number; a missing or non-numeric id falls back to
            // the current month. The list only reloads when the month actually changes.
            mMonth = entry.parent?.id?.toIntOrNull() ?: mCurrentMonth
            if (mMonth != month) { // refresh after switching
                onMonthChanged()
            }
        }

        private fun onMonthChanged() {
            if (mMonth == BibleManager.MONTH_CURRENT) {
                mMonth = mCurrentMonth
            }
            // The load runs on the host activity's coroutine scope; if activity() gives null,
            // nothing reloads.
            mHeaderPrevButton.activity()?.launch {
                val entry = BibleManager.getDailyMonth(mMonth)
                mFragment.setHeaderTitle(entry.title)

                val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                // DAY_OF_MONTH starts at 1 and index at 0, so on the 5th, indices 0 to 4 are kept,
                // five days including today.
                mFragment.setAdapterEntry(entry) { _, index ->
                    // in the current month, only list days up to today
                    mMonth != mCurrentMonth || index < currentDay
                }
                // Other months open at the top.
                val scrollIndex = if (mMonth == mCurrentMonth) mEntry.index() else 0
                mFragment.scrollToItem(scrollIndex)

                mHeaderReturnButton.visibleIf(mMonth != mCurrentMonth)
                // The previous button hides at January, and the next button shows only before the
                // current month, so browsing never passes today's month.
                mHeaderPrevButton.visibleIf(mMonth > Calendar.JANUARY)
                mHeaderNextButton.visibleIf(mMonth < mCurrentMonth)
            }
        }
    }
}
