/*
 * Lists the children of one BibleEntry in a RecyclerView, optionally filtered, and hands each row
 * to a BibleItemViewHolder. Every row shares the adapter's single PlayerObserver, and row clicks
 * go to the subclass through onItemSelected. setEntry replaces the list, and attach and detach
 * start and stop the shared observer.
 */
package com.renrilio.momentopearl.ui.bible.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.player.PlayerObserver
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.ui.bible.BibleItemViewHolder

abstract class BiblePlayerAdapter : RecyclerView.Adapter<BiblePlayerAdapter.ViewHolder>() {

    /**
     * One observer for all rows, so attach and detach act on every holder at once.
     */
    private val mPlayerObserver = PlayerObserver()
    private val mEntries = ArrayList<BibleEntry>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_bible_item,
            parent,
            false
        ),
        parent
    )

    override fun getItemCount() = mEntries.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(mEntries[position])
    }

    /**
     * The filter gets each child's index among all children, not among the kept ones, and a null
     * filter keeps every child. A null entry or null children leaves the list empty.
     */
    fun setEntry(entry: BibleEntry?, childFilterProc: ((BibleEntry, Int) -> Boolean)? = null) {
        mEntries.clear()
        entry?.children?.forEachIndexed { index, each ->
            val filtered = childFilterProc?.invoke(each, index) ?: true
            if (filtered) {
                mEntries.add(each)
            }
        }
        // The whole list is replaced, so a full refresh is used instead of item-level
        // notifications.
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter itself so attach can be chained onto construction.
     */
    fun attach() = apply {
        mPlayerObserver.attach()
    }

    fun detach() {
        mPlayerObserver.detach()
    }

    protected abstract fun onItemSelected(entry: BibleEntry)

    inner class ViewHolder(view: View, parent: View): RecyclerView.ViewHolder(view) {

        // The RecyclerView parent becomes the outer frame, and clicks are routed to the subclass's
        // onItemSelected.
        private val mHolder = BibleItemViewHolder(
            mOuterFrame = parent,
            frame = view,
            mPlayerObserver = mPlayerObserver,
            itemClickListener = ::onItemSelected
        )

        fun bind(entry: BibleEntry) {
            mHolder.bind(entry)
        }
    }
}
