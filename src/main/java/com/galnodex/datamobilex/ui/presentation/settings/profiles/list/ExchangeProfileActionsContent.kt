/*
 * Composable callable that renders the shared ActionsContent toolbar, passing it an
 * ExchangeProfileEditNavigation handler built from the given navigator.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.navigation.Navigator

/**
 * Actions toolbar content for exchange profile list screen.
 */
private class ExchangeProfileActionsContent(
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke() {
        ActionsContent(
            ExchangeProfileEditNavigation(navigator)
        )
    }
}
