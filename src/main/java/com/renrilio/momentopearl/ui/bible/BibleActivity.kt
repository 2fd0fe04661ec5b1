/*
 * Hosts the Bible screens in one content frame and ties navigation to the shared PlayerController.
 * Menu and navigator callbacks reach it through the owner interfaces. They start playback where
 * needed, then swap in the player fragment. On a fresh start it shows the menu first and then
 * restores the last session. That means the player if audio is still playing, and otherwise the
 * last content type saved in Config.
 */
package com.renrilio.momentopearl.ui.bible

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.player.PlayerController
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.databinding.ActivityBibleBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.bible.jesus.BibleJesusFilmActivity
import com.renrilio.momentopearl.ui.bible.navigator.BibleNavigatorFragment
import com.renrilio.momentopearl.ui.bible.navigator.BibleNavigatorFragmentOwner
import com.renrilio.momentopearl.ui.bible.player.BiblePlayerFragment
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.Util

import kotlinx.coroutines.launch

class BibleActivity :
    BaseActivity<ActivityBibleBinding>(),
    BibleMenuFragmentOwner,
    BibleNavigatorFragmentOwner {

    override fun inflate(): Pair<ActivityBibleBinding, LinearLayout> {
        val binding = ActivityBibleBinding.inflate(layoutInflater)
        return binding to binding.root
    }

    /**
     * Replaces whatever is in the content frame with a new instance of clazz, built by its
     * no-argument constructor. The first fragment is not put on the back stack, so Back from the
     * menu leaves the activity instead of showing an empty frame. Every later fragment is stacked.
     * Nothing happens once the activity is finishing.
     */
    private fun <T : Fragment> showFragment(
        clazz: Class<T>
    ) {
        if (isFinishing) return

        val fragment = clazz.newInstance()

        val transaction = supportFragmentManager
            .beginTransaction()
            .replace(R.id.content_frame, fragment)

        if (supportFragmentManager.fragments.isNotEmpty()) {
            transaction.addToBackStack(null)
        }
        // Allowing state loss lets the coroutine and deferred callers below commit even if they
        // run after the state has been saved.
        transaction.commitAllowingStateLoss()
    }

    private fun showJesusFilm() {
        PlayerController.stop()
        startActivity(Intent(this, BibleJesusFilmActivity::class.java))
    }

    /**
     * Restarts daily playback only when the player is idle or busy with another content type, so
     * choosing Daily again keeps the running daily audio. The player fragment is shown either way,
     * after any entry fetch.
     */
    internal fun showDaily() = launch {
        if (!PlayerController.isPlaying
            || PlayerController.contentType != BibleAudioEntry.ContentType.DAILY_BIBLE
        ) {
            val entry = BibleManager.getCurrentDailyEntry()
            PlayerController.play(entry, BibleAudioEntry.ContentType.DAILY_BIBLE)
        }
        showFragment(BiblePlayerFragment::class.java)
    }

    internal fun showTheBible() {
        showFragment(BibleNavigatorFragment::class.java)
    }

    // Navigation menu item selected
    override fun menuItemSelected(id: Int) {
        when (id) {
            R.id.menu_item_jesus -> showJesusFilm()
            R.id.menu_item_daily -> showDaily()
            R.id.menu_item_bible -> showTheBible()
            else -> throw IllegalArgumentException("Wrong ID")
        }
    }

    // Navigator entry selected
    override fun onNavigatorEntrySelected(entry: BibleEntry) {
        PlayerController.play(entry, BibleAudioEntry.ContentType.THE_BIBLE)
        showFragment(BiblePlayerFragment::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable volume changing
        volumeControlStream = AudioManager.STREAM_MUSIC

        // A recreated activity keeps its restored fragments and back stack as they were.
        if (savedInstanceState != null) return

        // The menu goes first, so it sits at the bottom of the back stack under any fragment
        // restored below.
        showFragment(BibleMenuFragment::class.java)

        // If it is playing we can immediately show the player
        if (PlayerController.isPlaying) {
            Util.runUiLater {
                showFragment(BiblePlayerFragment::class.java)
            }
        } else {
            // Otherwise we'll try to show the last played audio entry
            val lastBibleEntryType = Config.lastBibleEntryType
            if (lastBibleEntryType == "jesusfilm") {
                // The Jesus film opens in its own activity, and showJesusFilm stops the player
                // before starting it.
                showJesusFilm()
            } else if (lastBibleEntryType == BibleAudioEntry.ContentType.DAILY_BIBLE.internalName) {
                Util.runUiLater {
                    showDaily()
                }
            } else if (lastBibleEntryType == BibleAudioEntry.ContentType.THE_BIBLE.internalName) {
                // A missing saved entry ends onCreate here. Otherwise the chapter is loaded and
                // played without opening the player, so the menu stays on screen. Nothing plays if
                // the chapter cannot be loaded.
                val entry = Config.getLastBibleEntry() ?: return
                launch {
                    val chapter = BibleManager.getBibleChapter(entry)
                    if (chapter != null) {
                        PlayerController.play(chapter, BibleAudioEntry.ContentType.THE_BIBLE)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!PlayerController.isPlaying) {
            PlayerController.stop()
        }
    }
}
