/*
 * Destination content showing ArtsScreen; it passes along the entry's savedStateHandle, which
 * lives as long as that back stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtsScreen

internal object MainGraphArtsEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    ArtsScreen(backStackEntry.savedStateHandle)
  }
}
