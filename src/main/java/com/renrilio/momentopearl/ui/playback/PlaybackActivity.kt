/*
 * Shows a list of gem records in a swipeable pager, one PlaybackFragment per record, and tells the
 * fragment on screen when it gains or loses selection. start checks the requested index, sends a
 * Bible record to BibleActivity, and otherwise passes the list and index as intent extras, which
 * onCreate reads back before binding the adapter to the pager and jumping to that index. The
 * adapter keeps weak references to its fragments by position, so a page change can deselect the
 * old page and select the new one. The title shows the position out of the count when there is
 * more than one record.
 */
package com.renrilio.momentopearl.ui.playback

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ActivityPlaybackBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.bible.BibleActivity

import java.lang.ref.WeakReference

/** 珍珠播放页，可左右滑动切换多条记录。 */
class PlaybackActivity : BaseActivity<ActivityPlaybackBinding>() {

    companion object {

        private const val ARG_RECORDS = "records"
        private const val ARG_CURRENT = "current"

        /** 首次进入滑动播放页时显示一次滑动提示。 */
        private var sSwipeHintSeen = false

        /**
         * 启动播放页。
         * 若目标索引处为圣经类型（RecordType.BIBLE），改跳 [BibleActivity]。
         */
        fun start(
            activity: BaseActivity<*>,
            records: List<GemRecord>,
            current: Int = 0,
            finishIfBibleStarted: Boolean = true
        ) {
            // getOrNull also covers a negative index, an index past the end and an empty list; for
            // example, current 3 in a list of 3 gives null, so only a toast is shown.
            val record = records.getOrNull(current)
            if (record == null) {
                Toast.makeText(activity, R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
                return
            }
            // Only the record at current is checked, and BibleActivity is started without any
            // extras.
            if (record.type == RecordType.BIBLE) {
                activity.startActivity(Intent(activity, BibleActivity::class.java))
                // With false, the calling activity stays open beneath BibleActivity.
                if (finishIfBibleStarted) activity.finish()
                return
            }
            // The list travels as an array and is read back with getSerializableExtra in onCreate.
            val intent = Intent(activity, PlaybackActivity::class.java)
                .putExtra(ARG_RECORDS, records.toTypedArray())
                .putExtra(ARG_CURRENT, current)
            activity.startActivity(intent)
        }

    }

    /**
     * Filled once in onCreate before the adapter is attached; getCount and getItem both read it.
     */
    private val mRecords = mutableListOf<GemRecord>()

    /**
     * instantiateItem records each page's fragment by position, new or restored after a
     * recreation (restored ones don't pass through getItem). References are weak, so fragments
     * the pager drops are not kept alive.
     */
    private val mAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getCount() = mRecords.size
        // The record is passed through the fragment's arguments, so a fragment restored by the
        // state adapter still has it without calling getItem again.
        override fun getItem(position: Int) = PlaybackFragment().apply {
            arguments = Bundle(1).apply { putSerializable("record", mRecords[position]) }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            (super.instantiateItem(container, position) as PlaybackFragment).also {
                // Any earlier entry for the same position is overwritten, so the map holds the
                // newest fragment for each page.
                mLastFragments.put(position, WeakReference(it))
                // No onPageSelected fires for the first page, so the fragment at the current item
                // is selected as soon as it is there.
                if (position == mViewPager.currentItem) {
                    it.onSelected()
                    // Storing the page here lets the next selectFragment call deselect it.
                    mPrevPage = position
                }
            }

        private lateinit var mViewPager: ViewPager
        // A value of -1 means nothing has been selected yet, so selectFragment skips onDeselected.
        private var mPrevPage = -1
        private val mLastFragments = SparseArray<WeakReference<PlaybackFragment>>()

        fun on(viewPager: ViewPager) = apply { mViewPager = viewPager }

        fun selectFragment(position: Int) {
            // get() returns null once the fragment has been collected, and a dropped page is then
            // skipped silently.
            if (mPrevPage != -1) mLastFragments[mPrevPage]?.get()?.onDeselected()
            mLastFragments[position]?.get()?.onSelected()
            mPrevPage = position
        }
    }

    override fun inflate() = ActivityPlaybackBinding.inflate(layoutInflater).let { it to it.root }

    private fun updateTitle() {
        // currentItem is zero-based; for the second of 5 records, the title gets 2 and 5.
        val current = mBinding.viewPager.currentItem + 1
        title = if (mRecords.size > 1) {
            getString(R.string.playback_title_multiple, current, mRecords.size)
        } else {
            getString(R.string.playback_title_single)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Volume keys change the media stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        @Suppress("UNCHECKED_CAST")
        val records = intent.getSerializableExtra(ARG_RECORDS) as? Array<GemRecord>
        // A missing extra, an extra of the wrong type (the cast gives null) and an empty array all
        // end here.
        if (records.isNullOrEmpty()) {
            Toast.makeText(App.app(), R.string.failure_dialog_message, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        mRecords.addAll(records)
        val current = intent.getIntExtra(ARG_CURRENT, 0)
        // on() must run before the pager builds pages, since instantiateItem reads mViewPager.
        mBinding.viewPager.adapter = mAdapter.on(mBinding.viewPager)
        // This runs before the listener is added, so the jump triggers no onPageSelected and the
        // first selection comes from instantiateItem.
        mBinding.viewPager.setCurrentItem(current)
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTitle()
                // The title is updated first, then the previous page is deselected and the new one
                // selected.
                mAdapter.selectFragment(position)
            }
        })
        updateTitle()

        // The flag lives in the companion, so the hint appears at most once per process and only
        // when there is more than one page to swipe to.
        if (!sSwipeHintSeen && mRecords.size > 1) {
            Toast.makeText(this, R.string.playback_swipe_hint, Toast.LENGTH_SHORT).show()
            sSwipeHintSeen = true
        }
    }

}
