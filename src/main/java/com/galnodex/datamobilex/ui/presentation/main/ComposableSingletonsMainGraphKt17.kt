package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.scanner.ScannerScreen

internal object ComposableSingletonsMainGraphKt17 {
    /**
     * Shows ScannerScreen; the route carries no arguments.
     */
    val lambda25: @Composable (NavBackStackEntry) -> Unit = {
        ScannerScreen()
    }
}
