/*
 * Maps the dashboard route to DashboardScreen. The back-stack entry given to content is never
 * read, so the route needs no arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardScreen

internal object MainGraphDashboardEntry {
    /**
     * Shows DashboardScreen; the route carries no arguments.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = {
        DashboardScreen()
    }
}
