/*
 * Loads a list of gems for an attached view and sends the user's edits on gems and their records
 * to GemManager. Each action is a suspend block handed to asyncOperation, and the block returns
 * the response envelope. On success, a block may update local objects, delete record data through
 * Util, or run the caller's confirm or callback. Attaching a view calls refresh, and a failed load
 * sets criticalFailure, after which showFailure's callback finishes the view's activity.
 */
package com.renrilio.momentopearl.app.controller

import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.gem.Gem
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.data.model.raw.ResponseEnvelope
import kotlinx.coroutines.CoroutineScope
import com.renrilio.momentopearl.util.Util

class GemListController : BaseController<GemListController.Link>() {

	/**
	 * View contract that adds one extra call, used to receive the converted gem list.
	 */
	abstract class Link : BaseGemListControllerLink() {
		abstract fun setGemList(gems: List<Gem>)
	}

	/**
	 * Only a failed refresh sets this, and this class never clears it, so every later showFailure
	 * also finishes the activity.
	 */
	private var criticalFailure = false

	override fun showProgress() {
		mView?.showProgress()
	}

	override fun hideProgress() {
		mView?.hideProgress()
	}

	override fun showFailure(text: String?) {
		mView?.showFailure(text) {
			if (criticalFailure) {
				mView?.activity?.finish()
			}
		}
	}

	fun refresh() = asyncOperation {
		val result = GemManager.getGemList()
		// A null result and a result with isSuccess false both take the failure branch.
		if (result?.isSuccess == true) {
			// The capacity follows the item count, but items that Gem.from turns into null are
			// skipped. For example, five items with one that cannot be converted give four gems.
			val gems = ArrayList<Gem>(result.items?.size ?: 0)
			result.items?.forEach { item ->
				Gem.from(item)?.let { gem -> gems.add(gem) }
			}
			mView?.setGemList(gems)
		}
		else {
			criticalFailure = true
		}
		return@asyncOperation result
	}

	fun starRecord(gem: Gem, record: GemRecord) = asyncOperation(starRecordOperation(gem, record))

	fun renameGem(gem: Gem, newName: String, confirm: () -> Unit) = asyncOperation(renameGemOperation(gem, newName, confirm))

	fun swapRecords(gem: Gem, from: Int, to: Int) = asyncOperation(swapRecordsOperation(gem, from, to))

	fun removeGem(gem: Gem, confirm: () -> Unit) = asyncOperation {
		val result = GemManager.deleteGem(gem.id)
		if (result?.isSuccess == true) {
			// Local record data is deleted only after the server accepts the delete, and confirm
			// runs after all records are removed.
			gem.records.forEach { record ->
				Util.deleteRecord(record)
			}
			confirm()
		}

		return@asyncOperation result
	}

	fun renameRecord(gem: Gem, record: GemRecord, newName: String, confirm: () -> Unit) = asyncOperation(renameRecordOperation(gem, record, newName, confirm))

	fun removeRecord(gem: Gem, record: GemRecord, confirm: () -> Unit) = asyncOperation {
		val result = GemManager.deleteRecord(gem.id, record.id)
		if (result?.isSuccess == true) {
			Util.deleteRecord(record)
			confirm()
		}

		return@asyncOperation result
	}

	fun lockGem(gem: Gem) = asyncOperation(lockGemOperation(gem))

	fun shareGem(gem: Gem, email: String, callback: () -> Unit) = asyncOperation {
		val result = GemManager.cloudShareRequest(gem.id, email)
		if (result?.isSuccess == true) {
			callback.invoke()
		}
		return@asyncOperation result
	}

	fun stopShareGem(gem: Gem, callback: () -> Unit) = asyncOperation {
		// The !! throws if the gem has no shareInfo.
		val result = GemManager.cloudShareStop(gem.shareInfo!!.id)
		if (result?.isSuccess == true) {
			callback.invoke()
		}
		return@asyncOperation result
	}

	fun toggleSharedGemNotifications(gem: Gem, callback: () -> Unit) = asyncOperation {
		// Sends the opposite of the current notificationsEnabled. This block does not change the
		// local flag.
		val result = GemManager.cloudShareSetNotifications(gem.shareInfo!!.id, !gem.shareInfo!!.notificationsEnabled)
		if (result?.isSuccess == true) {
			callback.invoke()
		}
		return@asyncOperation result
	}

	private fun starRecordOperation(gem: Gem, record: GemRecord): suspend CoroutineScope.() -> ResponseEnvelope<*>? =
		{ GemManager.toggleRecordPublicness(gem.id, record.id) }

	/**
	 * The name changes locally only on success, and before confirm runs, so confirm sees the new
	 * name.
	 */
	private fun renameGemOperation(gem: Gem, newName: String, confirm: () -> Unit): suspend CoroutineScope.() -> ResponseEnvelope<*>? = {
		GemManager.renameGem(gem.id, newName).also { if (it?.isSuccess == true) { gem.name = newName; confirm() } }
	}

	private fun swapRecordsOperation(gem: Gem, from: Int, to: Int): suspend CoroutineScope.() -> ResponseEnvelope<*>? =
		{ GemManager.swapRecords(gem.id, from, to) }

	private fun renameRecordOperation(gem: Gem, record: GemRecord, newName: String, confirm: () -> Unit): suspend CoroutineScope.() -> ResponseEnvelope<*>? = {
		GemManager.renameRecord(gem.id, record.id, newName).also { if (it?.isSuccess == true) { record.title = newName; confirm() } }
	}

	private fun lockGemOperation(gem: Gem): suspend CoroutineScope.() -> ResponseEnvelope<*>? = { GemManager.toggleGemLock(gem.id) }

	/**
	 * Refresh runs after super.onAttach, so every attach reloads the list.
	 */
	override fun onAttach(view: Link) {
		super.onAttach(view)

		refresh()
	}
}
