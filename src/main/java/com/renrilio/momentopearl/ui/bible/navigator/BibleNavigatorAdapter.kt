/*
 * Shows a list of Bible folder entries as collapsible groups, and each expanded group holds one
 * row per child entry. Each BibleEntry is wrapped in an EntryWrapper that carries its expanded
 * flag, which ViewHolder reads to lay out the group and flips on click. The flags are saved to and
 * restored from an ExpansionStorage chosen by the slot given to setItems, and detach saves them
 * again. attach starts the PlayerObserver that every item row shares, and detach stops it.
 */
package com.renrilio.momentopearl.ui.bible.navigator

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.player.PlayerObserver
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.databinding.ViewBibleGroupBinding
import com.renrilio.momentopearl.ui.bible.BibleItemViewHolder
import com.renrilio.momentopearl.ui.widget.RotateDrawable
import com.renrilio.momentopearl.util.ExpansionStorage
import com.renrilio.momentopearl.util.onClick

abstract class BibleNavigatorAdapter : RecyclerView.Adapter<BibleNavigatorAdapter.ViewHolder>() {
    private companion object {
        /**
         * Slot value meaning no storage: getExpansionStorage returns null for it, so nothing is
         * saved or restored.
         */
        const val EXPANSION_DONT_STORE = -1

        /**
         * This lives in the companion, so every adapter instance in the process shares it. Flags
         * saved under a slot therefore outlive the adapter that saved them.
         */
        private val expansionStorages = SparseArray<ExpansionStorage>()
    }

    /**
     * The expansion property is only another view of expanded, and asKey gives the entry id, so
     * saved flags are matched to entries by id.
     */
    class EntryWrapper(val entry: BibleEntry, var expanded: Boolean = false) : ExpansionStorage.Expandable {
        override fun asKey(): String = entry.id
        override var expansion: Boolean
            get() = expanded
            set(value) {
                expanded = value
            }
    }

    /**
     * Binds one group; its child rows live in bibleGroupItemsFrame and are reused across binds
     * rather than inflated again.
     */
    inner class ViewHolder(val mFrame: ViewBibleGroupBinding) : RecyclerView.ViewHolder(mFrame.root) {
        lateinit var mFolder: EntryWrapper

        // Cached group chevron
        private val mChevronDrawable: RotateDrawable

        init {
            val chevron = RotateDrawable(AppCompatResources.getDrawable(
                itemView.context, R.drawable.vector_group_chevron)!!)
            mChevronDrawable = chevron

            mFrame.bibleGroupChevron.setImageDrawable(chevron)
            // The flag flips before the frame toggles, and rows are rebuilt only when expanding.
            // Collapsing leaves the current rows in place until the next bind.
            mFrame.bibleGroupFrame.onClick {
                mFolder.expanded = !mFolder.expanded
                mFrame.bibleGroupExpandFrame.toggle()

                if (mFolder.expanded) {
                    updateItemViews()
                }
            }
            // Runs as the frame's expansion changes, so the chevron follows the animation.
            mFrame.bibleGroupExpandFrame.setListener { _, _ ->
                updateChevron()
            }
        }

        private fun createItemView(): View {
            val inflater = LayoutInflater.from(itemView.context)
            // attachToRoot is false and the view is added by hand, so the inflated row itself is
            // returned rather than its parent.
            val view = inflater.inflate(R.layout.view_bible_item, mFrame.bibleGroupItemsFrame, false)
            mFrame.bibleGroupItemsFrame.addView(view)
            return view
        }

        private fun updateChevron() {
            // An expansion of 1 turns the chevron 90 degrees, and 0.5 turns it 45.
            mChevronDrawable.setAngle(mFrame.bibleGroupExpandFrame.expansion * 90f)
        }

        private fun updateGroupView() {
            mFrame.bibleGroupName.text = mFolder.entry.title
            // No animation here, so a recycled holder shows the new entry's state at once.
            mFrame.bibleGroupExpandFrame.setExpanded(mFolder.expanded, animate = false)
            updateChevron()
        }

        private fun updateItemView(view: View, entry: BibleEntry) {
            // The row's holder is cached in the view tag, so it is built once per row view and
            // only rebound after that. Taps on the row go to the adapter's onItemSelected.
            var holder: BibleItemViewHolder? = view.tag as? BibleItemViewHolder
            if (holder == null) {
                holder = BibleItemViewHolder(mFrame.root, view, mPlayerObserver, this@BibleNavigatorAdapter::onItemSelected)
                view.tag = holder
            }
            holder.bind(entry)
        }

        fun updateItemViews() {
            val children = mFolder.entry.children

            // A collapsed group, or one without children, keeps no rows.
            if (children != null && children.isNotEmpty() && mFolder.expanded) {
                children.forEachIndexed { index, entry ->
                    val view = if (index >= mFrame.bibleGroupItemsFrame.childCount) {
                        // add new view
                        createItemView()
                    } else {
                        // reuse old view
                        mFrame.bibleGroupItemsFrame.getChildAt(index)
                    }

                    updateItemView(view, entry)
                }
                // Example: 5 children over 7 existing rows reuse rows 0 to 4, and 2 rows are
                // removed from index 5. Over 3 rows, rows 0 to 2 are reused and rows 3 and 4 are
                // created.
                val extra = mFrame.bibleGroupItemsFrame.childCount - children.size
                if (extra > 0) {
                    mFrame.bibleGroupItemsFrame.removeViews(children.size, extra)
                }
            } else {
                mFrame.bibleGroupItemsFrame.removeAllViews()
            }
        }

        fun bind(entry: EntryWrapper) {
            // mFolder must be set before the update calls, which read it; the click handler reads
            // it as well.
            mFolder = entry

            updateGroupView()
            updateItemViews()
        }
    }

    private var mExpansionSlot: Int = EXPANSION_DONT_STORE
    private val mEntries = mutableListOf<EntryWrapper>()

    /**
     * One observer is shared by every row holder this adapter creates.
     */
    private val mPlayerObserver = PlayerObserver()

    override fun getItemCount(): Int = mEntries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mEntries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewBibleGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /* Get the expansion storage */
    private fun getExpansionStorage(): ExpansionStorage? {
        if (mExpansionSlot == EXPANSION_DONT_STORE) {
            return null
        }

        var storage = expansionStorages[mExpansionSlot]
        if (storage == null) {
            storage = ExpansionStorage()
            expansionStorages.put(mExpansionSlot, storage)
        }
        return storage
    }

    protected abstract fun onItemSelected(entry: BibleEntry)

    /**
     * Saving must run before mExpansionSlot changes, so the old entries are stored under the old
     * slot. Restoring runs after the new wrappers exist, under the new slot. New wrappers start
     * collapsed unless restore sets them.
     */
    fun setItems(items: List<BibleEntry>, expansionSlot: Int) {
        // Store expansion in the storage
        getExpansionStorage()?.store(mEntries)

        mExpansionSlot = expansionSlot

        // Store current entries
        mEntries.clear()
        mEntries.addAll(items.map { entry -> EntryWrapper(entry) })

        // Restore expansion
        getExpansionStorage()?.restore(mEntries)

        // The whole list is replaced, so a full change notification is sent.
        notifyDataSetChanged()
    }

    fun attach(): BibleNavigatorAdapter {
        mPlayerObserver.attach()
        return this
    }

    /**
     * Saves the current flags, so a later setItems with the same slot, even from a new adapter,
     * gets them back.
     */
    fun detach() {
        mPlayerObserver.detach()

        // Store expansion in the storage
        getExpansionStorage()?.store(mEntries)
    }
}
