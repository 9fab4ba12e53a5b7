/*
 * Sets out what the remap-keys screen state must provide: a handleEvent that takes view model
 * events, and the base and notification settings lists, either of which may be null. The
 * composable below keeps a single SettingsRemapKeysScreenStateImpl instance for the screen.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsRemapKeysScreenState : BaseScreenState() {
    abstract fun handleEvent(event: SettingsRemapKeysViewModel.Event)

    abstract val baseSettingsItems: List<SettingsItem>?
    abstract val notificationSettingsItems: List<SettingsItem>?
}

/** Remembers the screen state across recompositions. **/
@Composable
fun rememberSettingsRemapKeysScreenState() : SettingsRemapKeysScreenState {
    val screenState = remember { SettingsRemapKeysScreenStateImpl() }
    return screenState
}
