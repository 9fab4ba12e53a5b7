/*
 * Passes the list chosen in the destination sheet, unchanged, to the screen state's
 * updateProfileDestinations.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination

internal fun interface DestinationsSelected : (List<ExchangeProfileDestination>) -> Unit

internal fun DestinationsSelected(
    screenState: SettingsEditExchangeProfileScreenState
): DestinationsSelected = DestinationsSelected {
    screenState.updateProfileDestinations(it)
}
