package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.units.UnitsScreen

internal object ComposableSingletonsMainGraphKt12 {
    /**
     * Shows UnitsScreen; the route carries no arguments.
     */
    val lambda20: @Composable (NavBackStackEntry) -> Unit = {
        UnitsScreen()
    }
}
