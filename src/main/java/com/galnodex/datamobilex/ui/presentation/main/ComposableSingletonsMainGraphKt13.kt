package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.OperationsScreen

internal object ComposableSingletonsMainGraphKt13 {
    /**
     * Shows OperationsScreen; the route carries no arguments.
     */
    val lambda21: @Composable (NavBackStackEntry) -> Unit = {
        OperationsScreen()
    }
}
