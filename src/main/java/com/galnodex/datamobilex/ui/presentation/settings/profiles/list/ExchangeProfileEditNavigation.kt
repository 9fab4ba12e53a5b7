/*
 * Click handler that goes to the exchange-profile edit destination through the navigator, passing
 * null as that destination's data argument.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations

/**
 * Navigation handler for profile edit screen.
 */
internal class ExchangeProfileEditNavigation(
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(SettingsDestinations.Settings.ExchangeProfiles.Edit.data(null))
    }
}
