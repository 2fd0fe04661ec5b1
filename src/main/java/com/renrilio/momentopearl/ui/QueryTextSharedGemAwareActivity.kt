/*
 * Extends the text query screen with a secondary button. After the same checkInput validation, the
 * button lets the user pick a shared gem through SharedGemListController, then finishes with the
 * gem's id added to the result. The controller is attached after the parent's onCreate has set up
 * the layout. It is detached in onDestroy, so its lifetime matches the activity's.
 */
package com.renrilio.momentopearl.ui

import android.content.Intent
import android.os.Bundle

import com.renrilio.momentopearl.app.controller.SharedGemListController
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick

class QueryTextSharedGemAwareActivity : QueryTextActivity() {
    private val mController = SharedGemListController()
    /**
     * Gives the controller access to this activity through its IView interface.
     */
    private val mControllerLink = object : SharedGemListController.IView {
        override val activity: QueryTextSharedGemAwareActivity
            get() = this@QueryTextSharedGemAwareActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mController.attach(mControllerLink)

        mBinding.textQuery.run {
            secondaryButton.onClick {
                // The keyboard is hidden before the gem selection starts.
                Util.hideKeyboard(mBinding.textQuery.input)
                // Finishes only once a shared gem is chosen, adding its id as "tag ID" (the key
                // MainController.queryText reads) to the same title and text keys.
                checkInput()?.let { (title, text) ->
                    mController.selectSharedGem { sharedGem ->
                        this@QueryTextSharedGemAwareActivity.finishOk {
                            it.putExtra("title", title)
                            it.putExtra("text", text)
                            it.putExtra("tag ID", sharedGem.id)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Detaching comes before super.onDestroy, so the controller stops referring to the
        // activity while it is still intact.
        mController.detach()
        super.onDestroy()
    }

    companion object {
        /**
         * Works like QueryTextActivity.start but launches this subclass. getResultTitle and
         * getResultText still work on its data, while "tag ID" must be read separately.
         */
        fun start(activity: BaseActivity<*>, options: QueryTextActivity.Options, callback: (resultCode: Int?, data: Intent?) -> Unit) =
            activity.sarManager.start(
                QueryTextSharedGemAwareActivity::class.java,
                mapOf(QueryTextActivity.ARG_OPTIONS to options),
                callback
            )
    }
}
