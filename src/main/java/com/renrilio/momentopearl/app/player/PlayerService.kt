/*
 * Keeps a player notification in step with PlayerController's context and holds a partial wake
 * lock while started. Intents carrying the companion object's actions drive it through
 * onStartCommand, and context changes arrive through a listener registered in onCreate and removed
 * in onDestroy. Each change launches a main-thread coroutine that loads the content root before
 * setting the titles; a newer change cancels one still pending. stop releases the lock, removes
 * the notification and stops the service.
 */
package com.renrilio.momentopearl.app.player

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager

import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.BibleManager
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.ui.NotificationManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

class PlayerService : Service() {
    private val mAudioContextListener = object : PlayerController.OnContextChangedListener {
        override fun onContextChanged(context: PlayerContext?) {
            // An update still waiting for the root is dropped: this change supersedes it.
            mUpdate?.cancel()
            // A null context leaves nothing to show, so the notification is removed and no update
            // is launched.
            if(context == null)
            {
                mNotification?.cancel()
                return
            }
            mUpdate = GlobalScope.launch(Dispatchers.Main) {
                val root = BibleManager.ensureRootLoadedFor(context.contentType)
                val title = context.audio.entry
                // Subtitle: the parent's title for the Bible, falling back to the root title
                val subtitle = when(context.contentType) {
                    BibleAudioEntry.ContentType.THE_BIBLE -> title.parent?.title ?: root.title
                    BibleAudioEntry.ContentType.DAILY_BIBLE -> root.title
                }

                // The notification object is created once and reused; later changes only update
                // its playing flag and titles.
                if(mNotification == null)
                    mNotification = NotificationManager.createPlayerUi()
                mNotification!!.setPlaying(context.state == PlayerContext.State.PLAYING)
                    .setTitles(title.title, subtitle)
                    .applyChanges(this@PlayerService)
            }
        }

        // Position changes do not touch the notification.
        override fun onAudioPositionChanged(audio: BibleAudioEntry) {
        }
    }
    private lateinit var mWakelock: PowerManager.WakeLock
    private var mNotification: NotificationManager.Player? = null
    private var mUpdate: Job? = null

    override fun onCreate() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG)
        PlayerController.addContextChangedListener(mAudioContextListener)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        PlayerController.removeContextChangedListener(mAudioContextListener)
        stop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries no action to handle.
        if(intent != null)
            handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            ACTION_START -> start()
            ACTION_STOP -> stop()
            ACTION_PLAY_BUTTON -> togglePlay()
            ACTION_NOTIFICATION_REMOVED -> onNotificationRemoved()
            else -> Timber.tag(LOG_TAG).w("Invalid action: ${intent.action}")
        }
    }

    private fun onNotificationRemoved() {
        // Dismissing the notification stops playback in PlayerController rather than only hiding
        // the controls.
        PlayerController.stop()
    }

    private fun start() {
        // The lock is reference-counted by default, so without this check repeated START intents
        // would each need their own release.
        if(!mWakelock.isHeld)
            mWakelock.acquire()
    }

    private fun stop() {
        // Cancelling the pending update first keeps a coroutine still waiting for the root from
        // reposting the notification cancelled below.
        mUpdate?.cancel()
        if(mWakelock.isHeld)
            mWakelock.release()
        mNotification?.cancel()
        stopSelf()
    }

    private fun togglePlay() {
        PlayerController.togglePause()
    }

    companion object {
        private const val LOG_TAG = ":PlayerService"
        /**
         * Actions are prefixed with the package name, so App.app() must be ready when the
         * companion object is first used.
         */
        private val ACTION_PREFIX = App.app().packageName + ".playerAction."
        val ACTION_START = ACTION_PREFIX + "START"
        val ACTION_STOP = ACTION_PREFIX + "STOP"
        val ACTION_PLAY_BUTTON = ACTION_PREFIX + "PLAY_BUTTON"
        val ACTION_NOTIFICATION_REMOVED = ACTION_PREFIX + "NOTIFICATION_REMOVED"
    }
}
