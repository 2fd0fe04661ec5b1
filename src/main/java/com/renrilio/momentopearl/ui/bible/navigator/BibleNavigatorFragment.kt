/*
 * Shows the Bible as two tabs, each listing the groups of one top-level folder of the loaded root.
 * The root loads in a coroutine once the view is created, and the tabs, list and adapter are wired
 * up only after it arrives. Then the first tab's folder is shown. Switching tabs gives the adapter
 * that folder's children with a per-testament expansion slot, so each tab keeps its own expanded
 * groups.
 */
package com.renrilio.momentopearl.ui.bible.navigator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.databinding.FragmentBibleNavigatorBinding
import com.renrilio.momentopearl.ui.bible.BaseBibleFragment
import com.renrilio.momentopearl.util.activity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/* Fragment for navigation Bible chapters */
class BibleNavigatorFragment : BaseBibleFragment<BibleNavigatorFragmentOwner, FragmentBibleNavigatorBinding>() {
    @StringRes override val mTitleResId = R.string.bible_menu_bible

    /**
     * Created once per fragment instance, so the adapter outlives view recreation. Row taps go to
     * the owner when there is one.
     */
    private val mAdapter =
        object : BibleNavigatorAdapter() {
            override fun onItemSelected(entry: BibleEntry) {
                mOwner?.onNavigatorEntrySelected(entry)
            }
        }

    /**
     * Assigned inside the loading coroutine in onViewCreated.
     */
    private lateinit var mRootData: BibleEntry

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentBibleNavigatorBinding.inflate(inflater, container, false).let{ it to it.root }

    private fun getFolder(index: Int) = mRootData.children!![index]

    fun setFolderForTab(tabIndex: Int) {
        // Tab 0 maps to the old-testament slot and folder 0, and tab 1 to the new-testament slot
        // and folder 1. Any other index throws.
        val slot = when (tabIndex) {
            0 -> BibleManager.SLOT_OLD_TESTAMENT
            1 -> BibleManager.SLOT_NEW_TESTAMENT
            else -> throw IllegalArgumentException("Wrong tab index ($tabIndex)")
        }

        val folder = getFolder(tabIndex)
        mAdapter.setItems(folder.children!!, slot)
        // Jumps back to the top, since the list now holds a different folder.
        mBinding?.items?.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = mBinding ?: return
        (view.activity() ?: return).launch {
            mRootData = BibleManager.ensureRootLoadedFor(
                BibleAudioEntry.ContentType.THE_BIBLE)
            // The view may have gone while the root loaded; it is left alone then.
            if (mBinding !== binding) return@launch

            // Add 2 main folders
            binding.tabs.addTab(binding.tabs.newTab().setText(getFolder(0).title))
            binding.tabs.addTab(binding.tabs.newTab().setText(getFolder(1).title))
            // Added after both tabs. TabLayout selects the first added tab before this listener
            // exists, so the first folder is set explicitly below.
            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabSelected(tab: TabLayout.Tab) {
                    setFolderForTab(tab.position)
                }
            })

            // Populate items
            binding.items.run {
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                // attach starts the observer used by the item rows, and onDestroyView stops it
                // with detach.
                adapter = mAdapter.attach()
            }

            setFolderForTab(0)
        }
    }

    /**
     * Detaching also saves the expansion flags under the current slot.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Detach observer
        mAdapter.detach()
    }
}
