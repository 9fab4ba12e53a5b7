package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessScreen

internal object ComposableSingletonsMainGraphKt15 {
    /**
     * Shows FastAccessScreen with its defaults (main view, typical access); the route carries no
     * arguments.
     */
    val lambda23: @Composable (NavBackStackEntry) -> Unit = {
        FastAccessScreen()
    }
}
