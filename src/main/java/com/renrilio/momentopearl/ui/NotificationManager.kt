/*
 * Builds and shows the player's foreground notification. A Player owns one custom RemoteViews
 * layout and one NotificationCompat.Builder. Its constructor wires a tap intent that opens
 * BibleActivity, a play button and a dismissal intent, both sent to PlayerService. setPlaying and
 * setTitles change the builder and the view together and return the same Player for chaining.
 * Nothing appears until applyChanges hands the built notification to startForeground under
 * ID_PLAYER, the same id that cancel removes.
 */
package com.renrilio.momentopearl.ui

import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.app.player.PlayerService
import com.renrilio.momentopearl.ui.bible.BibleActivity

object NotificationManager{
    /**
     * Shared by applyChanges and cancel, so a later applyChanges replaces the shown notification
     * instead of adding a second one.
     */
    const val ID_PLAYER = 1

    private val mNotificationManager = App.app().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

    fun createPlayerUi() = Player()

    class Player {
        private val mViews = RemoteViews(App.app().packageName, R.layout.view_notification_player)

        private var mBuilder: NotificationCompat.Builder

        init {
            // Channels exist only from API 26, so older versions create no channel.
            val channelId: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Bible player"
                val channelId = "player"
                val channel = NotificationChannel(
                    channelId,
                    name,
                    android.app.NotificationManager.IMPORTANCE_MIN
                )
                // Creating a channel with an id that already exists does not add a duplicate, so
                // every new Player can run this step. IMPORTANCE_MIN keeps the notification low in
                // the shade and silent.
                mNotificationManager.createNotificationChannel(channel)
                channelId
            } else ""

            mBuilder = NotificationCompat.Builder(App.app(),channelId)
                .setContent(mViews)

            run {
                val notificationIntent = Intent(App.app(), BibleActivity::class.java)
                val stackBuilder = TaskStackBuilder.create(App.app())
                stackBuilder.addNextIntentWithParentStack(notificationIntent)
                // The stack builder adds BibleActivity's declared parent activities, so Back from
                // a tapped notification goes to the parent. FLAG_UPDATE_CURRENT refreshes an
                // existing matching PendingIntent, and FLAG_IMMUTABLE is required on API 31 and
                // later.
                val pendingIntent = stackBuilder.getPendingIntent(
                    0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                mBuilder = mBuilder.setContentIntent(pendingIntent)
            }

               // set up button intent
            val playPendingIntent = Intent(
                App.app(), PlayerService::class.java)
                .setAction(PlayerService.ACTION_PLAY_BUTTON)
                .let {
                    // The play and removal intents both use request code 0. Their actions differ,
                    // so they remain two distinct PendingIntents.
                    PendingIntent.getService(App.app(), 0, it, PendingIntent.FLAG_IMMUTABLE)
                }

            mViews.setOnClickPendingIntent(R.id.notification_play_button, playPendingIntent)

            val removeIntent = Intent(
                App.app(), PlayerService::class.java)
                .setAction(PlayerService.ACTION_NOTIFICATION_REMOVED)
                .let {
                    PendingIntent.getService(App.app(), 0, it, PendingIntent.FLAG_IMMUTABLE)
                }

            // Builder setters change the builder in place, so this call takes effect without
            // reassigning mBuilder.
            mBuilder.setDeleteIntent(removeIntent)
        }

        fun setPlaying(playing: Boolean) : Player {
            // The button shows the action a tap will take, so playing shows pause.
            val buttonIcon = if (playing) R.drawable.ic_notification_button_pause else R.drawable.ic_notification_button_play
            mViews.setImageViewResource(R.id.notification_play_button, buttonIcon)

            val smallIcon = if (playing) R.drawable.ic_notification_play else R.drawable.ic_notification_paused
            mBuilder.setSmallIcon(smallIcon)

            return this
        }

        fun setTitles(title: String, subtitle: String) : Player {
            mBuilder.setContentTitle(title).setContentText(subtitle)
            mViews.setTextViewText(R.id.notification_title, title)
            mViews.setTextViewText(R.id.notification_subtitle, subtitle)

            return this
        }

        fun applyChanges(service: Service) {
            // Each call rebuilds the notification from the builder's current state, so call it
            // after the setters. It must be given the running service.
            service.startForeground(ID_PLAYER, mBuilder.build())
        }

        fun cancel() = mNotificationManager.cancel(ID_PLAYER)
    }
}
