/*
 * Declares the contract of the language settings view model: the events it sends to the screen and
 * the operations that load settings and save edits. Each save overload takes its own item type,
 * and only the Boolean one takes a non-null value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.language

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsLanguageViewModel : BaseViewModel<SettingsLanguageViewModel.Event>() {

    sealed class Event : VMEvent {
        class SettingsLoaded(val settings: List<SettingsItem>) : Event()
        data class LanguageChanged(val language: Language) : Event()
        object SettingsLoading : Event()
    }

    abstract fun loadSettings()
    abstract fun save(item: SettingsItem.Detail.StringItem, newValue: String?)
    abstract fun save(item: SettingsItem.Detail.FloatItem, newValue: Float?)
    abstract fun save(item: SettingsItem.Detail.IntItem, newValue: Int?)
    abstract fun save(item: SettingsItem.Detail.BooleanItem, newValue: Boolean)
    /**
     * The list variant carries both the chosen value and its index, and the index may be null.
     */
    abstract fun <T> saveFromList(
        item: SettingsItem.Detail.ListItem<T>,
        newValue: T,
        newIndex: Int?
    )
}
