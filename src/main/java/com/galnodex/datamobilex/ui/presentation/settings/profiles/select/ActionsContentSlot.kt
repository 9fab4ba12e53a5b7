/*
 * Composable slot that renders ActionsContent and, when its lambda fires, navigates the given
 * Navigator to the exchange-profile edit destination.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations

private class ActionsContentSlot(
    private val navigator: Navigator,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ActionsContent {
            // The profileId passed is null, so the edit destination's data names no existing
            // profile.
            navigator.navigate(SettingsDestinations.Settings.ExchangeProfiles.Edit.data(profileId = null))
        }
    }
}
