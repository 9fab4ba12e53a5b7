/*
 * Builds the click handler for the profile name field. It opens a string input bottom sheet with a
 * title from resources and the current profile name filled in, then hands the entered value to
 * ProfileNameChanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

internal fun interface ProfileNameClick : () -> Unit

internal fun ProfileNameClick(
    screenState: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    inputData: SettingsEditExchangeProfileData.InputData
): ProfileNameClick = ProfileNameClick {
    showInputStringValueSheet(
        bottomSheetState = screenState.bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_profile_edit_name),
        initialValue = inputData.profileName.value,
        onValueChange = ProfileNameChanged(inputData = inputData)
    )
}
