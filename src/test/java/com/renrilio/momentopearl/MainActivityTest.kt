/*
 * Starts MainActivity with Robolectric and checks the first screen. The app name must appear among
 * the shown texts, and the four diamonds and the bottom menu buttons must be visible.
 */
package com.renrilio.momentopearl

import android.view.View
import com.renrilio.momentopearl.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTitleDiamondsAndBottomMenu() {
        // Touched first, so the local service runs before the App is created.
        TestHost.service
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = TestHost.texts(activity.window.decorView)
        // The shown texts double as the failure message.
        assertTrue(shown, shown.contains(activity.getString(R.string.app_name)))
        for (id in listOf(R.id.diamond_text, R.id.diamond_url, R.id.diamond_image, R.id.diamond_record,
                R.id.bottom_gems, R.id.button_public_gems, R.id.bottom_shop))
            assertEquals(View.VISIBLE, activity.findViewById<View>(id)!!.visibility)
    }
}
