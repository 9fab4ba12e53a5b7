package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsScreen

internal object ComposableSingletonsMainGraphKt3 {
  /**
   * The back stack entry is ignored, because CellsScreen takes no arguments.
   */
  public val `lambda-11`: @Composable (NavBackStackEntry) -> Unit = { it ->
    CellsScreen()
  }
}
