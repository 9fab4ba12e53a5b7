package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardScreen

internal object ComposableSingletonsMainGraphKt9 {
    /**
     * Shows DashboardScreen; the route carries no arguments.
     */
    val lambda2: @Composable (NavBackStackEntry) -> Unit = {
        DashboardScreen()
    }
}
