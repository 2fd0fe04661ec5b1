/*
 * Shows the records of one gem as rows and hands every user action (open, star, rename, remove,
 * reorder) to the owning GemListAdapter. setGem must come first; until then the list is empty.
 * Each ViewHolder wires its listeners once and reads the record bound at click time. Reordering
 * starts only from a row's drag handle: records are swapped in gem.records while dragging, and the
 * owner hears one move, from start to drop, when the drag ends.
 */
package com.renrilio.momentopearl.ui.gemlist

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.gem.Gem
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ViewGemRecordBinding
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.visibleIf
import java.util.Collections

// Records of one gem inside its group; record actions go to the owning GemListAdapter
class RecordAdapter(private val mOwner: GemListAdapter) : RecyclerView.Adapter<RecordAdapter.ViewHolder>() {
	private var mGem: Gem? = null
	// Position a drag started from, -1 when no drag runs
	private var mDragFrom = -1

	// Dragging by the handle moves the record in gem.records; the move is reported once on drop
	private val mTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
		// Long press never starts a drag; only the handle's touch listener calls startDrag.
		override fun isLongPressDragEnabled() = false

		override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
			val records = mGem?.records ?: return false
			val from = viewHolder.bindingAdapterPosition
			val to = target.bindingAdapterPosition
			// Each call swaps two neighbouring positions as the row passes another, so a drag from
			// 0 to 2 over [a, b, c] gives [b, a, c] and then [b, c, a]. The owner is told nothing
			// yet.
			Collections.swap(records, from, to)
			notifyItemMoved(from, to)
			return true
		}

		override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

		override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
			super.clearView(recyclerView, viewHolder)
			val to = viewHolder.bindingAdapterPosition
			val gem = mGem
			// Reported only for a real move. A drag that ends where it started, or whose holder
			// has lost its position (-1), sends nothing. In the example above the owner gets (0,
			// 2).
			if (gem != null && mDragFrom != -1 && to != -1 && mDragFrom != to)
				mOwner.onSwapRecords(gem, mDragFrom, to)
			mDragFrom = -1
		}
	})

	fun setGem(gem: Gem) {
		mGem = gem
		notifyDataSetChanged()
	}

	override fun getItemCount() = mGem?.records?.size ?: 0

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = mTouchHelper.attachToRecyclerView(recyclerView)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
		ViewHolder(ViewGemRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

	/**
	 * Called only while getItemCount is above zero, which needs a gem to be set.
	 */
	override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(mGem!!.records[position])

	inner class ViewHolder(private val mFrame: ViewGemRecordBinding) : RecyclerView.ViewHolder(mFrame.root) {
		private lateinit var mRecord: GemRecord

		init {
			mFrame.root.onClick { mOwner.onRecordClick(mGem!!, bindingAdapterPosition) }
			mFrame.recordStar.onClick {
				// Flipped right away, like the gem lock; the controller sends the change
				mRecord.isPublic = !mRecord.isPublic
				// The star is redrawn at once from the flipped flag.
				update()
				mOwner.onRecordStar(mGem!!, mRecord)
			}
			// update is passed as a callback so the row can redraw after the rename.
			mFrame.recordRename.onClick { mOwner.onRenameRecord(mGem!!, mRecord, ::update) }
			mFrame.recordRemove.onClick {
				// Gem and record are captured at click time. A confirmation that arrives after the
				// row was rebound still removes the record that was tapped.
				val gem = mGem!!
				val record = mRecord
				mOwner.onRemoveRecord(gem, record) {
					// Removal confirmed; the record may already be gone if the list was reloaded
					val index = gem.records.indexOf(record)
					if (index != -1) {
						gem.records.removeAt(index)
						// The row is animated away only while this adapter still shows that gem.
						if (gem == mGem) notifyItemRemoved(index)
					}
				}
			}
			mFrame.dragHandle.setOnTouchListener { _, event ->
				if (event.actionMasked == MotionEvent.ACTION_DOWN) {
					mDragFrom = bindingAdapterPosition
					mTouchHelper.startDrag(this)
				}
				// Returning false leaves the touch event unconsumed.
				false
			}
		}

		fun bind(record: GemRecord) {
			mRecord = record
			update()
		}

		private fun update() {
			mFrame.recordName.text = mRecord.title
			mFrame.recordType.setImageDrawable(AppCompatResources.getDrawable(itemView.context, mRecord.type.iconRes))
			mFrame.recordStar.setImageDrawable(AppCompatResources.getDrawable(itemView.context,
				if (mRecord.isPublic) R.drawable.vector_star_filled else R.drawable.vector_star))
			mFrame.recordRemove.visibleIf(mRecord.type.removable)
		}
	}
}
