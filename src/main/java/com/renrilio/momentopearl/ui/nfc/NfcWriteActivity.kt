/*
 * Waits for a tag and, as soon as the base activity reports one, finishes through finishOk with
 * that tag's id under the "tag ID" key, with no other handling.
 */
package com.renrilio.momentopearl.ui.nfc

import android.os.Bundle
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ActivityNfcAwaitBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show

class NfcWriteActivity: BaseActivity<ActivityNfcAwaitBinding>()
{
    override fun inflate() = ActivityNfcAwaitBinding.inflate(layoutInflater).run { Pair(this, root) }

    override fun onTagDetected(tagId: String)
    {
        finishOk("tag ID", tagId)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Debug button that simulates a written tag
        if (resources.getBoolean(R.bool.nfc_emulate_write))
            mBinding.debugWrite.let {
                it.show()
                it.onClick {
                    // Finishes with a fixed id under the same key, so the caller gets a result of
                    // the same form without any tag being read.
                    finishOk("tag ID", "G~iTw~_cxE")
                }
            }
    }
}
