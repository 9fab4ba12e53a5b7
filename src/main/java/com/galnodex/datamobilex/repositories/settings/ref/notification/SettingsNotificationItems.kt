/*
 * Builds the notification settings screen. It first adds a category with two entries, sounds and
 * push, which carry only ids, titles and subtitles and have no save action. It then adds a
 * vibration switch and a list choosing how long error messages are shown. Both editable rows live
 * in the general settings. Each save reads the general entity again, changes only its own field
 * and saves through saveGeneral.
 */
package com.galnodex.datamobilex.repositories.settings.ref.notification

import android.content.Context

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Supplies the notification screen rows in the order category, vibration, error display duration.
 */
class SettingsNotificationItems(
    private val resourcesProvider: ResourcesProvider,
    private val licenceProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val context: Context
) :
    DataSettingsItem {

    /**
     * Identifier constant for this notification group.
     */
    val idConst = SettingsItemConst.UserNotification.Notification

    /**
     * Every call builds new items from the current general settings; nothing is cached between
     * calls.
     */
    override fun get(): List<SettingsItem> {
        // For the vibration switch, a null value is saved as false. For the duration list, the
        // choices are all NotificationDuration constants, and selectedIndex is taken from the
        // stored duration's id rather than from its position in that list. A null duration choice
        // is saved as SHORT.
        val list = mutableListOf<SettingsItem>()
        // Группы
        list.add(
            SettingsItem.Category(
                id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP",
                // Элементы группы
                subItems = listOf(
                    SettingsItem.CategoryItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS",
                        title = resourcesProvider.getString(R.string.title_settings_user_notifications_sounds),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings_user_notifications_sounds)
                    ),
                    SettingsItem.CategoryItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH",
                        title = resourcesProvider.getString(R.string.title_settings_notifications_push_title),
                        subtitle = resourcesProvider.getString(R.string.title_settings_notifications_push_hint),
                    ),
                )
            )
        )

        // Вибрация
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_FOR_NEW_DATA",
                title = resourcesProvider.getString(R.string.title_settings_notifications_vibration),
                hint = resourcesProvider.getString(R.string.hint_settings_notifications_vibration),
                isChecked = settingsManager.general().useVibration,
                save = { _, value ->
                    val entity = settingsManager.general()
                    entity.useVibration = value ?: false
                    settingsManager.saveGeneral(entity = entity)
                })
        )

        // Время показа сообщений об ошибке
        list.add(
            SettingsItem.Detail.ListItem(
                id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_HIDE_ERROR_BOTTOM_SHEET",
                title = resourcesProvider.getString(R.string.title_settings_notifications_error_snackbar_duration_time),
                hint = resourcesProvider.getString(R.string.hint_settings_notifications_error_snackbar_duration_time),
                data = NotificationDuration.values().toList(),
                valueTitle = settingsManager.general().errorDisplayDuration.stringValue(
                    resourcesProvider
                ),
                selectedIndex = settingsManager.general().errorDisplayDuration.id,
                value = settingsManager.general().errorDisplayDuration,
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                save = { _, value ->
                    val entity = settingsManager.general()
                    entity.errorDisplayDuration = value ?: NotificationDuration.SHORT
                    settingsManager.saveGeneral(entity = entity)
                }
            )
        )

        // Three top-level items: the category, the vibration switch and the duration list.
        return list
    }

}
