/*
 * Shows a list of GemRecord rows, each with a title, a type icon and a remove button that appears
 * only for removable types. Subclasses decide what a row tap and a remove request do. Records come
 * in through updateRecords, which replaces the whole list and tells the RecyclerView that every
 * old row went away and every new row arrived. Removing a row is a two-step handshake: the button
 * calls onRemoveRecord, and the list changes only when the subclass calls the confirm callback it
 * is given.
 */
package com.renrilio.momentopearl.ui.gemlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ViewPublicGemRecordBinding
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.visibleIf

abstract class PublicGemListAdapter: RecyclerView.Adapter<PublicGemListAdapter.ViewHolder>() {
    //Data
    private val mRecords: ArrayList<GemRecord> = ArrayList()
    /**
     * Returns the live internal list typed as read-only, so callers see later updates without
     * holding a separate copy.
     */
    fun records(): List<GemRecord> = mRecords

    //State
    override fun getItemCount() = mRecords.size

    //Action
    abstract fun onRecordClick(index: Int)
    /**
     * The record leaves the list only if the implementation invokes confirm; never calling it
     * leaves the list and the rows unchanged.
     */
    abstract fun onRemoveRecord(record: GemRecord, confirm: () -> Unit)

    //Control
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mRecords[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicGemListAdapter.ViewHolder {
        val frame = ViewPublicGemRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(frame)
    }

    //manipulate data
    fun updateRecords(records: List<GemRecord>) {
        // The size is captured before clear() so the removal notice covers the old rows; for
        // example, 3 old and 5 new records produce a removal of range 0..3, then an insertion of
        // range 0..5.
        val oldSize = mRecords.size
        mRecords.clear()
        notifyItemRangeRemoved(0, oldSize)
        mRecords.addAll(records)
        notifyItemRangeInserted(0, records.size)
    }

    inner class ViewHolder(private val mFrame: ViewPublicGemRecordBinding)
        : RecyclerView.ViewHolder(mFrame.root){
        /**
         * Set by bind before the row is shown, so the click handlers registered in init read the
         * record currently displayed.
         */
        lateinit var mRecord: GemRecord


        init {
            // indexOf matches by equals, so if the list holds equal records, the first match's
            // index is reported.
            mFrame.root.onClick { onRecordClick(mRecords.indexOf(mRecord)) }
            mFrame.recordRemove.onClick {
                onRemoveRecord(mRecord) {
                    // remove() also matches by equals and drops the first equal element, and the
                    // notification then uses this holder's current adapter position.
                    mRecords.remove(mRecord)
                    notifyItemRemoved(bindingAdapterPosition)
                }
            }
        }

        private fun update(){
            mFrame.recordName.text = mRecord.title
            //load type icon
            mFrame.recordType.setImageDrawable(
                AppCompatResources.getDrawable(
                    mFrame.root.context,
                    mRecord.type.iconRes
                )
            )
            mFrame.recordRemove.visibleIf(mRecord.type.removable)
        }

        fun bind(record: GemRecord){
            mRecord = record
            update()
        }
    }
}
