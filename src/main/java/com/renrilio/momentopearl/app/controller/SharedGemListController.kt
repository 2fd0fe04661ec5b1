/*
 * Fetches the cloud-shared gem list when the view attaches and keeps it in memory. Once the fetch
 * succeeds, it relabels the activity's secondary button as the share button and shows it only if
 * the list has items. selectSharedGem opens a picker over that list. The fetch runs as a job on
 * the activity, and detaching cancels it.
 */
package com.renrilio.momentopearl.app.controller

import android.widget.Button
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.gem.SharedGemItem
import com.renrilio.momentopearl.data.model.gem.SharedGemList
import com.renrilio.momentopearl.ui.gemlist.SharedGemListDialog
import com.renrilio.momentopearl.util.showIf
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SharedGemListController : BaseController<SharedGemListController.IView>() {
    interface IView : BaseController.IView


    // data
    private val sharedGems = ArrayList<SharedGemItem>()
    /**
     * Holds the fetch started by onAttach so that onDetach can cancel it.
     */
    private var job: Job? = null


    override fun onAttach(view: IView) {
        job = view.activity.launch {
            val response = GemManager.cloudShareGetList()
            if(response != null) {
                // The isActive check skips both the list update and the button change once
                // onDetach has cancelled the job.
                if(response.isSuccess && isActive) {
                    response.items?.let { raw ->
                        SharedGemList.from(raw)?.let { list ->
                            // A fetch after a repeated attach replaces the list instead of adding to it.
                            sharedGems.clear()
                            sharedGems.addAll(list.items)
                        }
                    }

                    mView?.let {
                        // The button is found by id in the activity's layout; if it is missing,
                        // the safe calls skip the label and visibility changes.
                        val btn = it.activity?.findViewById<Button>(R.id.secondary_button)
                        btn?.setText(R.string.gem_share_button)
                        btn?.showIf(sharedGems.isNotEmpty())
                    }
                }

                // Cleared only when a response arrived; with a null response the finished job
                // stays referenced until onDetach.
                job = null
            }
        }
    }

    override fun onDetach(view: IView, isDestroying: Boolean) {
        super.onDetach(view, isDestroying)

        job?.cancel()
        job = null
    }


    fun selectSharedGem(callback: (SharedGemItem) -> Unit) {
        val activity = mView?.activity
        if(activity != null) {
            // The dialog gets the live list, which stays empty until a fetch has succeeded.
            SharedGemListDialog(activity, sharedGems, callback).show()
        }
    }
}
