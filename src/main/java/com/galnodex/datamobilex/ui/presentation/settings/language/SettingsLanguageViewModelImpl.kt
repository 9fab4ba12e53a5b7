/*
 * Loads the language settings group from the repository and reports the result as events. Every
 * save writes through the repository and then calls loadSettings again, so the screen is always
 * rebuilt from what was just stored rather than from the value passed in.
 */
package com.galnodex.datamobilex.ui.presentation.settings.language

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsLanguageViewModelImpl(
    private val applicationSettingsRepository: ApplicationSettingsRepository
) : SettingsLanguageViewModel() {

    override fun loadSettings() {
        launchOnMain {
            sendEvent(Event.SettingsLoading)
            // SettingsLoading is sent before the read starts, and SettingsLoaded is sent only
            // after withIo returns the group read under the LANGUAGE_LANGUAGE_GROUP key.
            val settingsLoaded = withIo {
                applicationSettingsRepository.get("LANGUAGE_LANGUAGE_GROUP")
            }
            sendEvent(Event.SettingsLoaded(settingsLoaded))
        }
    }

    override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T, index: Int?) {
        applicationSettingsRepository.save(item, value, index)
        // LanguageChanged is sent only when the saved value is a Language, and in its own launch;
        // other list values lead straight to the reload below.
        if (value is Language) launchOnMain { sendEvent(Event.LanguageChanged(language = value)) }
        loadSettings()
    }

    override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {
        applicationSettingsRepository.save(item, value)
        loadSettings()
    }

    override fun save(item: SettingsItem.Detail.FloatItem, value: Float?) {
        applicationSettingsRepository.save(item, value)
        loadSettings()
    }

    override fun save(item: SettingsItem.Detail.StringItem, value: String?) {
        applicationSettingsRepository.save(item, value)
        loadSettings()
    }

    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {
        applicationSettingsRepository.save(item, value)
        loadSettings()
    }

}
