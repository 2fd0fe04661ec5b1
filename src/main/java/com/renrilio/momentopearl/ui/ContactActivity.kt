/*
 * Contact screen with two phone numbers, each placed inside a hint sentence whose number part is
 * made tappable to start a call through Util.callTo.
 */
package com.renrilio.momentopearl.ui

import android.os.Bundle
import android.widget.TextView
import com.renrilio.momentopearl.databinding.ActivityContactBinding
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.linkify

class ContactActivity : BaseActivity<ActivityContactBinding>() {
    override fun inflate() = ActivityContactBinding.inflate(layoutInflater).run {
        Pair(this, root)
    }

    private fun setupPhoneLink(textView: TextView, phoneResId: Int, hintResId: Int) {
        getString(phoneResId).let { phone ->
            getString(hintResId, phone).let { hint ->
                textView.text = hint
                // The hint string is formatted with the phone as its argument, so the link starts
                // where that number lands in the final text rather than at a fixed offset.
                val phoneStart = hint.indexOf(phone)
                textView.linkify(phoneStart) { Util.callTo(this@ContactActivity, phone) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPhoneLink(mBinding.phoneUsa, R.string.contact_phone_usa, R.string.contact_phone_usa_hint)
        // The second number reuses the same helper, pairing its own phone and hint string
        // resources.
        setupPhoneLink(
            mBinding.phoneElsewhere,
            R.string.contact_phone_elsewhere,
            R.string.contact_phone_elsewhere_hint
        )
    }
}
