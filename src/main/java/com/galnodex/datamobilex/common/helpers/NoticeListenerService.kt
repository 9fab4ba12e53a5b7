/*
 * Relays status bar notifications tagged "DOCS_DATA" to receivers in this process as local
 * broadcasts on the "NotificationDocTag" action. Posted and removed events use the same action and
 * differ only in the extra key that carries the StatusBarNotification. startService first checks
 * whether this package is an enabled notification listener and opens the system settings screen if
 * not, then starts the service. On Android O and later it is started as a foreground service, so
 * onCreate must call startForeground with a persistent notification.
 */
package com.galnodex.datamobilex.common.helpers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.PushNotificationUtils

class NoticeListenerService : NotificationListenerService() {

    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(this)
    }

    override fun onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            showPermanentNotification()
        super.onCreate()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn?.let {
            // Other notifications are ignored and only passed on to super.
            if (sbn.tag == "DOCS_DATA") {
                val intent = Intent("NotificationDocTag").also {
                    it.putExtra("NotificationDocAddActionTag", sbn)
                }
                localBroadcastManager.sendBroadcast(intent)
            }
        }
        super.onNotificationPosted(sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn?.let {
            if (sbn.tag == "DOCS_DATA") {
                // Receivers tell a removal from a post by which extra key is present, since the
                // action is the same.
                val intent = Intent("NotificationDocTag").also {
                    it.putExtra("NotificationDocRemoveActionTag", sbn)
                }
                localBroadcastManager.sendBroadcast(intent)
            }
        }
        super.onNotificationRemoved(sbn)
    }

    /**
     * The fixed id 99 means repeated calls replace the same notification.
     */
    private fun showPermanentNotification() = startForeground(
        99,
        PushNotificationUtils.getInstance().getPermanentNotification(
            this,
            resources.getString(R.string.app_name),
            resources.getString(R.string.notification_dm_run_in_background)
        )
    )

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    companion object {

        private const val NOTICE_SERVICE_LISTENER_TAG = "NoticeServiceListenerTag"

        fun startService(context: Context) {
            // The check does not block, so the service starts even while the settings screen is
            // open.
            checkNoticeListenerPermission(context)
            val intent = Intent(context, NoticeListenerService::class.java).also {
                it.addCategory(NOTICE_SERVICE_LISTENER_TAG)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        // Opens the listener settings when this app's notification listener is not enabled
        private fun checkNoticeListenerPermission(context: Context) {
            val permissionList = Settings.Secure.getString(
                context.contentResolver, "enabled_notification_listeners"
            ).orEmpty()

            // The setting holds "package/class" entries joined by ':'. A missing setting becomes
            // "", which matches nothing and triggers the request.
            if (permissionList.split(":").none { it.substringBefore('/') == context.packageName }) {
                requestPermission(context)
            }
        }

        private fun requestPermission(context: Context) {
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).also {
                // NEW_TASK is needed because the context may not be an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(context, it, null)
            }
        }
    }
}
