/*
 * Shows the warehouses book screen; the route's arguments are not read.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.warehouses.WarehousesScreen

internal object MainGraphWarehousesEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { it ->
    WarehousesScreen()
  }
}
