/*
 * Shows the about screen by inflating its view binding and handing BaseActivity that binding
 * together with its root LinearLayout.
 */
package com.renrilio.momentopearl.ui

import android.widget.LinearLayout

import com.renrilio.momentopearl.databinding.ActivityAboutBinding
import com.renrilio.momentopearl.ui.base.BaseActivity

class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    override fun inflate(): Pair<ActivityAboutBinding, LinearLayout> {
        val binding = ActivityAboutBinding.inflate(layoutInflater)
        return binding to binding.root
    }
}
