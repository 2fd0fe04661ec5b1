/*
 * Robolectric tests that reach the support, contact and about screens through the main screen's
 * drawer and check what each one shows and starts, and that check the shop button and which drawer
 * items are shown. Every test builds its own main screen with main(). open() clicks a drawer item
 * through click(), asserts that the last started intent names the expected activity class, and
 * then builds that activity from the same intent. click() empties the main screen's
 * started-activity queue, so a later read of that queue sees only newer starts.
 */
package com.renrilio.momentopearl.support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.ui.AboutActivity
import com.renrilio.momentopearl.ui.ContactActivity
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    private fun main(): MainActivity {
        TestHost.service
        return TestHost.start(MainActivity::class.java)
    }

    /** The intent the click started last (the signed-out start also opens sign-in). */
    private fun click(a: Activity, v: View): Intent {
        v.performClick()
        // nextStartedActivity gives null once the queue is empty, which ends the sequence; last()
        // throws when the click started nothing, which fails the test.
        return generateSequence { shadowOf(a).nextStartedActivity }.last()
    }

    private fun <T : Activity> open(c: Class<T>, v: View, main: MainActivity = main()): ActivityController<T> {
        val intent = click(main, v)
        assertEquals(c.name, intent.component?.className)
        return Robolectric.buildActivity(c, intent).setup()
    }

    @Test
    fun supportShowsVersionAndPlaysOneVideoAtATime() {
        val main = main()
        val screen = open(SupportActivity::class.java, main.mBinding.drawer.menuSupport, main)
        val support = screen.get()
        // The version line must equal the support_version format filled with these three fixed
        // values.
        assertEquals(support.getString(R.string.support_version, "6.1", 110, "50c0da7"), support.mBinding.version.text.toString())
        val views = support.mBinding.run { listOf(videoIntroduce, videoUsingApp, videoUsingBible) }
        assertEquals(listOf(R.string.youtube_id_introduce, R.string.youtube_id_using_app, R.string.youtube_id_using_bible).map(support::getString),
            views.map { it.player!!.videoId })
        fun states() = views.map { it.player!!.state }
        // The first tap plays the first cued video. The second tap plays the second video, and the
        // first must then be paused. The stub player only toggles the tapped player, so that pause
        // has to come from the screen itself.
        views[0].performClick()
        views[1].performClick()
        assertEquals(listOf(YouTubePlayer.STATE_PAUSED, YouTubePlayer.STATE_PLAYING, YouTubePlayer.STATE_VIDEO_CUED), states())
        // Pausing the screen pauses the playing video; paused and cued players keep their states,
        // so the result is paused, paused, cued.
        screen.pause()
        assertEquals(listOf(YouTubePlayer.STATE_PAUSED, YouTubePlayer.STATE_PAUSED, YouTubePlayer.STATE_VIDEO_CUED), states())
    }

    @Test
    fun contactPhoneLinesStartCalls() {
        val contact = open(ContactActivity::class.java, main().mBinding.drawer.menuContact).get()
        for ((view, phone, hint) in listOf(
            Triple(contact.mBinding.phoneUsa, R.string.contact_phone_usa, R.string.contact_phone_usa_hint),
            Triple(contact.mBinding.phoneElsewhere, R.string.contact_phone_elsewhere, R.string.contact_phone_elsewhere_hint))) {
            val number = contact.getString(phone)
            assertEquals(contact.getString(hint, number), view.text.toString())
            val text = view.text as Spanned
            // single() fails when there is no link or more than one, and the link must cover
            // exactly the number inside the hint.
            val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
            assertEquals(number, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
            link.onClick(view)
            val call = shadowOf(contact).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, call.action)
            // ACTION_DIAL only opens the dialer with the number, and the tel URI is built from the
            // raw number string.
            assertEquals(Uri.parse("tel:$number"), call.data)
        }
    }

    @Test
    fun aboutShowsItsText() {
        val about = open(AboutActivity::class.java, main().mBinding.drawer.menuAbout).get()
        TestHost.waitText(about, about.getString(R.string.about_text))
    }

    @Test
    fun shopOpensItsPageAndMenusFollowTheirSwitches() {
        val main = main()
        val shop = click(main, main.mBinding.bottomShop)
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals(main.getString(R.string.url_shop), shop.dataString!!.trimEnd('/'))
        main.mBinding.drawer.run {
            for ((item, enabled) in listOf(menuSupport to R.bool.enable_drawer_support,
                    menuContact to R.bool.enable_drawer_contacts, menuAbout to R.bool.enable_drawer_about))
                // A switched-off item must be GONE, not INVISIBLE.
                assertEquals(if (main.resources.getBoolean(enabled)) View.VISIBLE else View.GONE, item.visibility)
        }
    }
}
