/*
 * Builds the language settings rows: a list choosing the app language from every Language constant
 * and a switch for showing a language button on the sign-in screen. Both rows take their starting
 * state from settingsManager.language() when get runs. Each save lambda reads the language entity
 * again, changes only its own field and saves through saveLanguage. As a result, one row's save
 * keeps the other row's stored value.
 */
package com.galnodex.datamobilex.repositories.settings.ref.language

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Настройки для Язык / Интерфейс
 * **/
class SettingsLanguageItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) :
    DataSettingsItem {

    /**
     * Returns the rows in a fixed order: language list first, then the sign-in switch.
     */
    override fun get(): List<SettingsItem> {

        val settings = settingsManager.language()
        val selectedLanguage = settings.language
        // Languages appear in enum declaration order, and selectedIndex is the selected language's
        // position in this same list. For example, if the selected language is the third constant,
        // selectedIndex is 2.
        val languages = Language.values().toList()

        val list = mutableListOf<SettingsItem>()

        // Выбор языка приложения
        list.add(
            SettingsItem.Detail.ListItem(
                id = "LANGUAGE_LANGUAGE",
                title = resourcesProvider.getString(R.string.title_settings_language_item),
                data = languages,
                valueTitle = selectedLanguage.stringValue(resourcesProvider),
                selectedIndex = languages.indexOf(selectedLanguage),
                value = selectedLanguage,
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                // После изменения обновляем настройки
                save = { _, language ->
                    language?.let {
                        // Runs only for a non-null choice; a null selection saves nothing.
                        val entity = settingsManager.language()
                        entity.language = language
                        settingsManager.saveLanguage(entity = entity)
                    }
                },
            )
        )

        // Read from a fresh language() call. When the switch reports null, false is saved.
        val isShowButtonInSignIn = settingsManager.language().isShowButtonInSignIn
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "LANGUAGE_SHOW_BUTTON_IN_SIGNIN",
                title = resourcesProvider.getString(R.string.title_settings_language_show_button_in_signin),
                hint = resourcesProvider.getString(R.string.hint_settings_language_show_button_in_signin),
                isChecked = isShowButtonInSignIn,
                save = { _, newValue ->
                    val entity = settingsManager.language()
                    entity.isShowButtonInSignIn = newValue ?: false
                    settingsManager.saveLanguage(entity)
                })
        )

        return list
    }

}
