/*
 * Base for Bible fragments: it keeps the hosting activity as the Owner callback between attach and
 * detach, and sets the activity title once the activity exists.
 */
package com.renrilio.momentopearl.ui.bible

import android.content.Context
import android.os.Bundle

import com.renrilio.momentopearl.ui.base.BaseFragment

abstract class BaseBibleFragment<Owner : BibleFragmentOwner, B> : BaseFragment<B>() {
    protected var mOwner: Owner? = null
        private set
    protected open val mTitleResId: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here and cleared in onDetach, so mOwner is null whenever the fragment is detached.
        mOwner = activity as Owner
    }

    override fun onDetach() {
        super.onDetach()
        mOwner = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mTitleResId != 0) {
            activity?.setTitle(mTitleResId)
        }
    }

    fun bibleActivity(): BibleActivity? = activity as? BibleActivity

}
