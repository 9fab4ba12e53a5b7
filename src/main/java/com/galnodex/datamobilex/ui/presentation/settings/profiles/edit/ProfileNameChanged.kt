/*
 * Stores an edited profile name in the input data and turns a null result into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal fun interface ProfileNameChanged : (String?) -> Unit

internal fun ProfileNameChanged(
    inputData: SettingsEditExchangeProfileData.InputData
): ProfileNameChanged = ProfileNameChanged {
    inputData.profileName.value = it.orEmpty()
}
