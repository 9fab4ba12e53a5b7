/*
 * Builds the two push-notification toggles on the settings screen: one for checking for new
 * documents and one for checking for new books. Each toggle has an interval sub-item. Both read
 * their starting values from one snapshot of the general settings. Each save callback re-reads the
 * general settings, changes one field, writes it back, and then starts or stops the matching
 * background service through the Context.
 */
package com.galnodex.datamobilex.repositories.settings.ref.notification

import android.content.Context
import android.content.Intent
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewBooksService
import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewDocsService
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Supplies the push-notification entries as a DataSettingsItem. The Context is used only to start
 * and stop the two checking services.
 */
class SettingsNotificationsPushItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val context: Context
) : DataSettingsItem {
    private val idConst = SettingsItemConst.UserNotification.Notification.Push

    /**
     * Returns two BooleanItems, documents first and books second. Each holds a single IntItem in
     * subItems. The lists are rebuilt on every call, so they reflect the settings as stored at
     * that moment.
     */
    override fun get(): List<SettingsItem> {
        // Snapshot used only for the initial isChecked, data and valueTitle values. The save
        // lambdas do not write through it; they fetch settingsManager.general() again when they
        // run.
        val pushSettings = settingsManager.general().pushNotificationsSettings

        // A null value from the UI is stored as false and takes the else branch, so the documents
        // service is stopped, as when the user turns it off.
        val newDocsListItem = SettingsItem.Detail.BooleanItem(
            id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH_GROUP_NEW_DOCS_ENABLED",
            isChecked = pushSettings.isNewDocsEnabled,
            title = resourcesProvider.getString(R.string.title_settings_notifications_push_new_docs_title),
            save = { _, value ->
                settingsManager.general().let { general ->
                    general.pushNotificationsSettings.isNewDocsEnabled = value ?: false
                    // The settings are saved before the service is touched, so the stored flag
                    // already matches the new state when the service starts or stops.
                    settingsManager.saveGeneral(general)
                }
                if (value == true){
                    startNewDocsChecking()
                } else {
                    stopNewDocsChecking()
                }
            },
            subItems = listOf(
                SettingsItem.Detail.IntItem(
                    id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH_GROUP_NEW_DOCS_INTERVAL",
                    title = resourcesProvider.getString(R.string.title_settings_notifications_push_new_docs_interval_title),
                    data = pushSettings.newDocsIntervalSeconds,
                    valueTitle = resourcesProvider.getString(R.string.subtitle_settings_notifications_push_title, pushSettings.newDocsIntervalSeconds.toString()),
                    hint = resourcesProvider.getString(R.string.title_settings_notifications_push_new_docs_interval_hint),
                    rule = SettingsItem.SelectableRule.IntRule(5, 5..300),
                    save = { _, value ->
                        settingsManager.general().let { general ->
                            general.pushNotificationsSettings.newDocsIntervalSeconds = value ?: 0
                            // A null interval is stored as 0. The running service is then left as
                            // it is, because the restart below needs a non-null value.
                            settingsManager.saveGeneral(general)
                        }

                        if (value != null && settingsManager.general().pushNotificationsSettings.isNewDocsEnabled){
                            // The flag is re-read from saved settings, not from the snapshot, so
                            // changing the interval while the toggle is off never starts the
                            // service. When the toggle is on, the service is stopped and then
                            // started again after the new interval is stored.
                            stopNewDocsChecking()
                            startNewDocsChecking()
                        }
                    }
                )
            )
        )

        // Mirrors the documents item field for field, but uses the books flag, the books interval
        // and CheckNewBooksService.
        val newBooksListItem = SettingsItem.Detail.BooleanItem(
            id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH_GROUP_NEW_BOOKS_ENABLED",
            isChecked = pushSettings.isNewBooksEnabled,
            title = resourcesProvider.getString(R.string.title_settings_notifications_push_new_books_title),
            save = { _, value ->
                settingsManager.general().let { general ->
                    general.pushNotificationsSettings.isNewBooksEnabled = value ?: false
                    settingsManager.saveGeneral(general)
                }
                if (value == true){
                    startNewBooksChecking()
                } else {
                    stopNewBooksChecking()
                }
            },
            subItems = listOf(
                SettingsItem.Detail.IntItem(
                    id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH_GROUP_NEW_BOOKS_INTERVAL",
                    title = resourcesProvider.getString(R.string.title_settings_notifications_push_new_books_interval_title),
                    data = pushSettings.newBooksIntervalSeconds,
                    valueTitle = resourcesProvider.getString(R.string.subtitle_settings_notifications_push_title, pushSettings.newBooksIntervalSeconds.toString()),
                    hint = resourcesProvider.getString(R.string.title_settings_notifications_push_new_books_interval_hint),
                    rule = SettingsItem.SelectableRule.IntRule(5, 5..300),
                    save = { _, value ->
                        settingsManager.general().let { general ->
                            general.pushNotificationsSettings.newBooksIntervalSeconds = value ?: 0
                            // As with documents, a null interval is stored as 0 and does not
                            // restart the service.
                            settingsManager.saveGeneral(general)
                        }

                        if (value != null && settingsManager.general().pushNotificationsSettings.isNewBooksEnabled){
                            stopNewBooksChecking()
                            startNewBooksChecking()
                        }
                    }
                )
            )
        )

        // This order sets the order in which the two toggles appear in the returned list.
        return listOf(
            newDocsListItem,
            newBooksListItem,
        )
    }

    /**
     * Each helper builds an explicit Intent for one service class. Calling stopService on a
     * service that is not running does nothing and returns false.
     */
    private fun stopNewDocsChecking() {
        Intent(context, CheckNewDocsService::class.java).apply {
            context.stopService(this)
        }
    }

    private fun startNewDocsChecking() {
        Intent(context, CheckNewDocsService::class.java).apply {
            context.startService(this)
        }
    }

    private fun stopNewBooksChecking() {
        Intent(context, CheckNewBooksService::class.java).apply {
            context.stopService(this)
        }
    }

    private fun startNewBooksChecking() {
        Intent(context, CheckNewBooksService::class.java).apply {
            context.startService(this)
        }
    }
}
