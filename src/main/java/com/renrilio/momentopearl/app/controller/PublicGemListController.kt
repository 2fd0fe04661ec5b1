/*
 * Loads the public gem records into the view when it attaches and removes single records on
 * request. Both run as coroutines launched on the view's activity, and the progress and failure
 * calls pass straight to the view.
 */
package com.renrilio.momentopearl.app.controller

import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.gem.GemRecord
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PublicGemListController: BaseController<PublicGemListController.Link>() {
  abstract class Link: BaseGemListControllerLink() {
    abstract fun setRecordList(records: List<GemRecord>)
  }


  override fun showProgress() {
    mView?.showProgress()
  }

  override fun hideProgress() {
    mView?.hideProgress()
  }

  override fun showFailure(text: String?) {
    mView?.showFailure(text)
  }


  /**
   * Returns null when no view or activity is attached, so nothing is launched.
   */
  private fun refresh(): Job? {
    return mView?.activity?.launch {
      val list = GemManager.getPublicRecords()

      // The view is read again after the suspending fetch, so a view that detached meanwhile gets
      // no update.
      mView?.setRecordList(list)
    }
  }

  fun removeRecord(record: GemRecord, confirm: () -> Unit): Job? {
    return mView?.activity?.launch {
      performRemoveRecord(record, confirm)
    }
  }

  private suspend fun performRemoveRecord(record: GemRecord, confirm: () -> Unit) {
    GemManager.removePublicRecord(record.eid)
    // Runs only after the removal returns; if removePublicRecord throws, confirm is not called.
    confirm()
  }


  override fun onAttach(view: Link) {
    super.onAttach(view)

    refresh()
  }
}
