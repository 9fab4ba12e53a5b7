/*
 * Registers a Koin factory for the base hotkey list settings view model, which is built from the
 * hotkey manager and settings manager found in scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListViewModelImpl

import org.koin.core.definition.Definition

/**
 * Takes the same two dependencies as the document hotkeys definition but builds a different
 * implementation. A change to one definition does not carry over to the other.
 */
internal val SettingsHotkeyListViewModelDefinition : Definition<SettingsHotkeyListViewModel> =
    {
        val hotkeysManager: HotkeyManager = get()
        val settingsManager: SettingsManager = get()
        SettingsHotkeyListViewModelImpl(hotkeysManager, settingsManager)
    }
