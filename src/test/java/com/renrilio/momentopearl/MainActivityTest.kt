package com.renrilio.momentopearl

import android.view.View
import com.renrilio.momentopearl.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun host() { TestHost.service }
    }

    @Test
    fun startShowsTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val title = activity.findViewById<android.widget.TextView>(R.id.toolbar_title)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.diamond_text)!!.visibility)
        println("title: " + title.text)
    }
}
