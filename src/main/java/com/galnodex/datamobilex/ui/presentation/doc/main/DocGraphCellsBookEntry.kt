/*
 * Shows the cells screen for a navigation destination, taking the mode from the back stack entry's
 * arguments bundle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsScreen

internal object DocGraphCellsBookEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val mode =
            backStackEntry.arguments?.getSerializable("mode") as? CellsBookMode
        // If the mode is missing, the bundle is null, or the value is not a CellsBookMode, the
        // safe cast gives null and nothing renders.
        if (mode != null) {
            CellsScreen(
                mode = mode
            )
        }
    }
}
