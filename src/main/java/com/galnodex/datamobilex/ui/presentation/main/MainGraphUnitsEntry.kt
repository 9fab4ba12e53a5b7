/*
 * Maps the units route to UnitsScreen. The back-stack entry given to content is never read, so no
 * arguments are needed.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.units.UnitsScreen

internal object MainGraphUnitsEntry {
    /**
     * Shows UnitsScreen; the route carries no arguments.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = {
        UnitsScreen()
    }
}
