/*
 * Destination content that shows CellsScreen without reading anything from the back stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsScreen

internal object MainGraphCellsEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { it ->
    CellsScreen()
  }
}
