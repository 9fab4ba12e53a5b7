/*
 * Posts, builds and cancels the app's status bar notifications through one shared instance, which
 * init must create before getInstance is used. pushMessage posts either a plain message under the
 * fixed id 1 that opens SplashActivity, or a new-data notification with its own id that opens
 * MainActivity and is recorded with its tag. removeNewDataNotifications cancels exactly those
 * recorded pairs, while removeAllNotifications cancels everything and forgets them.
 * getPermanentNotification only builds an ongoing notification and leaves posting it to the
 * caller.
 */
package com.galnodex.datamobilex.common.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity

class PushNotificationUtils {

    companion object {

        private var utilsInstance: PushNotificationUtils? = null

        /**
         * Replaces any earlier instance, so new-data notifications recorded by the old one can no
         * longer be cancelled through removeNewDataNotifications.
         */
        fun init() {
            utilsInstance = PushNotificationUtils()
        }

        /**
         * Throws NullPointerException if init has not run yet.
         */
        fun getInstance(): PushNotificationUtils =
            utilsInstance!!
    }

    /**
     * Starts at 100 and grows by one per new-data post, so new-data ids stay apart from the fixed
     * id 1.
     */
    private var notificationIdNewData = 100

    private val newDataIDsList = mutableListOf<Int>()

    /**
     * Tag of each recorded id, needed because a notification is cancelled by its tag and id
     * together.
     */
    private val newDataTags = mutableMapOf<Int, String>()

    fun pushMessage(
        context: Context,
        title: String,
        text: String,
        textBig: String = "",
        isNewData: Boolean = false,
        tag: String
    ) {
        // Example: the first two new-data posts get ids 100 and 101, while every other message
        // reuses id 1 and replaces the earlier one with the same tag.
        val id = if (isNewData) {
            notificationIdNewData++
        } else {
            1
        }

        if (isNewData) {
            newDataIDsList.add(id)
            newDataTags[id] = tag
        }

        val activityClass =
            if (isNewData) MainActivity::class.java
            else SplashActivity::class.java

        val notificationIntent = Intent(context, activityClass)

        if (isNewData) {
            // CLEAR_TOP clears activities above an existing MainActivity, and the extra tells the
            // opened activity which screen to show.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            notificationIntent.putExtra("call method", "showLoadDataFragment")

        }

        // The id doubles as request code, so each new-data notification keeps its own
        // PendingIntent, while the id 1 intent is cancelled and recreated on every post.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                id,
                notificationIntent,
                if (isNewData) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
            )

        val builder = NotificationCompat.Builder(context, "Common data")

        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(title)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.priority = NotificationCompat.PRIORITY_DEFAULT
        builder.setCategory(Notification.CATEGORY_MESSAGE)
        builder.setContentText(text)

        // Expanded text is added only when textBig is non-empty.
        if (textBig.isNotEmpty())
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(textBig))

        val notificationManager =
            context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

        // Channels exist only from Android O, and this channel id must match the one given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Common data",
                "Common data",
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = ContextCompat.getColor(context, R.color.res_dm_orange_dark)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }

        val notification = builder.build()
        // Adds to, rather than replaces, the flags the builder set.
        notification.flags = notification.flags or (if (isNewData) Notification.FLAG_AUTO_CANCEL else Notification.FLAG_ONLY_ALERT_ONCE)
        // Posting with an existing tag and id replaces that notification instead of adding
        // another.
        notificationManager.notify(tag, id, notification)
    }

    fun getPermanentNotification(context: Context, title: String, text: String): Notification {
        // Request code 99 keeps this intent apart from id 1 and from new-data ids, which start at
        // 100.
        val permanentNotificationRequestCode = 99

        val notificationIntent = Intent(context, SplashActivity::class.java)

        val pendingIntent = PendingIntent.getActivity(
            context,
            permanentNotificationRequestCode,
            notificationIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        val builder = NotificationCompat.Builder(context, "Running in the background")

        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(title)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setDefaults(-1)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        builder.setContentText(text)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Running in the background",
                "Running in the background",
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = ContextCompat.getColor(context, R.color.res_dm_orange_dark)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }

        val notification = builder.build()

        // Assigns rather than adds, so these two flags replace every flag the builder set and the
        // user cannot clear the notification.
        notification.flags = Notification.FLAG_NO_CLEAR.or(Notification.FLAG_ONGOING_EVENT)

        return notification
    }

    fun removeNewDataNotifications(context: Context) {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        // Cancels only what pushMessage recorded on this instance, so the id 1 message stays.
        for (number in newDataIDsList)
            notificationManager.cancel(newDataTags[number], number)

        newDataIDsList.clear()
        newDataTags.clear()
    }

    fun removeAllNotifications(context: Context) {
        // Clears the records, then cancelAll removes every notification this app posted, whatever
        // its id or tag.
        newDataIDsList.clear()
        newDataTags.clear()

        val notificationManager = context.getSystemService(Context
            .NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.cancelAll()
    }

    /**
     * Reposts a shown notification under its own tag and id, which replaces it with the same
     * content.
     */
    fun updateNotification(context: Context, statusBarNotification: StatusBarNotification) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = statusBarNotification.notification

        notificationManager.notify(
            statusBarNotification.tag,
            statusBarNotification.id,
            notification
        )
    }
}
