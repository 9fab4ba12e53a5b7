/*
 * Implements the remap-keys view model by reading two named settings groups from
 * ApplicationSettingsRepository and saving single integer items back to it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/** ViewModel logic implementation.
 * Loads the settings groups on the IO dispatcher and reports them with sendEvent().
 * **/
class SettingsRemapKeysViewModelImpl(private val applicationSettingsRepository: ApplicationSettingsRepository) : SettingsRemapKeysViewModel(){
    override fun loadSettings() {
        // The group reads run in turn, and one event is sent only after both return, so both lists
        // arrive together.
        launchOnMain {
            val baseSettingsItems = withIo {
                applicationSettingsRepository.get("BASE_KEYS_GROUP_REMAP_GROUP_BASE")
            }
            val notificationSettingsItems = withIo {
                applicationSettingsRepository.get("BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION")
            }
            sendEvent(Event.SettingsLoaded(baseSettingsItems, notificationSettingsItems))
        }
    }
    override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {
        applicationSettingsRepository.save(
            item,
            value
        )
        // Reloads after each save so the screen state picks up the stored value.
        loadSettings()
    }
}
