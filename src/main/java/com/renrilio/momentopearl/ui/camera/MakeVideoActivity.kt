/*
 * Hosts the video-making screen and keeps the display on while its window is visible. It adds a
 * MakeVideoFragment to the container only on first creation.
 */
package com.renrilio.momentopearl.ui.camera

import android.os.Bundle
import android.view.WindowManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ActivityMakeVideoBinding
import com.renrilio.momentopearl.ui.base.BaseActivity

class MakeVideoActivity : BaseActivity<ActivityMakeVideoBinding>() {
    override fun inflate() = with(ActivityMakeVideoBinding.inflate(layoutInflater)) { this to root }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // After a restore the fragment manager brings back the earlier fragment, so adding another
        // here would stack a second one.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MakeVideoFragment())
                .commit()
        }
    }
}
