/*
 * Builds the click handler that opens the destination selection bottom sheet with the profile's
 * current destinations already selected. The chosen list goes to DestinationsSelected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.mutableStateListOf

import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

internal fun interface DestinationsClick : () -> Unit

internal fun DestinationsClick(
    screenState: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider
): DestinationsClick = DestinationsClick {
    showSelectDestinationSheet(
        bottomSheetState = screenState.bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        selected = screenState.inputData?.destinations ?: mutableStateListOf(),
        onSelect = DestinationsSelected(screenState = screenState)
    )
}
