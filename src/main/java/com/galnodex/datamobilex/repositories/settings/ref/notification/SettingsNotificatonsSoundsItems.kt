/*
 * Builds the notification-sound section of the settings screen: one boolean master switch whose
 * sub-items are per-event sound toggles. Current values are read from the settings manager when
 * get() runs, so the returned items are a snapshot; call get() again to see later changes. Each
 * item carries a save lambda that writes its own change back. The master switch stores into the
 * general settings, while each sub-toggle stores its own sound entity through saveSounds.
 */
package com.galnodex.datamobilex.repositories.settings.ref.notification

import androidx.annotation.StringRes
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Settings items for notification sounds.
 *
 * @property resourcesProvider the resources provider.
 * @property settingsManager the settings manager.
 */
class SettingsNotificatonsSoundsItems(
    private val resourcesProvider: ResourcesProvider, internal val settingsManager: SettingsManager
) : DataSettingsItem {

    /**
     * Id constants of the user notification sounds settings.
     */
    val idConst = SettingsItemConst.UserNotification.Notification.Sounds

    /**
     * Gets the notifications sounds settings items.
     *
     * @return the list of notifications sounds settings items.
     */
    override fun get(): List<SettingsItem> {
        // The general settings are read once here, only to take the current isSoundUse for the
        // switch's initial state; the save lambda below reads general() again instead of reusing
        // this object.
        val soundSettings = settingsManager.general()
        val isSoundUse = soundSettings.isSoundUse

        // There is one sub-item for each listed SoundType, built in this order: scanner OK,
        // success scan, success row, new data, update rows, error. Each call reads its sound
        // entity right now.
        val items = listOf(
            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SCANNER_OK",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SCANNER_OK_FILE",
                R.string.title_settings_notifications_sounds_scanning,
                R.string.hint_settings_notifications_sounds_scanning,
                SoundType.SCANNER_OK
            ),
            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SUCCESS_SCAN_BARCODE",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SUCCESS_SCAN_BARCODE_FILE",
                R.string.title_settings_notifications_sounds_save_row,
                R.string.hint_settings_notifications_sounds_save_row,
                SoundType.SUCCESS_SCAN
            ),

            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SUCCESS_ROW",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_SUCCESS_ROW_FILE",
                R.string.title_settings_notifications_sounds_row_complete,
                R.string.hint_settings_notifications_sounds_row_complete,
                SoundType.SUCCESS_ROW
            ),

            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_NEW_DOCS",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_NEW_DOCS_FILE",
                R.string.title_settings_notifications_sounds_new_data,
                R.string.hint_settings_notifications_sounds_new_data,
                SoundType.NEW_DATA
            ),

            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_NEW_GROUP_ROWS",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_NEW_GROUP_ROWS_FILE",
                R.string.title_settings_notifications_sounds_update_rows,
                R.string.hint_settings_notifications_sounds_update_rows,
                SoundType.UPDATE_ROWS
            ),
            getSettingSoundItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_ERROR",
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_ERROR_FILE",
                R.string.title_settings_notifications_sounds_error,
                R.string.hint_settings_notifications_sounds_error,
                SoundType.ERROR
            ),
        )
        // The result holds exactly one top-level item, the master switch. The six sound toggles
        // are reachable only through its subItems.
        return mutableListOf(
            SettingsItem.Detail.BooleanItem(
                "USER_NOTIFICATIONS_SOUNDS}_GROUP_USE_SOUNDS",
                isSoundUse,
                title = resourcesProvider.getString(R.string.title_settings_notifications_sounds_use),
                hint = resourcesProvider.getString(R.string.hint_settings_notifications_sounds_use),
                subItems = items,
                save = { _, value ->
                    settingsManager.general().apply {
                        // A null value is stored as false. For example, save(_, null) turns sounds
                        // off rather than leaving the previous value.
                        this.isSoundUse = value ?: false
                        // The settings object is re-read at save time and saved inside apply. This
                        // writes onto the general settings as they are stored at that moment, not
                        // the copy read when get() ran.
                        settingsManager.saveGeneral(this)
                    }
                },
            )
        )
    }

    /**
     * Gets a setting sound item.
     *
     * @param id the id.
     * @param fileId the id of the sound file setting (not used).
     * @param title the title.
     * @param hint the hint.
     * @param soundType the sound type.
     * @return the setting sound item.
     */
    private fun getSettingSoundItem(
        id: String, fileId: String, @StringRes title: Int, @StringRes hint: Int, soundType: SoundType
    ): SettingsItem.Detail.BooleanItem {
        // The lambda captures this entity, so every later save from this item changes and stores
        // this same instance. If no entity was stored for the type, the new default one is stored
        // only on the first save.
        val soundSettings = getSoundEntity(soundType)
        return SettingsItem.Detail.BooleanItem(
            id = id,
            isChecked = soundSettings.isEnabled,
            title = resourcesProvider.getString(title),
            hint = resourcesProvider.getString(hint),
            save = { _, value ->
                soundSettings.apply {
                    // A null value disables this sound (false), and the whole entity is then
                    // passed to saveSounds.
                    isEnabled = value ?: false
                    settingsManager.saveSounds(this)
                }
            },
        )
    }

    /**
     * Gets a sound entity, or a new one of the given type if none is stored.
     *
     * @param type the type.
     * @return the sound entity.
     */
    private fun getSoundEntity(type: SoundType): SoundSettingsEntity {
        // When the settings manager has no entry for the type, this returns a default
        // SoundSettingsEntity with only its type set. Its other fields, including isEnabled, keep
        // the entity's defaults.
        return settingsManager.sound(type) ?: SoundSettingsEntity().also { it.type = type }
    }
}
