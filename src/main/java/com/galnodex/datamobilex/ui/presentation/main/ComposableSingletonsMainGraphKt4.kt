package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.warehouses.WarehousesScreen

internal object ComposableSingletonsMainGraphKt4 {
  /**
   * This route carries no arguments, so the entry is never read.
   */
  public val `lambda-12`: @Composable (NavBackStackEntry) -> Unit = { it ->
    WarehousesScreen()
  }
}
