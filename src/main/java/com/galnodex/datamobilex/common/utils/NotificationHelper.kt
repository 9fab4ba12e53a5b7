/*
 * Builds the app's notifications: a persistent low-priority notification that is returned to the
 * caller, and two high-priority notifications that are posted here to announce new documents and
 * new reference books. Every builder first registers its channel on API 26+ through
 * createNotificationChannel, because on those versions a notification needs an existing channel
 * id. Channel ids and notification ids are fixed in the companion object, so each show and hide
 * pair acts on the same slot, and posting again replaces the earlier notification instead of
 * adding another. isNotificationVisible and getLastNotificationPostTime read the system's list of
 * the app's active notifications so that callers can check the current state.
 */
package com.galnodex.datamobilex.common.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Хелпер для работы с уведомлениями
 */
class NotificationHelper(
    private val context: Context,
    private val resourcesProvider: ResourcesProvider
) {
    /**
     * Each channel id is shown to the user as a separate notification category in the system
     * settings.
     */
    companion object {
        const val PERMANENT_CHECK_NEW_DATA_CHANNEL_ID = "check_new_data"
        const val NEW_DOCS_CHANNEL_ID = "new_docs"
        const val NEW_BOOKS_CHANNEL_ID = "new_books"

        /**
         * notify and cancel use ids 2 and 3 below. Id 1 is not posted by this class; it is there
         * for whoever posts the notification returned by getPermanentNotification.
         */
        const val PERMANENT_CHECK_NEW_DATA_NOTIFICATION_ID = 1
        const val NEW_DOCS_NOTIFICATION_ID = 2
        const val NEW_BOOKS_NOTIFICATION_ID = 3
    }

    /**
     * Obtained once from the given context at construction; every post, cancel and query goes
     * through it.
     */
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Возвращает постоянное уведомление о том, что ищем новые данные
     */
    fun getPermanentNotification(
        pendingIntent: PendingIntent?,
        stopPendingIntent: PendingIntent?,
        contentText: String
    ): Notification {
        // API 26+ нужно создать канал для уведомлений
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the persistent notification silent. The other two channels use
            // the default importance.
            createNotificationChannel(
                channelId = PERMANENT_CHECK_NEW_DATA_CHANNEL_ID,
                channelName = resourcesProvider.getString(R.string.notification_wait_info_service_channel_name),
                importance = NotificationManager.IMPORTANCE_LOW
            )
        }

        // setOngoing(true) together with setAutoCancel(false) stops the notification from being
        // swiped away or removed when tapped. On API 26+ the channel importance takes the place of
        // setPriority.
        val builder = NotificationCompat.Builder(context, PERMANENT_CHECK_NEW_DATA_CHANNEL_ID)
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)

        // The stop button is optional: with a null stopPendingIntent the notification has no
        // action buttons.
        if (stopPendingIntent != null) {
            builder.addAction(
                R.drawable.icon_delete,
                resourcesProvider.getString(R.string.action_stop_check_new_data_service),
                stopPendingIntent
            )
        }

        // Returned without being posted; the caller is responsible for displaying it.
        return builder.build()
    }

    /**
     * Проверяет, отображается ли на данный момент уведомление
     * @param notificationId Идентификатор уведомления
     */
    fun isNotificationVisible(notificationId: Int): Boolean {
        // activeNotifications holds only this app's notifications that are still shown, so a
        // cancelled or auto-cancelled id gives false.
        val activeNotifications = notificationManager.activeNotifications
        return activeNotifications.any { it.id == notificationId }
    }

    /**
     * Возвращает дату и время размещения последнего уведомления или null,
     * если нет уведомления с указанным id
     * @param notificationId
     */
    fun getLastNotificationPostTime(notificationId: Int): Long? {
        val activeNotifications = notificationManager.activeNotifications

        // Scans from the end, so if several active entries share the id (for example, posted under
        // different tags), the last one in the system's array wins.
        for (i in activeNotifications.indices.reversed()) {
            val notification = activeNotifications[i]
            if (notification.id == notificationId) {
                return notification.postTime
            }
        }

        // Reached when no active notification has that id, for example after hideNewDocs or after
        // a tap auto-cancels it.
        return null
    }

    /**
     * Отображает уведомление о том, что есть новые документы для загрузки
     * @param pendingIntent Намерение для обработки нажатия на уведомление
     */
    fun showNewDocs(pendingIntent: PendingIntent) {
        // Default importance, set by the parameter default in createNotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(
                channelId = NEW_DOCS_CHANNEL_ID,
                channelName = resourcesProvider.getString(R.string.notification_new_docs_channel_name)
            )
        }

        val builder = NotificationCompat.Builder(context, NEW_DOCS_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(resourcesProvider.getString(R.string.notification_data_load_available_new))
            .setContentText(resourcesProvider.getString(R.string.notification_new_data_available_load_docs))
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setContentIntent(pendingIntent)

        // Uses a fixed id, so a repeated call updates the notification already shown. hideNewDocs
        // cancels this same id.
        notificationManager.notify(NEW_DOCS_NOTIFICATION_ID, builder.build())
    }

    /**
     * Скрывает уведомление о том, что есть новые документы для загрузки
     */
    fun hideNewDocs() {
        // Cancelling an id that is not currently shown has no effect.
        notificationManager.cancel(NEW_DOCS_NOTIFICATION_ID)
    }

    /**
     * Отображает уведомление о том, что есть новые справочники для загрузки
     * @param isNewData Флаг о новых справочниках
     * @param pendingIntent Намерение для обработки нажатия на уведомление
     */
    fun showNewBooks(isNewData: IsNewData, pendingIntent: PendingIntent) {
        // Registered with default importance, like the documents channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(
                channelId = NEW_BOOKS_CHANNEL_ID,
                channelName = resourcesProvider.getString(R.string.title_settings_notifications_push_new_books_title)
            )
        }

        // Сопоставляем название справочника с флагом того, что он доступен для загрузки
        val booksMap = hashMapOf(
            R.string.notification_new_data_available_arts to isNewData.hasNewArts,
            R.string.notification_new_data_available_cells to isNewData.hasNewCells,
            R.string.notification_new_data_available_users to isNewData.hasNewUsers,
            R.string.notification_new_data_available_templates to isNewData.hasNewTemplates,
            R.string.notification_new_data_available_clients to isNewData.hasNewClients,
            R.string.notification_new_data_available_warehouses to isNewData.hasNewWarehouses,
            R.string.notification_new_data_available_units to isNewData.hasNewUnits,
            R.string.notification_new_data_available_arts_egais to isNewData.hasNewEgaisArts,
            R.string.notification_new_data_available_marks_egais to isNewData.hasNewEgaisMarks,
            R.string.notification_new_data_available_steps to isNewData.hasNewDocForms,
            R.string.notification_new_data_available_marks_codes to isNewData.hasNewArtMarks,
            R.string.notification_new_data_available_barcode_templates to isNewData.hasNewBarcodeTemplates,
            R.string.notification_new_data_available_sn_types to isNewData.hasNewSNTypes
        )

        // Отфильтровываем те справочники, которые не доступны для загрузки
        // и оставляем их названия
        val availableBookNamesText = booksMap
            .filter { (_, isAvailable) -> isAvailable }
            .map { (bookNameRes, _) -> resourcesProvider.getString(bookNameRes) }
            .joinToString("\n") { bookName ->
                resourcesProvider.getString(R.string.list_item_marker) + bookName
            }

        // availableBookNamesText holds one line for each true flag: the list marker followed by
        // the book name, joined with newlines. When every flag is false the text is empty, but the
        // notification is still posted. Because hashMapOf gives no ordering guarantee, the lines
        // need not follow the order in which the pairs are written. BigTextStyle shows every line
        // when the notification is expanded; collapsed, only the first line fits.
        val builder = NotificationCompat.Builder(context, NEW_BOOKS_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(resourcesProvider.getString(R.string.notification_data_load_available_new))
            .setContentText(availableBookNamesText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(availableBookNamesText))
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setContentIntent(pendingIntent)

        // A fixed id, so a newer list replaces the previous notification. hideNewBooks removes it.
        notificationManager.notify(NEW_BOOKS_NOTIFICATION_ID, builder.build())
    }

    /**
     * Скрывает уведомление о том, что есть новые справочники для загрузки
     */
    fun hideNewBooks() {
        // Cancelling an id that is not currently shown has no effect.
        notificationManager.cancel(NEW_BOOKS_NOTIFICATION_ID)
    }

    /**
     * Cоздает канал уведомления
     * @param channelId Идентификатор канала
     * @param channelName Название канала
     * @param importance Важность уведомления
     */
    private fun createNotificationChannel(
        channelId : String,
        channelName: String,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT
    ) {
        // Lights, vibration and public lock-screen visibility are applied to every channel,
        // including the low-importance one.
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            enableLights(true)
            // lightColor takes a colour int, so the resource is resolved through the context.
            lightColor = ContextCompat.getColor(context, R.color.res_dm_orange_dark)
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        // Once a channel exists, the system keeps the user's settings for it. Calling this again
        // with the same id can change the name but not the importance, lights or vibration.
        notificationManager.createNotificationChannel(channel)
    }
}
