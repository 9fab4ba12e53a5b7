/*
 * Navigation option block that sets launchSingleTop to false, allowing a duplicate copy of the top
 * destination.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.navigation.NavOptionsBuilder

internal object SettingsContentNavigateOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.launchSingleTop = false
    }
}
