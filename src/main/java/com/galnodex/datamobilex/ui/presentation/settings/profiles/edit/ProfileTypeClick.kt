/*
 * Builds the click handler for the profile type field. It opens a selection sheet with the current
 * type marked, offering only the types the view model allows for the current destinations. The
 * chosen type goes to ProfileTypeSelected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.mutableStateListOf

import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

internal fun interface ProfileTypeClick : () -> Unit

internal fun ProfileTypeClick(
    screenState: SettingsEditExchangeProfileScreenState,
    viewModel: SettingsEditExchangeProfileViewModel,
    inputData: SettingsEditExchangeProfileData.InputData,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider
): ProfileTypeClick = ProfileTypeClick {
    showSelectProfileTypeSheet(
        bottomSheetState = screenState.bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        selected = inputData.profileType.value,
        allowedTypes = viewModel.getAllowedProfileTypes(
            screenState.inputData?.destinations ?: mutableStateListOf()
        ),
        onSelect = ProfileTypeSelected(screenState = screenState)
    )
}
