package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessScreen

internal object MainGraphFastAccessEntry {
    /**
     * Shows FastAccessScreen with its defaults (main view, typical access); the route carries no
     * arguments.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = {
        FastAccessScreen()
    }
}
