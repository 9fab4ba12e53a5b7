/*
 * Writes the type picked in the sheet into the screen state's current input data. If the screen
 * has no input data, the choice is dropped.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType

internal fun interface ProfileTypeSelected : (ExchangeProfileType) -> Unit

internal fun ProfileTypeSelected(
    screenState: SettingsEditExchangeProfileScreenState
): ProfileTypeSelected = ProfileTypeSelected {
    screenState.inputData?.profileType?.value = it
}
