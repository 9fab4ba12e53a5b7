/*
 * Builds the notification-sound section of the settings screen. A master toggle controls the
 * general isSoundUse flag, and its sub-items hold one toggle per SoundType. The master toggle and
 * the per-sound toggles are saved separately: the master goes through saveGeneral, and each sound
 * goes through saveSounds with its own SoundSettingsEntity. Each per-sound toggle loads its entity
 * once, when get() builds it, and its save callback changes that same entity.
 */
package com.galnodex.datamobilex.repositories.settings.ref.notification

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Supplies the sound entries as a DataSettingsItem. All reads and writes go through
 * SettingsManager, and all labels come from ResourcesProvider.
 */
class SettingsNotificationsSoundsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.UserNotification.Notification.Sounds

    /**
     * Returns a one-element list. The only entry is the master sound toggle, which holds ten
     * per-sound sub-items in the order they appear on screen.
     */
    override fun get(): List<SettingsItem> {
        // Used only for the master toggle's initial isChecked. Its save lambda re-reads the
        // general settings before writing.
        val settings = settingsManager.general()

        return mutableListOf<SettingsItem>().apply {
            // Turning this toggle off changes only isSoundUse. Each sound's own isEnabled flag
            // stays as it was, so the per-sound choices come back unchanged when the master toggle
            // is turned on again.
            add(
            SettingsItem.Detail.BooleanItem(
                id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_USE_SOUNDS",
                isChecked = settings.isSoundUse,
                title = resourcesProvider.getString(R.string.title_settings_notifications_sounds_use),
                hint = resourcesProvider.getString(R.string.hint_settings_notifications_sounds_use),
                save = { _, value ->
                    settingsManager.general().let { general ->
                        general.isSoundUse = value ?: false
                        // A null value is saved as false, which turns sounds off.
                        settingsManager.saveGeneral(general)
                    }
                },
                subItems = listOf(
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SCANNER_OK",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SCANNER_OK_FILE",
                        title = R.string.title_settings_notifications_sounds_scanning,
                        hint = R.string.hint_settings_notifications_sounds_scanning,
                        soundType = SoundType.SCANNER_OK
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_SCAN_BARCODE",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_SCAN_BARCODE_FILE",
                        title = R.string.title_settings_notifications_sounds_save_row,
                        hint = R.string.hint_settings_notifications_sounds_save_row,
                        soundType = SoundType.SUCCESS_SCAN
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_ROW",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_ROW_FILE",
                        title = R.string.title_settings_notifications_sounds_row_complete,
                        hint = R.string.hint_settings_notifications_sounds_row_complete,
                        soundType = SoundType.SUCCESS_ROW
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_CELL",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_CELL_FILE",
                        title = R.string.title_settings_notifications_sounds_cell_complete,
                        hint = R.string.hint_settings_notifications_sounds_cell_complete,
                        soundType = SoundType.SUCCESS_CELL
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_DOC",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_DOC_FILE",
                        title = R.string.title_settings_notifications_sounds_doc_complete,
                        hint = R.string.hint_settings_notifications_sounds_doc_complete,
                        soundType = SoundType.SUCCESS_DOC
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_DOCS",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_DOCS_FILE",
                        title = R.string.title_settings_notifications_sounds_new_data,
                        hint = R.string.hint_settings_notifications_sounds_new_data,
                        soundType = SoundType.NEW_DATA
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_GROUP_ROWS",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_GROUP_ROWS_FILE",
                        title = R.string.title_settings_notifications_sounds_update_rows,
                        hint = R.string.hint_settings_notifications_sounds_update_rows,
                        soundType = SoundType.UPDATE_ROWS
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_ERROR",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_ERROR_FILE",
                        title = R.string.title_settings_notifications_sounds_error,
                        hint = R.string.hint_settings_notifications_sounds_error,
                        soundType = SoundType.ERROR
                    ),
                    getSettingSoundItem(
                        id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_ERROR",
                        fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_OTHER_NOTIFICATION_FILE",
                        title = R.string.title_settings_notifications_sounds_other_notification,
                        hint = R.string.hint_settings_notifications_sounds_other_notification,
                        soundType = SoundType.OTHER_NOTIFICATION
                    ),
                    getSettingSoundItem(
                            id = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_ERROR",
                            fileId = "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_OPERATION_FILE",
                            title = R.string.title_settings_notifications_sounds_success_operation,
                            hint = R.string.hint_settings_notifications_sounds_success_operation,
                            soundType = SoundType.SUCCESS_OPERATION
                        ),
                ),
            )
            )
        }
    }

    /**
     * Builds one per-sound BooleanItem. Its checked state and its save target are both the entity
     * returned by getSoundEntity. Title and hint are resource ids, resolved to strings here.
     */
    private fun getSettingSoundItem(
        id: String,
        fileId: String,
        title: Int,
        hint: Int,
        soundType: SoundType
    ): SettingsItem.Detail.BooleanItem {
        // This instance is captured by the save lambda below. Repeated saves from the same item
        // change and resave this one object, and items built by an earlier get() keep the instance
        // they were built with.
        val sound = getSoundEntity(soundType)

        return SettingsItem.Detail.BooleanItem(
            id = id,
            isChecked = sound.isEnabled,
            title = resourcesProvider.getString(title),
            hint = resourcesProvider.getString(hint),
            save = { _, value ->
                sound.isEnabled = value ?: false
                settingsManager.saveSounds(sound)
            }
        )
    }

    /**
     * Returns the stored entity for the type. If none is stored, it returns a newly constructed
     * entity with only its type set, so a sound that was never saved starts at
     * SoundSettingsEntity's default isEnabled. Its first toggle then stores it through saveSounds.
     */
    private fun getSoundEntity(type: SoundType): SoundSettingsEntity {
        return settingsManager.sound(type) ?: SoundSettingsEntity().apply {
            this.type = type
        }
    }
}
