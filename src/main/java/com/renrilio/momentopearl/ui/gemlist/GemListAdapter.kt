/*
 * Shows gems as expandable groups, each holding a nested list of its records, and hands every gem
 * and record action to abstract callbacks that a subclass implements. updateGems replaces the list
 * and carries expansion state across through a shared ExpansionStorage, and detach saves that
 * state. Each ViewHolder binds one Gem, builds bottom-sheet menus from its sharing and lock state,
 * and redraws through updateGemView once a callback confirms a change. A touch listener times each
 * press so that a long click can be told apart from a tap.
 */
package com.renrilio.momentopearl.ui.gemlist

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.gem.Gem
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ViewGemGroupBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.widget.RotateDrawable
import com.renrilio.momentopearl.util.ExpansionStorage
import com.renrilio.momentopearl.util.MenuBottomDialog
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.showIf

@Suppress("DEPRECATION")
abstract class GemListAdapter(val activity: BaseActivity<*>):
	RecyclerView.Adapter<GemListAdapter.ViewHolder>()
{
	private companion object {
		/**
		 * A press counts as a long click after 3000 ms; the same value schedules the timeout and
		 * is checked on ACTION_UP.
		 */
		const val LONG_CLICK_DURATION = 3000L
		/**
		 * Kept in the companion, so one storage is shared by every adapter instance and outlives
		 * any single one.
		 */
		val expansionStorage = ExpansionStorage()
	}

	/**
	 * Indices match adapter positions, which removeGem relies on when it notifies a removal.
	 */
	private val mGems = ArrayList<Gem>()

	override fun getItemCount(): Int {
		return mGems.size
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bind(mGems[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val frame = ViewGemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return ViewHolder(frame)
	}

	/**
	 * The old gems are stored before clearing and the new ones restored after filling, so
	 * expansion read from the outgoing list can be applied to the incoming one.
	 */
	fun updateGems(gems: List<Gem>) {
		expansionStorage.store(mGems)
		mGems.clear()
		mGems.addAll(gems)
		expansionStorage.restore(mGems)
		notifyDataSetChanged()
	}

	/**
	 * Saves expansion state without touching the list.
	 */
	fun detach() {
		expansionStorage.store(mGems)
	}

	inner class ViewHolder(
		private val mFrame: ViewGemGroupBinding
	): RecyclerView.ViewHolder(mFrame.root)
	{
		/**
		 * Wrapped so the chevron can be turned by an angle that follows the expansion.
		 */
		private val mChevronDrawable = RotateDrawable(
			AppCompatResources.getDrawable(itemView.context, R.drawable.vector_group_chevron)!!)

		private lateinit var mGem: Gem
		/**
		 * Long.MIN_VALUE means no press is in progress.
		 */
		private var mTouchTime = Long.MIN_VALUE
		/**
		 * Each holder owns its nested adapter and points it at a new gem on every bind.
		 */
		private val mRecordAdapter = RecordAdapter(this@GemListAdapter)

		//region Click
		private val mLongClickTimeoutProc = Runnable { onGemLongClick(mGem) }
		/**
		 * For a press down at 1000 ms and up at 4500 ms, 3500 > 3000, so the timeout has already
		 * called onGemLongClick and the event is consumed. An UP with no DOWN subtracts
		 * Long.MIN_VALUE, which overflows to a negative number, so it is not consumed.
		 */
		private val mTouchListener = View.OnTouchListener { _, event ->
			var longClicked = false
			when (event.actionMasked) {
				MotionEvent.ACTION_DOWN -> {
					mTouchTime = System.currentTimeMillis()
					Util.runUiLater(LONG_CLICK_DURATION, mLongClickTimeoutProc)
				}
				MotionEvent.ACTION_CANCEL -> {
					mTouchTime = Long.MIN_VALUE
					Util.cancelUiTask(mLongClickTimeoutProc)
				}
				MotionEvent.ACTION_UP -> {
					Util.cancelUiTask(mLongClickTimeoutProc)
					longClicked = (System.currentTimeMillis() - mTouchTime) > LONG_CLICK_DURATION
					mTouchTime = Long.MIN_VALUE
				}
			}

			longClicked  // Consume after a long click so no click follows
		}
		//endregion

		init {
			mFrame.gemGroupChevron.setImageDrawable(mChevronDrawable)

			mFrame.gemGroupFrame.setOnTouchListener(mTouchListener)
			// The flag is flipped on the gem itself so the state survives recycling and reaches
			// expansionStorage.
			mFrame.gemGroupFrame.onClick { mGem.expanded = !mGem.expanded; mFrame.gemGroupExpandFrame.toggle() }
			mFrame.gemGroupExpandFrame.setListener { _, _ -> updateChevron() }
			mFrame.gemGroupLock.onClick {
				// The lock button is shown only when lock is non-null (see updateGemView), which
				// the !! depends on.
				mGem.lock = !mGem.lock!!
				updateGemView()
				onLockGem(mGem)
			}

			mFrame.gemGroupRecords.layoutManager =
				LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
			mFrame.gemGroupRecords.adapter = mRecordAdapter

			mFrame.gemGroupSharing.onClick {
				// An owner sees the peer's email; anyone else sees the owner's.
				val subtitle =
					if (mGem.shareInfo?.owned == true)
						activity.getString(
							R.string.gem_group_sharing_menu_subtitle_own, mGem.shareInfo?.peerEmail)
					else
						activity.getString(
							R.string.gem_group_sharing_menu_subtitle, mGem.shareInfo?.ownerEmail)

				MenuBottomDialog(activity, mGem.name, subtitle)
					.setItems(createSharingMenu())
					.show()
			}

			mFrame.gemGroupMenu.onClick {
				val items = ArrayList<MenuBottomDialog.Item>()
				// A shared gem offers rename (owner only) plus the sharing items. A local gem
				// offers rename, share and remove.
				if (mGem.shared)
				{
					if (mGem.shareInfo!!.owned)  // Only the owner may rename a shared gem
						items.add(MenuBottomDialog.Item(
							R.drawable.vector_rename, R.string.rename_gem_title, ::renameGem))

					items.addAll(createSharingMenu())
				}
				else
				{
					items.add(MenuBottomDialog.Item(
						R.drawable.vector_rename, R.string.rename_gem_title, ::renameGem))
					// Only gems with a lock state can be shared
					if (mGem.lock != null)
						items.add(MenuBottomDialog.Item(
							R.drawable.vector_shared_gem, R.string.gem_group_menu_share, ::shareGem))

					items.add(MenuBottomDialog.Item(
						R.drawable.vector_delete, R.string.gem_group_menu_remove, ::removeGem).destructive())
				}

				MenuBottomDialog(activity, mGem.name, activity.getString(R.string.gem_group_menu_subtitle))
					.setItems(items)
					.show()
			}
		}

		/**
		 * A null shareInfo counts as notifications off, so the menu offers to turn them on.
		 */
		fun createSharingMenu(): List<MenuBottomDialog.Item>
		{
			val shareInfo = mGem.shareInfo

			val items = ArrayList<MenuBottomDialog.Item>()
			items.add(
				if (shareInfo != null && shareInfo.notificationsEnabled)
					MenuBottomDialog.Item(
						R.drawable.vector_notifications_off,
						R.string.gem_group_sharing_menu_notifications_off,
						::toggleSharingNotifications)
				else
					MenuBottomDialog.Item(
						R.drawable.vector_notifications_on,
						R.string.gem_group_sharing_menu_notifications_on,
						::toggleSharingNotifications))
			items.add(MenuBottomDialog.Item(
				R.drawable.vector_delete, R.string.gem_group_sharing_menu_stop,
				::stopSharing).destructive())

			return items
		}

		//region Menu
		fun renameGem() = onRenameGem(mGem, ::updateGemView)

		fun shareGem() = onShareGem(mGem)

		fun stopSharing() = onStopShareGem(mGem)

		fun toggleSharingNotifications()
		{
			// The gem is kept, since the holder may be bound to another one before the callback.
			val gem = mGem
			onToggleSharingNotifications(gem) {
				gem.shareInfo!!.notificationsEnabled = !gem.shareInfo!!.notificationsEnabled
				updateGemView()
			}
		}

		fun removeGem()
		{
			// The confirmed gem is the one asked about, whatever the holder shows by then.
			val gem = mGem
			onRemoveGem(gem) {
				// Removal confirmed
				val gemIndex = mGems.indexOf(gem)
				if (gemIndex != -1) {
					mGems.removeAt(gemIndex)
					notifyItemRemoved(gemIndex)
				}
			}
		}
		//endregion

		private fun updateChevron() {
			// For example, an expansion of 0.5 turns the chevron by 45 degrees.
			mChevronDrawable.setAngle(mFrame.gemGroupExpandFrame.expansion * 90F)
		}

		fun bind(gem: Gem)
		{
			mGem = gem
			mRecordAdapter.setGem(mGem)

			updateGemView()
		}

		fun updateGemView()
		{
			mFrame.gemGroupName.text = mGem.name

			// Restores the stored flag so a recycled holder does not keep the previous gem's
			// expansion.
			mFrame.gemGroupExpandFrame.setExpanded(mGem.expanded, false)
			updateChevron()

			mFrame.gemGroupSharing.showIf(mGem.shared)
			if (mGem.shared)
				// Full opacity when shareInfo is null or notifications are on; 0.3 when they are
				// off.
				mFrame.gemGroupSharing.alpha =
					if (mGem.shareInfo?.notificationsEnabled != false) 1F else 0.3F
			val hasLockState = mGem.lock != null
			mFrame.gemGroupLock.showIf(hasLockState)
			if (hasLockState)
				mFrame.gemGroupLock.setImageDrawable(AppCompatResources.getDrawable(itemView.context,
					if (mGem.lock!!) R.drawable.vector_lock_closed else R.drawable.vector_lock_open
				))
		}
	}

	/**
	 * Called while the finger is still down, once LONG_CLICK_DURATION has passed.
	 */
	abstract fun onGemLongClick(gem: Gem)

	/**
	 * Implementations call confirm only once the action succeeds; the holder then updates its view
	 * or list.
	 */
	abstract fun onRenameGem(gem: Gem, confirm: () -> Unit)
	abstract fun onLockGem(gem: Gem)
	abstract fun onShareGem(gem: Gem)
	abstract fun onStopShareGem(gem: Gem)
	abstract fun onToggleSharingNotifications(gem: Gem, callback: () -> Unit)
	abstract fun onRemoveGem(gem: Gem, confirm: () -> Unit)

	/**
	 * Record callbacks carry the owning gem so the subclass knows which group the record is in.
	 */
	abstract fun onRenameRecord(gem: Gem, record: GemRecord, confirm: () -> Unit)
	abstract fun onSwapRecords(gem: Gem, from: Int, to: Int)
	abstract fun onRecordClick(gem: Gem, index: Int)
	abstract fun onRecordStar(gem: Gem, record: GemRecord)
	abstract fun onRemoveRecord(gem: Gem, record: GemRecord, confirm: () -> Unit)
}
