/*
 * Registers a Koin factory for the document hotkeys settings view model, which is built from the
 * hotkey manager and settings manager found in scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc.SettingsDocHotkeysViewModel
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc.SettingsDocHotkeysViewModelImpl

import org.koin.core.definition.Definition

/**
 * The explicit local types pin each lookup, so the container must hold a HotkeyManager and a
 * SettingsManager, or the factory fails.
 */
internal val SettingsDocHotkeysViewModelDefinition : Definition<SettingsDocHotkeysViewModel> =
    {
        val hotkeysManager: HotkeyManager = get()
        val settingsManager: SettingsManager = get()
        SettingsDocHotkeysViewModelImpl(hotkeysManager, settingsManager)
    }
